/*
 * Runs the clock-in/out screen: a map that takes one location fix at a time, a live clock, and a
 * list of punch groups loaded by ClockInOutViewModel. onCreate forwards to the map view, asks for
 * permissions and calls init, which wires LiveData observers, makes this activity the map's
 * location source and starts a one-second timer. Location fixes go to the map, the view model and
 * the camera. The loaded list yields the first pending punch, which the timer counts against. The
 * punch button runs requestPunch, then a confirm dialog, then punch. onPause releases the location
 * client and onDestroy disposes the timer.
 */
package com.calsalia.wii.workbench.activity;

import android.Manifest;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
import com.calsalia.wii.workbench.bean.MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.PunchResultBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.util.AppSettingsUtils;
import app.common.util.CollectionUtil;
import app.common.util.DateUtil;
import app.common.util.DisposableUtils;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.adapter.MultiPunchAdapter;
import attendance.dialog.ConfirmDialog;
import app.workbench.viewmodel.ClockInOutViewModel;

import io.reactivex.disposables.Disposable;

/**
 * @Description: 打卡界面
 */
@NBSInstrumented
public class ClockInOutActivity extends BaseActivity<ClockInOutViewModel> implements LocationSource, AMapLocationListener {
    public NBSTraceUnit _nbs_trace;
    @BindView(ViewIds.recyclerView)
    public RecyclerView recyclerView;
    @BindView(ViewIds.tvLocation)
    public TextView tvLocation;
    @BindView(ViewIds.tvCurTime)
    public TextView tvCurTime;
    @BindView(ViewIds.mapView)
    public MapView mMapView;
    @BindView(ViewIds.titleText)
    public TextView tvTitle;
    /**
     * headerTitleView, footerView, dutyStatusView and countdownView are taken from the header that
     * onPunchListLoaded inflates, and they are replaced on every load. They stay null until the
     * first load, which updateDutyStatus checks for.
     */
    public TextView headerTitleView;
    public View footerView;

    public AMap map;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops every fix while it is
     * null.
     */
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so it exists only while
     * the map has the location source active.
     */
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    public MultiPunchAdapter adapter;
    /**
     * Handle of the clock timer started in init and disposed in onDestroy.
     */
    public Disposable timerDisposable;
    public TextView dutyStatusView;
    public TextView countdownView;
    /**
     * First detail with punch status 2 found by the latest onPunchListLoaded, or null when there
     * is none; null stops updateDutyStatus early.
     */
    public PunchResultBean firstPendingPunch;
    /**
     * All five permissions are asked for in one combined request.
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    public final void requestLocationPermission() {
        // requestEachCombined emits one Permission that stands for the whole set: granted only
        // when every permission is granted, and with the rationale flag set when some denied
        // permission can still be asked again.
        new RxPermissions(this).requestEachCombined(permissions).subscribe(permission -> {
            handlePermissionResult(permission);
        });
    }

    /**
     * Does nothing when permission.granted is set. Otherwise permission.shouldShowRequestPermissionRationale decides between a short toast
     * and a dialog whose confirm button opens the app settings page.
     */
    private void handlePermissionResult(Permission permission) {
        LogUtils2.log("permission : " + permission.toString());
        if (!permission.granted) {
            if (permission.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast("权限被拒绝");
            } else {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(StringIds.permissionSettingsMessage);
                builder.setConfirmText(StringIds.goToSettings);
                builder.setOnConfirmListener(this::openAppSettings);
                builder.show();
            }
        }
    }

    private void openAppSettings(View view) {
        AppSettingsUtils.openSettings(this);
    }

    /**
     * The extra key must match the one init reads back with getParcelableExtra.
     */
    public static void start(Activity activity, ClockInOutParams params) {
        Intent intent = new Intent(activity, ClockInOutActivity.class);
        intent.putExtra("clock_in_out_params", params);
        activity.startActivity(intent);
    }

