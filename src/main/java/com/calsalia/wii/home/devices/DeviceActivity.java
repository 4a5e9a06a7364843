/*
 * Device home screen where the user can start a data sync, scan a code, or open web pages to link
 * a barcode, sync base data, or create a device or facility. Click wiring lives in
 * DeviceActivity_ViewBinding, which calls the public handler methods here. Sync and scan work goes
 * to DevicePresenter, and the SyncView callbacks (loadSuccess, loadFail and the two dialog
 * methods) report back. Fields filled by initView are shared by showSynchronizing,
 * hideSynchronizing and disableAllClick. The Lottie animation's running state serves as the busy
 * flag that blocks closing, going back and scanning. Each lifecycle override wraps its superclass
 * call in NBS tracing hooks.
 */
package com.calsalia.wii.home.devices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.core.arc.BaseMVPActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.mvp.PresenterFactory;
import app.common.util.AnalyticsUtils;
import app.common.util.DeviceUtil;
import app.common.util.ToastUtil;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;
import app.device.sync.SyncView;
import app.core.AppInitializer;
import app.bridge.workorder.JsBridgeHandlers;
import app.plugin.core.ServiceLocator;

/**
 * 设备 主页
 */
@Route(path = "/devices/homePage")
@NBSInstrumented
public class DeviceActivity extends BaseMVPActivity<DevicePresenter>
        implements SyncView {

    public NBSTraceUnit _nbs_trace;
    /**
     * Its isAnimating() result is the only test closeActivity, go2Scan and onBackPressed use to
     * decide whether a sync is still running.
     */
    public LottieAnimationView syncAnimation;
    public LinearLayout syncContainer;
    public TextView statusText;
    /**
     * Shown only in the failed state; DeviceActivity_ViewBinding sends clicks on this same view
     * (tv_error_tip) to go2Sync, so it acts as the retry control.
     */
    public TextView tipText;
    /**
     * Visible while syncing and after a failure, hidden after success.
     */
    public View overlayView;

    @Override
    public int getLayoutId() {
        return LayoutRes.device_home_act;
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        showDefaultToast();
        // Must run before any sync callback, because showSynchronizing, hideSynchronizing and
        // disableAllClick use these fields without null checks.
        initView();
    }

    /**
     * 初始化
     */
    public final void initView() {
        syncAnimation = findViewById(IdRes.anim_sync);
        syncContainer = findViewById(IdRes.ll_sync_container);
        statusText = findViewById(IdRes.tv_sync_status);
        tipText = findViewById(IdRes.tv_error_tip);
        overlayView = findViewById(IdRes.view_overlay);
    }

    @Override
    public void showUnUsedBarcode(String applyName, String applyPhone) {
        //该设备未使用
        View barcodeUserView = View.inflate(this, LayoutRes.dialog_barcode_used, null);
        // This local shadows the field: it is the tip view inside the freshly inflated dialog
        // layout, so the screen's own error tip is not touched.
        TextView tipText = barcodeUserView.findViewById(IdRes.tv_tip_info);
        tipText.setText("该二维码属于【" + applyName + "】当前" + applyPhone);
        //二维码领取提示
        CommonDialog.Builder errBuilder = new CommonDialog.Builder(this);
        errBuilder.setView(barcodeUserView);
        // Not cancelable, so the confirm button wired below is the only way to close it.
        errBuilder.setCancelable(false);

        // show() returns the dialog instance the button listener has to dismiss, which is why the
        // listener is attached after showing.
        final CommonDialog dialog = errBuilder.show();
        View btn_sure = barcodeUserView.findViewById(IdRes.btn_sure);
        btn_sure.setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    //弹出提示未找到设备
    @Override
    public void showNotFound(String msg) {
        // Same dialog layout and dismiss flow as showUnUsedBarcode, but the caller's message is
        // shown unchanged.
        View barcodeUserView = View.inflate(this, LayoutRes.dialog_barcode_used, null);
        TextView tipText = barcodeUserView.findViewById(IdRes.tv_tip_info);
        tipText.setText(msg);
        //二维码领取提示
        CommonDialog.Builder errBuilder = new CommonDialog.Builder(this);
        errBuilder.setView(barcodeUserView);
        errBuilder.setCancelable(false);

        final CommonDialog dialog = errBuilder.show();
        View btn_sure = barcodeUserView.findViewById(IdRes.btn_sure);
        btn_sure.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


    @OnClick
    public void closeActivity() {
        // Finishing is refused while the sync animation runs, the same rule onBackPressed applies.
        if (syncAnimation.isAnimating()) {
            ToastUtil.showToast("数据同步中，请稍后重试！");
        } else {
            finish();
        }
    }

    @OnClick
    public void go2Sync() {
        // The network is checked first, so no sync UI appears when offline.
        if (!DeviceUtil.isNetworkAvailable(getPageContext())) {
            ToastUtil.showToast("请检查网络");
            return;
        }
        // The busy UI is set up before the presenter is asked, and it is set up even when
        // getPresenter() returns null.
        showSynchronizing();
        if (getPresenter() != null) {
            getPresenter().startSync();
            // Analytics events carry the user's OA account from the user service; every click
            // handler below follows this pattern.
            AnalyticsUtils.trackWithOa("go_on_sync",
                    ServiceLocator.getInstance().getUserService().getOaAccount());
        }
    }

    @OnClick
    public void go2Scan() {
        if (syncAnimation.isAnimating()) {
            ToastUtil.showToast("数据同步中，请稍后重试！");
            return;
        }
        if (getPresenter() != null) {
            // Scanning is handed to the presenter only when no sync animation is running.
            getPresenter().registerScanCallback();
            AnalyticsUtils.trackWithOa("scan_code",
                    ServiceLocator.getInstance().getUserService().getOaAccount());
        }
    }


    @OnClick
    public void connectBarcode() {
        // Each page opener appends a fixed route to the offline base URL; a base of "B" gives
        // "B/device/associate-qr-code", which is opened through JsBridgeHandlers.
        JsBridgeHandlers.openPage(this, AppInitializer.getOfflineUrl() + "/device/associate-qr-code");
        AnalyticsUtils.trackWithOa("connect_barcode",
                ServiceLocator.getInstance().getUserService().getOaAccount());
    }

    @OnClick
    public void syncData() {
        JsBridgeHandlers.openPage(this, AppInitializer.getOfflineUrl() + "/device/base-data-synchronize");
        AnalyticsUtils.trackWithOa("sync_data", ServiceLocator.getInstance().getUserService().getOaAccount());
    }

    @OnClick
    public void createDevice() {
        JsBridgeHandlers.openPage(this, AppInitializer.getOfflineUrl() + "/device/create-or-edit-device");
        AnalyticsUtils.trackWithOa("create_device",
                ServiceLocator.getInstance().getUserService().getOaAccount());
    }

    @OnClick
    public void createFacility() {
        JsBridgeHandlers.openPage(this, AppInitializer.getOfflineUrl() + "/device/create-or-edit-facility");
        // The event name logged here is create_equipment.
        AnalyticsUtils.trackWithOa("create_equipment",
                ServiceLocator.getInstance().getUserService().getOaAccount());
    }


    @Override
    public void onBackPressed() {
        if (syncAnimation.isAnimating()) {
            ToastUtil.showToast("数据同步中，请稍后重试！");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public FragmentActivity getPageContext() {
        return this;
    }

    @Override
    public PresenterFactory<DevicePresenter> createPresenterHolder() {
        // Supplies the DevicePresenter constructor reference as the presenter factory.
        return DevicePresenter::new;
    }

    @Override
    public void loadSuccess() {
        // Success hides the container, tip and overlay; it does not stop the animation.
        hideSynchronizing();
    }

    @Override
    public void loadFail() {
        // On failure the overlay stays up and the retry tip is shown.
        disableAllClick();
    }


    @Override
    public void showSynchronizing() {
        // Starts the animation and shows the container and overlay with the in-progress text,
        // hiding any earlier error tip.
        syncAnimation.playAnimation();
        syncContainer.setVisibility(View.VISIBLE);
        statusText.setText(StringRes.sync_in_progress);
        tipText.setVisibility(View.GONE);
        overlayView.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideSynchronizing() {
        syncContainer.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }


    @Override
    public void disableAllClick() {
        // The animation is paused, not hidden, and the tip becomes visible so the user can retry
        // through go2Sync.
        syncAnimation.pauseAnimation();
        syncContainer.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        statusText.setText(StringRes.sync_failed);
        tipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so base-class setup is included, and it is marked
        // ended after super.onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pure pass-through to the superclass.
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
        // Start and stop are reported to the app state monitor by class name.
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
