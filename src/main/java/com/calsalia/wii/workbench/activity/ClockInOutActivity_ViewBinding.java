/*
 * Connects ClockInOutActivity to its inflated layout. The constructor looks up five views by id
 * and stores them in the activity's public fields. It also attaches debounced click listeners to
 * three controls, which call onBack, reLocation and clockInOut. unbind undoes this by nulling the
 * fields, detaching the listeners and dropping the target, so the binding can be cleared only
 * once. The header views are not bound here, because the activity inflates them itself.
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

public class ClockInOutActivity_ViewBinding implements Unbinder {
  public ClockInOutActivity target;

  public View backView;

  public View reLocationView;

  public View clockInOutView;

  /**
   * @param target 目标界面
   * @param source 根视图
   */
  public ClockInOutActivity_ViewBinding(ClockInOutActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted description if the id is missing or the view has
    // the wrong type, so a layout change shows up at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, ViewIds.tvLocation, "field 'tvLocation'", TextView.class);
    target.tvCurTime = Utils.findRequiredViewAsType(source, ViewIds.tvCurTime, "field 'tvCurTime'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, ViewIds.mapView, "field 'mMapView'", MapView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
    View backView = Utils.findRequiredView(source, ViewIds.ivBack, "method 'onBack'");
    // The clickable views are kept in fields only so that unbind can detach their listeners.
    this.backView = backView;
    // DebouncingOnClickListener ignores rapid repeat clicks. The instrumentation enter and exit
    // calls bracket each handler call.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onBack();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    View reLocationView = Utils.findRequiredView(source, ViewIds.btnReLocation, "method 'reLocation'");
    this.reLocationView = reLocationView;
    reLocationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.reLocation();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    View clockInOutView = Utils.findRequiredView(source, ViewIds.btnClockInOut, "method 'clockInOut'");
    this.clockInOutView = clockInOutView;
    clockInOutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clockInOut();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    ClockInOutActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvLocation = null;
    target.tvCurTime = null;
    target.mMapView = null;
    target.tvTitle = null;

    this.backView.setOnClickListener(null);
    this.backView = null;
    this.reLocationView.setOnClickListener(null);
    this.reLocationView = null;
    this.clockInOutView.setOnClickListener(null);
    this.clockInOutView = null;
  }
}
