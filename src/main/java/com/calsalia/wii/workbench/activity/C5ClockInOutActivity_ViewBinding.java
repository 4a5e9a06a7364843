/*
 * Runs once for each inflated layout. The constructor looks up each required view by id, failing
 * if one is absent or of the wrong type, then attaches listeners that forward clicks to the
 * activity between tracing enter and exit calls. The three button views are kept so their
 * listeners can be removed later. unbind may run only once.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.amap.api.maps.MapView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

/**
 * Wires the activity's view fields and its three click handlers to the inflated layout. unbind()
 * reverses the wiring.
 */
public class C5ClockInOutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null here marks the bindings as already released.
   */
  public C5ClockInOutActivity target;

  /**
   * Kept, like the other two button fields, so unbind can remove its listener.
   */
  public View viewBack;

  public View viewReLocation;

  public View viewClockInOut;

  public C5ClockInOutActivity_ViewBinding(final C5ClockInOutActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of the wrong type. The activity's other fields, such as the
    // adapter and header views, are not bound here.
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, ViewIds.tvLocation, "field 'tvLocation'", TextView.class);
    target.tvCurTime = Utils.findRequiredViewAsType(source, ViewIds.tvCurTime, "field 'tvCurTime'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, ViewIds.mapView, "field 'mMapView'", MapView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
    target.tvBluetoothTip1 = Utils.findRequiredViewAsType(source, ViewIds.tvBluetoothTip1, "field 'tvBluetoothTip1'", TextView.class);
    target.tvBluetoothTip2 = Utils.findRequiredViewAsType(source, ViewIds.tvBluetoothTip2, "field 'tvBluetoothTip2'", TextView.class);
    view = Utils.findRequiredView(source, ViewIds.btnBack, "method 'onBack'");
    viewBack = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onBack();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.btnReLocation, "method 'reLocation'");
    viewReLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.reLocation();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.btnClockInOut, "method 'clockInOut'");
    viewClockInOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.clockInOut();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    C5ClockInOutActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvLocation = null;
    target.tvCurTime = null;
    target.mMapView = null;
    target.tvTitle = null;
    target.tvBluetoothTip1 = null;
    target.tvBluetoothTip2 = null;

    // Removing the listeners drops their references to the old target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewReLocation.setOnClickListener(null);
    viewReLocation = null;
    viewClockInOut.setOnClickListener(null);
    viewClockInOut = null;
  }
}
