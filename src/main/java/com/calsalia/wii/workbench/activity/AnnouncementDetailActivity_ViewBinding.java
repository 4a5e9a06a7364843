/*
 * Wires AnnouncementDetailActivity's bound fields and its back-button click to views in the
 * inflated layout, and releases them again in unbind. The constructor looks up each required view
 * in source by id, casting where the field's type needs it. The back view is kept in a field so
 * that unbind can remove its listener. unbind can succeed only once, because it clears target.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.workbench.res.ViewIds;

public class AnnouncementDetailActivity_ViewBinding implements Unbinder {
  public AnnouncementDetailActivity target;

  public View backView;

  public AnnouncementDetailActivity_ViewBinding(final AnnouncementDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails immediately if the layout has no view with that id. The quoted
    // field name identifies which one is missing.
    target.container = Utils.findRequiredViewAsType(source, ViewIds.container, "field 'container'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, ViewIds.titleLine, "field 'titleLine'");
    target.tvAnnouncementTitle = Utils.findRequiredViewAsType(source, ViewIds.tvAnnouncementTitle, "field 'tvAnnouncementTitle'", TextView.class);
    target.tvAnnouncementType = Utils.findRequiredViewAsType(source, ViewIds.tvAnnouncementType, "field 'tvAnnouncementType'", TextView.class);
    target.tvAnnouncementTime = Utils.findRequiredViewAsType(source, ViewIds.tvAnnouncementTime, "field 'tvAnnouncementTime'", TextView.class);
    target.tvAnnouncementAttachments = Utils.findRequiredViewAsType(source, ViewIds.tvAnnouncementAttachments, "field 'tvAnnouncementAttachments'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, ViewIds.back, "method 'onBackClick'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks. The instrumentation enter/exit calls
    // bracket the call to onBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
          target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    AnnouncementDetailActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tvTitle = null;
    target.titleLine = null;
    target.tvAnnouncementTitle = null;
    target.tvAnnouncementType = null;
    target.tvAnnouncementTime = null;
    target.tvAnnouncementAttachments = null;
    target.recyclerView = null;

    // Removes the click listener so the view no longer holds a reference back to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
