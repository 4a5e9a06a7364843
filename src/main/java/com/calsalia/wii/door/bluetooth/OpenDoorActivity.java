/*
 * Drives the door-opening screen. initData loads the user and door managers, shows the current
 * project, and checks location and permission without opening. A tap on open or retry calls
 * checkPermissionAndOpen(true), which reaches startOpenDoor once location is on and permission is
 * granted. The door manager's callback records the result with its duration and, 400 ms later,
 * swaps the animation for a success or failure panel. EventBus updates refresh the project label,
 * and onDestroy disposes the permission request and unregisters before the views are unbound.
 */
package com.calsalia.wii.door.bluetooth;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welvetec.opendoor.bean.QDAccessResult;

import java.util.HashMap;

import app.model.IntWrapper;
import app.plugin.core.ServiceLocator;
import lib.app.module.base.util.LocationUtil;
import app.common.util.ToastUtil;
import lib.app.module.door.DrawableIds;
import lib.app.module.door.LayoutIds;
import lib.app.module.door.StringIds;
import lib.app.module.door.ViewIds;
import lib.app.module.door.manager.DoorManager;
import lib.app.module.door.viewmodel.DoorViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.tbruyelle.rxpermissions3.RxPermissions;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Reached through the router path /door/openDoor; the type parameter makes BaseActivity create a
 * DoorViewModel and bind its loading dialog.
 */
