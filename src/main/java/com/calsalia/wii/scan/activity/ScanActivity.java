/*
 * Shows a full-screen barcode scanner. onCreate wraps the bound DecoratedBarcodeView in a zxing
 * CaptureManager and starts decoding. Pause, resume, destroy, saved state and permission results
 * are then forwarded to that same manager, so the camera follows the screen's lifecycle. Keys go
 * to the barcode view first. The NBS calls bracket lifecycle methods for performance tracing and
 * do not affect scanning.
 */
package com.calsalia.wii.scan.activity;

import android.content.Context;
import app.main.modules.scan.ScanIds;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.main.modules.scan.ScanLayouts;
import com.journeyapps.barcodescanner.CaptureManager;

@NBSInstrumented
public class ScanActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @BindView(ScanIds.titleView)
    public View titleView;
    @BindView(ScanIds.decoratedBarcodeView)
    public DecoratedBarcodeView decoratedBarcodeView;//条形码扫描控件

    public CaptureManager captureController;

    /**
     * Launches a plain intent with no extras, so CaptureManager starts from its default options; a
     * non-Activity context would need FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, ScanActivity.class));
    }

    @Override
    public int getLayoutId() {
        return ScanLayouts.activityScan;
    }

    /**
     * No view id is given here; ScanActivity_ViewBinding attaches this handler to the back button.
     */
    @OnClick
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        showSnackbarOnView(0, titleView);

        // decoratedBarcodeView must already be bound here, because the manager is built on it and
        // all later lifecycle forwarding goes through this one instance.
        this.captureController = new CaptureManager(this, decoratedBarcodeView);
        captureController.initializeFromIntent(getIntent(), savedInstanceState);
        captureController.decode();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is only assigned in onCreate, so this guard, like those below, covers an
        // onCreate that ended before assignment.
        if (captureController != null) {
            captureController.onDestroy();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the barcode view consumes the key, the short-circuit skips the default handling
        // entirely.
        return decoratedBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera pause runs after super.onPause so the capture manager releases the camera
        // while the screen is hidden.
        if (this.captureController != null) {
            this.captureController.onPause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.captureController != null)
            this.captureController.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (this.captureController != null) {
            this.captureController.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.captureController != null) {
            this.captureController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