    @OnClick
    public void onBack() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityClockInOut;
    }

    @Override
    public Class<ClockInOutViewModel> getViewModelClass() {
        return ClockInOutViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls wrap the super call here and in the other lifecycle overrides; they do
        // not change screen behaviour.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        showDefaultToast();
        // Forwarded before init(), so the map view has been created when init reads the map from
        // it.
        mMapView.onCreate(savedInstanceState);
        // The permission answer arrives asynchronously, and init runs without waiting for it.
        requestLocationPermission();
        init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public final void init() {
        ClockInOutParams params = getIntent().getParcelableExtra("clock_in_out_params");
        viewModel.setClockParams(params);

        // The four observers are registered before loadSchedule(true) below. The list result then
        // reaches onPunchListLoaded, and the other three LiveData each drive one dialog.
        viewModel.getMultiPunchLiveData().observe(this, this::onPunchListLoaded);
        viewModel.getPunchResultLiveData().observe(this, this::showErrorDialog);
        viewModel.getErrorLiveData().observe(this, this::showMessageDialog);
        // A true value opens a confirm dialog, and confirming it calls viewModel.punch.
        viewModel.getSuccessLiveData().observe(this, this::showCheckDialog);
        tvTitle.setText(StringIds.clockInOutTitle);

        // map is null only on the first call, so the map settings and setupMap are applied once
        // per activity instance.
        if (map == null) {
            map = mMapView.getMap();
            map.getUiSettings().setRotateGesturesEnabled(false);
            //地图初始缩放
            map.moveCamera(CameraUpdateFactory.zoomBy(6.0F));
            setupMap();
        }
        adapter = new MultiPunchAdapter();
        recyclerView.setAdapter(adapter);

        viewModel.loadSchedule(true);
        startTimer();
    }

    public final void setupMap() {
        // With this as the source and my-location enabled below, the map drives activate and
        // deactivate, which own the location client.
        map.setLocationSource(this);//设置定位数据源
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);

        MyLocationStyle style = new MyLocationStyle();
        style.strokeColor(Color.argb(0, 0, 0, 0));//↓↓↓↓↓↓↓↓↓隐藏定位精度圆圈下三行代码↓↓↓↓↓↓↓↓↓
        style.strokeWidth(0f);
        style.radiusFillColor(Color.argb(0, 0, 0, 0));
        map.setMyLocationStyle(style);
        map.setMyLocationEnabled(true);//设置可触发定位并显示当前位置
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /* 加载打卡数据时的回调 */
    public final void onPunchListLoaded(List<MultiPunchResultBean> list) {
        // Groups are scanned in order, and the scan stops at the first detail whose status is 2.
        // The position counts within that group's own detail list and is stored on that group
        // only. Example: groups with statuses [1,1] and [1,2,2] give position 1 in the second
        // group, and firstPendingPunch is that detail.
        int firstToPunchPosition = -1;
        firstPendingPunch = null;
        if (!CollectionUtil.isNullOrEmpty(list)) {
            for (MultiPunchResultBean punchResultBean : list) {
                if (punchResultBean != null) {
                    List<PunchResultBean> punchDetailList = punchResultBean.getPunchDetailResultModelList();
                    if (!CollectionUtil.isNullOrEmpty(punchDetailList)) {
                        int currentPosition = 0;
                        for (PunchResultBean punchResult : punchDetailList) {
                            int punchStatus = punchResult.getPunchStatus();
                            if (punchStatus == 2) {
                                firstToPunchPosition = currentPosition;
                                firstPendingPunch = punchResult;
                                punchResultBean.setFirstToPunchPosition(firstToPunchPosition);
                                break;
                            }
                            currentPosition++;
                        }
                    }
                }
                // This exit from the outer loop leaves later groups without a position; null
                // groups are skipped but still reach this check.
                if (firstToPunchPosition > -1) {
                    break;
                }
            }
        }
        // The header is rebuilt on every load, so old headers are removed first to keep exactly
        // one.
        adapter.removeAllHeaderView();

        View headerView = getLayoutInflater().inflate(LayoutIds.clockInOutHeader, recyclerView, false);

        TextView titleTextView = headerView.findViewById(ViewIds.tvShiftLabel);
        if (titleTextView != null) {
            titleTextView.setText(getString(StringIds.shiftLabel) + "：");
        }

        headerTitleView = headerView.findViewById(ViewIds.tvShiftInfo);
        footerView = headerView.findViewById(ViewIds.pendingPunchView);
        dutyStatusView = headerView.findViewById(ViewIds.tvDutyStatus);
        countdownView = headerView.findViewById(ViewIds.tvCountdown);

        if (footerView != null) {
            // The pending area is shown only when some detail had status 2.
            footerView.setVisibility(firstToPunchPosition != -1 ? View.VISIBLE : View.GONE);
        }
        adapter.addHeaderView(headerView);
        adapter.setNewData(list);

        if (headerTitleView != null){
            headerTitleView.setText(viewModel.getShiftInfo());
        }
    }

    public final void showErrorDialog(String msg) {
        new ConfirmDialog(this, msg).show();
    }

    public final void showCheckDialog(Boolean success) {
        // A null value is ignored, and false also shows nothing.
        if (success == null) {
            return;
        }

        if (success) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle(StringIds.dialogTitle);
            builder.setMessage(StringIds.punchConfirmMessage);
            builder.setOnConfirmListener(this::onSettingsClick);
            builder.show();
        }
    }

    private void onSettingsClick(View view) {
        // The punch is sent only after the user confirms the dialog opened by showCheckDialog.
        viewModel.punch();
    }

    public final void showMessageDialog(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringIds.dialogTitle);
        builder.setMessageText(msg);
        builder.setConfirmText(StringIds.confirm);
        builder.hideCancelButton();
        builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved next to the activity state and handed back through
        // mMapView.onCreate(savedInstanceState).
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils2.logWithTag("ClockInOutActivity", "onLocationChanged");
        if (locationChangedListener != null && amapLocation != null) {
            // Error code 0 is the only result treated as a fix; any other code is just logged.
            if (amapLocation.getErrorCode() == 0) {
                LogUtils2.logWithTag("ClockInOutActivity", "amapLocation.getAddress() : " + amapLocation.getAddress());
                tvLocation.setText(amapLocation.getAddress());
                // The map's listener draws the current position, and the view model keeps both the
                // address and the full location.
                locationChangedListener.onLocationChanged(amapLocation);
                viewModel.setLocationName(amapLocation.getAddress());
                viewModel.setCurrentLocation(amapLocation);

                // changeLatLng recenters the map on the fix and keeps the zoom level.
                map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
            } else {
                LogUtils2.logWithTag("ClockInOutActivity", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    @SuppressLint("AutoDispose")
    public final void startTimer() {
        // The zero initial delay makes the first tick fire at once and later ticks every second.
        // Ticks are moved to the main thread so the text views can be updated.
        timerDisposable = io.reactivex.Flowable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateCurrentTime);
    }

    private void updateCurrentTime(Long tick) throws Exception {
        tvCurTime.setText(DateUtil.formatTime(new Date()));
        updateDutyStatus();
    }

    public final void updateDutyStatus() {
        // There is nothing to show until a load has found a pending punch and created the header
        // views.
        if (firstPendingPunch == null || dutyStatusView == null || countdownView == null) {
            return;
        }

        String standardPunchTime = firstPendingPunch.getStandardPunchTime();
        long standardMillis = DateUtil.parseToMillis(standardPunchTime, "yyyy-MM-dd HH:mm:ss");
        // A value of 0 is treated as an unparsable standard time.
        if (standardMillis == 0) {
            return;
        }
        // Example: with a standard time of 09:00:00 and a current time of 08:58:30, diff is -90000
        // ms and -90 s, so the before label shows with formatDuration(90). At 09:05:00 the after
        // label shows with 300. The division truncates toward zero, so any diff from -999 to 999
        // ms gives 0 and counts as before.
        long diff = System.currentTimeMillis() - standardMillis;
        long diffSeconds = diff / 1000;
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append(firstPendingPunch.getDutyTimeAlias());
        // Period type 0 adds the start label and 1 adds the end label; any other type adds no
        // label.
        switch (firstPendingPunch.getPeriodType()){
            case 0:
                statusBuilder.append(getString(StringIds.periodStartLabel));
                break;
            case 1:
                statusBuilder.append(getString(StringIds.periodEndLabel));
                break;
        }
        if (diffSeconds <= 0){
            statusBuilder.append(getString(StringIds.beforeTimeLabel));
        }else {
            statusBuilder.append(getString(StringIds.afterTimeLabel));
        }
        statusBuilder.append(":");
        dutyStatusView.setText(statusBuilder);
        countdownView.setText(viewModel.formatDuration(Math.abs(diffSeconds)));
    }

    @OnClick
    public void reLocation() {
        // The client exists only between activate and deactivate. In once-location mode each start
        // yields one more fix.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @OnClick
    public void clockInOut() {
        // The outcome returns through the success, result or error LiveData observed in init.
        viewModel.requestPunch();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        LogUtils2.logWithTag("ClockInOutActivity", "activate()");
        this.locationChangedListener = onLocationChangedListener;
        // The client is built once; later activate calls only replace the listener.
        if (locationClient == null) {
            try {
                // Any Throwable in this block is swallowed. If construction fails, locationClient
                // stays null, so a later activate tries again.
                AMapLocationClient.updatePrivacyShow(this,true,true);
                AMapLocationClient.updatePrivacyAgree(this,true);
                locationClient = new AMapLocationClient(this);
                locationOption = new AMapLocationClientOption();
                //设置定位监听
                locationClient.setLocationListener(this);
                //设置高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //只定位一次。
                locationOption.setOnceLocation(true);
                //设置定位参数
                locationClient.setLocationOption(locationOption);

                locationClient.startLocation();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared so late fixes are dropped, and the client is destroyed and
        // nulled so the next activate builds a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        // Location updates stop whenever the screen leaves the foreground.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        // Disposing stops the ticks, so updateCurrentTime no longer touches views after destroy.
        DisposableUtils.disposeSafely(timerDisposable);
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