@Route(path = "/door/openDoor")
@NBSInstrumented
public class OpenDoorActivity extends BaseActivity<DoorViewModel> {

    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.rl_open_door)
    public RelativeLayout rlOpenDoor;
    @BindView(ViewIds.rl_open_door_result)
    public RelativeLayout rlOpenDoorResult;
    @BindView(ViewIds.lav_open_door)
    public LottieAnimationView lavOpenDoor;
    @BindView(ViewIds.tv_tip)
    public TextView tvTip;
    @BindView(ViewIds.tv_title)
    public TextView tvTitle;
    @BindView(ViewIds.tv_project)
    public TextView tvProject;
    @BindView(ViewIds.iv_open_result)
    public ImageView ivOpenResult;
    @BindView(ViewIds.tv_open_result)
    public TextView tvOpenResult;
    @BindView(ViewIds.tv_open_result_project)
    public TextView tvOpenResultProject;
    @BindView(ViewIds.tv_open_retry)
    public TextView tvOpenRetry;
    @BindView(ViewIds.tv_my_permission)
    public TextView tvMyPermission;

    /**
     * Last space info read from userService; it is null when none is set, and it is refreshed by
     * refreshProject and lazily by onMyPermissionClick.
     */
    public SpaceInfoBean spaceInfo;
    public IUserService userService;
    public DoorManager doorManager;
    /**
     * The pending permission request, kept so onDestroy can dispose it and stop a late result from
     * reaching this activity.
     */
    public Disposable permissionDisposable;

    @Override
    public int getLayoutId() {
        return LayoutIds.openDoor;
    }


    @Override
    public Class<DoorViewModel> getViewModelClass() {
        return DoorViewModel.class;
    }

    @Override
    public void initData() {
        // Runs inside BaseActivity.onCreate after views are bound and viewModel exists, so
        // refreshProject can touch the labels and viewModel; the EventBus registration here is
        // paired with the unregister in onDestroy.
        super.initData();

        showDefaultToast();
        tvTitle.setText("开门");
        EventBus.getDefault().register(this);
        userService = ServiceLocator.getInstance().getUserService();
        doorManager = DoorManager.getInstance();
        doorManager.init();

        refreshProject();

        // With false, location is checked and permission is requested, but the door is not opened
        // at startup.
        checkPermissionAndOpen(false);
    }

    /**
     * With location off, true shows the explanatory dialog and false goes straight to the location
     * settings, and nothing more happens until the user taps again. With location on, Marshmallow
     * and later request both location permissions; below that no runtime request is made, so
     * autoOpen alone decides whether to open.
     */
    public final void checkPermissionAndOpen(boolean autoOpen) {
        if (!LocationUtil.isLocationEnabled()) {
            if (autoOpen) {
                showPermissionDialog();
            } else {
                LocationUtil.openLocationSettings();
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions permissions = new RxPermissions(this);
            permissionDisposable = permissions
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> onPermissionResult(autoOpen, granted));
        } else if (autoOpen) {
            startOpenDoor();
        }
    }

    /**
     * granted is true only when both requested permissions are granted; a denial shows a toast
     * whatever autoOpen was.
     */
    private void onPermissionResult(boolean autoOpen, Boolean granted) throws Throwable {
        if (granted) {
            if (autoOpen) {
                startOpenDoor();
            }
        } else {
            ToastUtil.showToastRes(StringIds.permissionDeniedText);
        }
    }

    @OnClick({ViewIds.back_view})
    public void onBackClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Disposing first drops a permission result that would otherwise arrive after the activity
        // is gone.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        // Unregistered before super.onDestroy unbinds the views, so no event can reach
        // refreshProject once the view fields are null.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @OnClick({ViewIds.tv_my_permission})
    public void onMyPermissionClick() {
        // Loads the space info lazily when refreshProject has not set it.
        if (spaceInfo == null && userService != null) {
            spaceInfo = userService.getSpaceInfo();
        }
        // Requires a project id from the view model; without one, only a toast is shown.
        if (!TextUtils.isEmpty(viewModel.projectId)) {
            ARouter.getInstance().build("/door/userDoorPermission")
                    .withString("projectId", viewModel.projectId)
                    .withString("projectName", spaceInfo.getName())
                    .navigation();
        } else {
            ToastUtil.showToast("暂无项目编号，请联系运维人员！");
        }
    }

    @OnClick({ViewIds.open_door_view})
    public void onOpenDoorClick() {
        checkPermissionAndOpen(true);
    }

    @OnClick({ViewIds.tv_project})
    public void onProjectClick() {
        // options stays empty when no space info is known, so the project list opens without a
        // project name or id.
        HashMap options = new HashMap<>();
        if (spaceInfo != null) {
            options.put("projectName", spaceInfo.getName());
            options.put("projectId", spaceInfo.getSpaceId());
        }
        ServiceLocator.getInstance().getRouterService().openPage(this, "xiaodangjia://flutter/ebl/projectList",
                options);
    }

    @OnClick({ViewIds.tv_open_retry})
    public void onRetryClick() {
        resetOpenView();
        checkPermissionAndOpen(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpaceInfoUpdate(IntWrapper event) {
        // Only an event whose value equals 100 triggers a refresh; other values are ignored.
        // Delivery on the main thread keeps the label updates there.
        if (event.getValue() == 100) {
            refreshProject();
        }
    }

    /**
     * Shows the opening tip and starts the animation, then asks the door manager to open.
     * requestTime is captured before the call, so the recorded duration covers the whole attempt.
     */
    public final void startOpenDoor() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(StringIds.openingText);
        lavOpenDoor.setVisibility(View.VISIBLE);
        lavOpenDoor.playAnimation();
        // 点击时间
        long requestTime = System.currentTimeMillis();

        doorManager.openDoor((deviceId, accessResult) -> {
            onAccessResult(requestTime, deviceId, accessResult);
        });
    }

    /**
     * Does nothing while userService is null. With space info, both project labels get the same
     * text and tvProject is shown; without it, tvProject is hidden. The view model receives the
     * value either way, including null.
     */
    public final void refreshProject() {
        if (userService != null) {
            spaceInfo = userService.getSpaceInfo();
            if (spaceInfo != null) {
                String projectText = "当前项目：" + spaceInfo.getName();
                tvProject.setVisibility(View.VISIBLE);
                tvProject.setText(projectText);
                tvOpenResultProject.setText(projectText);
            } else {
                tvProject.setVisibility(View.GONE);
            }
            viewModel.updateSpaceInfo(spaceInfo);
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; its confirm button opens the
     * location settings and then dismisses it.
     */
    public final void showPermissionDialog() {
        View dialogView = View.inflate(this, LayoutIds.permissionDialog, null);
        TextView content = dialogView.findViewById(ViewIds.dialogMessageId);
        content.setText(StringIds.permissionDialogText);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        CommonDialog dialog = builder.show();
        dialogView.findViewById(ViewIds.dialogConfirmId).setOnClickListener(v -> {
            LocationUtil.openLocationSettings();
            dialog.dismiss();
        });
    }

    /**
     * The panel update is posted to lavOpenDoor, which runs it on the UI thread 400 ms later, and
     * is skipped when the views are already unbound. The result is recorded at once: success as
     * code 0 with a fixed pass message, failure with the manager's code and message, plus the
     * elapsed time; for example, a request at 10000 ms and a callback at 10850 ms records 850.
     */
    private void onAccessResult(long requestTime, String deviceId, QDAccessResult accessResult) {
        int errorCode = accessResult.getErrCode();
        String message = accessResult.getErrMsg();
        boolean success = accessResult.isSuccess();
        if (lavOpenDoor != null) {
            lavOpenDoor.postDelayed(() -> showOpenResult(success, errorCode, message), 400);
        }
        DoorManager.getInstance().recordOpenResult(success ? 0 : errorCode, success ? "请通行" : message, deviceId,
                System.currentTimeMillis() - requestTime, viewModel.doorId, viewModel.deviceName);
    }

    private void showOpenResult(boolean success, int errorCode, String message) {
        // The view binding's unbind nulls lavOpenDoor, so this check skips the update when the
        // activity was destroyed during the delay.
        if (lavOpenDoor != null) {
            lavOpenDoor.setVisibility(View.GONE);
            lavOpenDoor.cancelAnimation();
            if (success) {
                showOpenSuccess();
            } else {
                showOpenFailure(errorCode, message);
            }
        }
    }

    public final void showOpenFailure(int errorCode, String message) {
        rlOpenDoor.setVisibility(View.GONE);
        rlOpenDoorResult.setVisibility(View.VISIBLE);
        ivOpenResult.setImageResource(DrawableIds.openFailIcon);
        tvOpenResult.setText("开门失败");
        tvTip.setVisibility(View.VISIBLE);
        // The tip shows the message followed by the code in brackets; for example, message "busy"
        // and code 5 give "busy[5]".
        tvTip.setText(message + "[" + errorCode + "]");
        tvOpenRetry.setVisibility(View.VISIBLE);
        tvMyPermission.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps the panels back; the retry, permission and tip views keep the visibility the last
     * result left until the next result.
     */
    public final void resetOpenView() {
        rlOpenDoor.setVisibility(View.VISIBLE);
        rlOpenDoorResult.setVisibility(View.GONE);
    }

    public final void showOpenSuccess() {
        rlOpenDoor.setVisibility(View.GONE);
        rlOpenDoorResult.setVisibility(View.VISIBLE);
        ivOpenResult.setImageResource(DrawableIds.openSuccessIcon);
        tvOpenResult.setText("开门成功");
        tvTip.setVisibility(View.GONE);
        tvOpenRetry.setVisibility(View.GONE);
        tvMyPermission.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the trace covers the layout, binding and
        // initData work done there.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // onRestart and onResume bracket the base call with NBS begin and end calls, so the agent
        // measures that step.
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
