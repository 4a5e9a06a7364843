/*
 * Connects seven clickable views of DeviceActivity's layout to its handler methods and undoes that
 * in unbind. The constructor looks up each view by id in source and keeps it in a field. It then
 * sets a debouncing listener that calls the matching DeviceActivity method between the NBS click
 * enter and exit hooks. unbind may run only once; it drops the target, then clears each view's
 * listener and field.
 */
package com.calsalia.wii.home.devices;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.res3.IdRes;

public class DeviceActivity_ViewBinding implements Unbinder {


	/**
	 * Set to null by unbind; a null target marks the bindings as already released.
	 */
	public DeviceActivity target;

	public View closeView;

	public View scanView;

	public View syncView;

	public View connectBarcodeView;

	public View syncDataView;

	public View createFacilityView;

	public View createDeviceView;

	/**
	 * source must contain every id below, because findRequiredView fails if one is missing and
	 * puts the quoted method text in its message, so layout edits must keep these ids.
	 */
	public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, IdRes.iv_close, "method 'closeActivity'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					// The enter and exit calls bracket the handler so the click is recorded as one
					// action.
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.closeActivity();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		view = Utils.findRequiredView(source, IdRes.rl_scan, "method 'go2Scan'");
		scanView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.go2Scan();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		// The error tip view doubles as the retry button: a tap runs go2Sync.
		view = Utils.findRequiredView(source, IdRes.tv_error_tip, "method 'go2Sync'");
		syncView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.go2Sync();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		view = Utils.findRequiredView(source, IdRes.ll_connect_barcode, "method 'connectBarcode'");
		connectBarcodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.connectBarcode();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		view = Utils.findRequiredView(source, IdRes.rl_sync_data, "method 'syncData'");
		syncDataView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.syncData();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		view = Utils.findRequiredView(source, IdRes.ll_create_facility, "method 'createFacility'");
		createFacilityView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.createFacility();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		view = Utils.findRequiredView(source, IdRes.ll_create_device, "method 'createDevice'");
		createDeviceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					target.createDevice();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
	}

	@Override
	public void unbind() {
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Listeners are removed before the fields are nulled, so the views no longer hold
		// references back to the activity.
		closeView.setOnClickListener(null);
		closeView = null;
		scanView.setOnClickListener(null);
		scanView = null;
		syncView.setOnClickListener(null);
		syncView = null;
		connectBarcodeView.setOnClickListener(null);
		connectBarcodeView = null;
		syncDataView.setOnClickListener(null);
		syncDataView = null;
		createFacilityView.setOnClickListener(null);
		createFacilityView = null;
		createDeviceView.setOnClickListener(null);
		createDeviceView = null;
	}
}
