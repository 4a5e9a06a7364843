/*
 * Scans a QR code on behalf of web content and sends the result back to JavaScript. onCreate saves
 * the JS callback name from the methodName extra and starts the scanner with request code 4097.
 * onActivityResult parses the result for that code and calls the callback through JsBridgeService.
 * Any other code shows a retry toast, and the activity finishes in both cases.
 */
package com.calsalia.wii.home.init.maia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.ToastUtil;
import app.res3.LayoutRes;
import app.plugin.core.ServiceLocator;

@Route(path = "/home/qrcode/trans")
@NBSInstrumented
public class ScanCodeFromMaia extends BaseActivity {

	public NBSTraceUnit _nbs_trace;
	/**
	 * Overwritten in onCreate by the methodName extra, which is null if the launching intent lacks
	 * it.
	 */
	public String callbackMethod = "";

	@Override
	public int getLayoutId() {
		return LayoutRes.act_qr_code_scan;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);

		callbackMethod = getIntent().getStringExtra("methodName");
		//开启扫码功能
		ServiceLocator.getInstance().getQrCodeService().startScanForResult(this, 4097);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097) {
			// resultCode is not checked here; a cancelled scan still reaches the JS callback with
			// whatever parseScanResult returns.
			String scanResult = ServiceLocator.getInstance()
					.getQrCodeService()
					.parseScanResult(requestCode, resultCode, data);

			RouteProvider.getInstance()
					.getService(JsBridgeService.class)
					.callJs(callbackMethod, scanResult, true);
		} else {
			ToastUtil.showToast("请重新扫码！");
		}

		// Finishes whatever the outcome, so each launch performs exactly one scan.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
