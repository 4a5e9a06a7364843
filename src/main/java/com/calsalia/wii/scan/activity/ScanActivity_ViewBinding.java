/*
 * Binds ScanActivity's scanner and title views and its back-button click when constructed, and
 * undoes all of it in unbind. Each lookup is required, so a layout missing one of these ids fails
 * at bind time rather than later.
 */
package com.calsalia.wii.scan.activity;

import android.view.View;

import butterknife.Unbinder;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.main.modules.scan.ScanIds;

public class ScanActivity_ViewBinding implements Unbinder {
  public ScanActivity target;

  public View backView;

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    target.decoratedBarcodeView = Utils.findRequiredViewAsType(source, ScanIds.decoratedBarcodeView, "field 'decoratedBarcodeView'", DecoratedBarcodeView.class);
    target.titleView = Utils.findRequiredView(source, ScanIds.titleView, "field 'titleView'");
    View view = Utils.findRequiredView(source, ScanIds.backButton, "method 'onBackClick'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls onBackClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call finds target null and throws. Clearing the fields
    // and the listener releases the activity from the views.
    ScanActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.decoratedBarcodeView = null;
    target.titleView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
