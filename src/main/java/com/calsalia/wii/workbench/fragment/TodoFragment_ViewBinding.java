package com.calsalia.wii.workbench.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

public class TodoFragment_ViewBinding implements Unbinder {
  public TodoFragment target;

  public TodoFragment_ViewBinding(TodoFragment target, View source) {
    this.target = target;

    // The layout must contain this id as a RecyclerView, or binding throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TodoFragment target = this.target;
    // A second unbind throws instead of passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
