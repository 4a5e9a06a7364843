/*
 * Connects the activity's view fields and click handlers to views found in a source layout, and
 * undoes that. The constructor looks up each required view by id and stores it on the target. It
 * also installs debounced click listeners that call onRefreshClick and onBackClick, wrapped in NBS
 * click-event enter and exit hooks. unbind clears the fields and listeners and can run only once.
 */
package com.calsalia.wii.door.permission;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.platform.modules.door.ViewIds;

public class UserDoorPermissionActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  public UserDoorPermissionActivity target;

  /**
   * These views are kept so unbind can remove their listeners. The back view has no field on the
   * target.
   */
  public View retryView;

  public View backView;

  public UserDoorPermissionActivity_ViewBinding(UserDoorPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.tv_title, "field 'tvTitle'", TextView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, ViewIds.tv_project_name, "field 'tvProjectName'", TextView.class);
    // tv_retry is both stored as tvRetry and given the refresh listener, so it is found once as a
    // plain View and then cast. A required lookup fails when the id is absent from source, and the
    // quoted text goes into the message.
    view = Utils.findRequiredView(source, ViewIds.tv_retry, "field 'tvRetry' and method 'onRefreshClick'");
    target.tvRetry = Utils.castView(view, ViewIds.tv_retry, "field 'tvRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onRefreshClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.rvDoorList = Utils.findRequiredViewAsType(source, ViewIds.rv_door_list, "field 'rvDoorList'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, ViewIds.tv_empty, "field 'tvEmpty'", TextView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, ViewIds.rl_root, "field 'rlRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, ViewIds.back_view, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    UserDoorPermissionActivity target = this.target;
    // A second unbind throws instead of quietly repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvProjectName = null;
    target.tvRetry = null;
    target.rvDoorList = null;
    target.tvEmpty = null;
    target.rlRoot = null;

    // Removing the listeners drops their captured references to the target activity.
    retryView.setOnClickListener(null);
    retryView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
