/*
 * Binds the announcement fragment's list view by id on construction and clears it on unbind. A
 * missing view fails during binding, and a second unbind throws because the target is already
 * cleared.
 */
package com.calsalia.wii.workbench.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

public class AnnouncementFragment_ViewBinding implements Unbinder {
    public AnnouncementFragment target;

    public AnnouncementFragment_ViewBinding(AnnouncementFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AnnouncementFragment target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }  this.target = null;
        target.recyclerView = null;
    }
}
