/*
 * Connects FilePreviewActivity to its inflated layout. The constructor looks up six views by id
 * into the activity's public fields. It attaches debounced click listeners so the open button
 * calls onOpenClick and the back view calls onBackClick. unbind nulls those fields, detaches both
 * listeners and drops the target, so the binding can be cleared only once.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.calsalia.wii.lib_view.CircularProgressView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

public class FilePreviewActivity_ViewBinding implements Unbinder {
  public FilePreviewActivity target;

  public View openByOtherAppView;

  public View backView;

  /**
   * @param target 目标界面
   * @param source 根视图
   */
  public FilePreviewActivity_ViewBinding(FilePreviewActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, ViewIds.titleLine, "field 'titleLine'");
    target.ivIcon = Utils.findRequiredViewAsType(source, ViewIds.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, ViewIds.tvName, "field 'tvName'", TextView.class);
    // The open button is looked up once as a plain view, then cast to Button for the field, and
    // the same view gets the click listener.
    View openByOtherAppView = Utils.findRequiredView(source, ViewIds.btnOpenByOtherApp, "field 'btnOpenByOtherApp' and method 'onOpenClick'");
    // castView fails with the quoted description if the view is not a Button.
    target.btnOpenByOtherApp = Utils.castView(openByOtherAppView, ViewIds.btnOpenByOtherApp, "field 'btnOpenByOtherApp'", Button.class);
    this.openByOtherAppView = openByOtherAppView;
    openByOtherAppView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onOpenClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.circularProgressView = Utils.findRequiredViewAsType(source, ViewIds.circularProgressView, "field 'circularProgressView'", CircularProgressView.class);
    View backView = Utils.findRequiredView(source, ViewIds.ivBack, "method 'onBackClick'");
    this.backView = backView;
    // The back view is not stored on the activity; it is kept here only so unbind can remove its
    // listener.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    FilePreviewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.titleLine = null;
    target.ivIcon = null;
    target.tvName = null;
    target.btnOpenByOtherApp = null;
    target.circularProgressView = null;

    // Removing the listeners releases the anonymous handlers, which hold the activity they call.
    this.openByOtherAppView.setOnClickListener(null);
    this.openByOtherAppView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
