/*
 * Runs a clock-in/out screen that shows a map with a single location fix, a clock that ticks every
 * second, Bluetooth tips with a ten-second searching countdown, and a list of punch groups that
 * the view model supplies. init connects the view model's LiveData to dialogs and list updates,
 * sets up the map, registers a Bluetooth receiver and starts the timer. Location comes in when the
 * map calls activate, which starts one fix; onLocationChanged then updates the address label, the
 * map dot and the view model. isBluetoothOn and countdown are written by the Bluetooth callbacks
 * and read on every tick. onPause tears down the location client, and onDestroy releases the map,
 * the timer and the receiver.
 */
package com.calsalia.wii.workbench.activity;

import android.Manifest;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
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
import app.workbench.adapter.PunchGroupAdapter;
import attendance.dialog.ConfirmDialog;
import app.workbench.viewmodel.ClockInBaseViewModel;

import io.reactivex.disposables.Disposable;

@NBSInstrumented
public class C5ClockInOutActivity extends BaseActivity<ClockInBaseViewModel> implements LocationSource, AMapLocationListener {

    /**
     * Both permissions are requested as one combined request in requestLocationPermission, so a
     * single result decides the outcome.
     */
    public static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.tvLocation)
    public TextView tvLocation;
    @BindView(ViewIds.tvCurTime)
    public TextView tvCurTime;
    @BindView(ViewIds.mapView)
    public MapView mMapView;
    @BindView(ViewIds.titleText)
    public TextView tvTitle;
    @BindView(ViewIds.tvBluetoothTip1)
    public TextView tvBluetoothTip1;
    @BindView(ViewIds.tvBluetoothTip2)
    public TextView tvBluetoothTip2;
    @BindView(ViewIds.recyclerView)
    public RecyclerView recyclerView;
    public PunchGroupAdapter adapter;
    /**
     * The info section inside the list header. It is hidden on every list update after the first.
     */
    public View headerView;

    public AMap aMap;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged ignores fixes while this is
     * null.
     */
    public LocationSource.OnLocationChangedListener mListener;
    /**
     * Non-null only between activate and deactivate, so reLocation does nothing while the activity
     * is paused.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption;
    public BroadcastReceiver mReceiver;
    /**
     * Counts timer ticks. It rises on every tick whatever the Bluetooth state is, and only
     * showBluetoothEnabled resets it to 0.
     */
    public int countdown = 0;
    public Disposable disposable;
    /**
     * This and tvAddress stay null until the first list update inflates the header, which is why
     * updatePunchList checks them for null.
     */
    public TextView tvPunchTip;
    public TextView tvAddress;
    /**
     * Gates updateCountdownText, so the tick does not overwrite the "off" or "unsupported" tips.
     */
    public boolean isBluetoothOn = false;

    @Override
    public Class<ClockInBaseViewModel> getViewModelClass() {
        return ClockInBaseViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityClockInOut;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //用NBS的startTracing在Activity的onCreate中传入其类名
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        showDefaultToast();
        //获取地图控件引用
        mMapView.onCreate(savedInstanceState);

        // The permission result arrives asynchronously, so init and map setup go ahead without
        // waiting for the user's answer.
        requestLocationPermission();
        init();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public final void init() {
        // The key must match the one start uses. The value is passed to the view model unchecked,
        // even if it is absent.
        ClockInOutParams params = getIntent().getParcelableExtra("clock_in_out_params");
        viewModel.setClockParams(params);
        //关注多人打卡状态变化
        viewModel.getMultiPunchLiveData().observe(this, this::updatePunchList);
        //关注打卡结果
        viewModel.getPunchResultLiveData().observe(this, this::showResultDialog);
        viewModel.getErrorLiveData().observe(this, this::showMessageDialog);
        viewModel.getSuccessLiveData().observe(this, this::showGpsTip);
        tvTitle.setText(StringIds.clockInOutTitle);

        // The null guard makes the map configuration run only once per map instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            CameraUpdate cu = CameraUpdateFactory.zoomBy(6);
            aMap.moveCamera(cu);
            setupMap();
        }

        // LiveData delivers only once the activity is started, so the adapter already exists when
        // updatePunchList first runs.
        adapter = new PunchGroupAdapter();
        recyclerView.setAdapter(adapter);

        ((ClockInBaseViewModel) viewModel).onSwitchChanged(true);
        viewModel.loadSchedule();
        registerBluetoothStateReceiver();

        afterInit();

        // The receiver reports only changes, so the current Bluetooth state has to be read once
        // here.
        checkBluetoothState();
        startTimer();
    }

    /**
     * A missing adapter leaves isBluetoothOn false, so only the "unsupported" text shows. Disabled
     * shows the tap-to-enable tip, and enabled restarts the countdown.
     */
    public final void checkBluetoothState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            tvBluetoothTip1.setText(StringIds.bluetoothUnsupported);
        } else if (!bluetoothAdapter.isEnabled()) {
            showBluetoothDisabled();
        } else {
            showBluetoothEnabled();
        }
    }

    /**
     * The params travel as a Parcelable extra that init reads back under the same key.
     */
    public static void start(Activity activity, ClockInOutParams params) {
        Intent intent = new Intent(activity, C5ClockInOutActivity.class);
        intent.putExtra("clock_in_out_params", params);
        activity.startActivity(intent);
    }

    public final void afterInit() {
    }

    public final void showMessageDialog(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringIds.dialogTitle);
        builder.setContentText(msg);
        builder.setConfirmText(StringIds.confirm);
        builder.singleButton();
        builder.show();
    }

    public final void showResultDialog(String text) {
        ConfirmDialog dialog = new ConfirmDialog(this, text);
        dialog.show();
    }

    /**
     * The early return keeps it to one receiver, which is the one that onDestroy unregisters.
     */
    public void registerBluetoothStateReceiver() {
        if (null != mReceiver) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra gives 0, which matches no case below and is ignored.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
                    // Only the final ON and OFF states change the UI. The transitional states are
                    // just logged.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils2.logInfo("============> STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtils2.logInfo("============> STATE_ON");
                            onBluetoothEnabled(C5ClockInOutActivity.this);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils2.logInfo("============> STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils2.logInfo("============> STATE_OFF");
                            onBluetoothDisabled(C5ClockInOutActivity.this);
                            break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    @SuppressLint("AutoDispose")
    public final void startTimer() {
        // The zero initial delay makes the first tick fire at once. interval emits on a background
        // scheduler by default, so observeOn moves the view updates onto the main thread.
        disposable = io.reactivex.Flowable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateCurTime);
    }

    /**
     * The tick value is ignored, and countdown counts ticks instead, one per second.
     */
    private void updateCurTime(Long tick) throws Exception {
        tvCurTime.setText(DateUtil.formatTime(new Date()));
        //每秒执行一次
        countdown++;
        updateCountdownText();
    }

    public final void updateCountdownText() {
        if (!isBluetoothOn) {
            return;
        }
        // Example: Bluetooth comes on and countdown resets to 0. Ticks 1 to 10 show "searching"
        // with "1s" up to "10s", and from tick 11 on the second tip is hidden and "done" shows.
        if (countdown <= 10) {
            tvBluetoothTip1.setText(StringIds.bluetoothSearching);
            tvBluetoothTip2.setVisibility(View.VISIBLE);
            tvBluetoothTip2.setText(countdown + "s");
        } else {
            tvBluetoothTip2.setVisibility(View.GONE);
            tvBluetoothTip1.setText(StringIds.bluetoothSearchDone);
        }
    }

    /**
     * Makes this activity the map's location source, so the map drives activate and deactivate.
     */
    public final void setupMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        // 自定义精度范围的圆形填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // Turning on the my-location layer is what makes the map call activate. The transparent
        // stroke and fill set above hide the accuracy circle.
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        // LOCATE mode positions the map on the fix once rather than following later movement.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    public final void requestLocationPermission() {
        new RxPermissions(this)
                .requestEachCombined(locationPermissions)
                .subscribe(this::handlePermissionResult);
    }

    /**
     * When the rationale can still be shown, the denial is reported with a toast. Otherwise the
     * user has blocked future prompts, so a dialog offers the app settings.
     */
    private void handlePermissionResult(Permission result) throws Throwable {
        if (result.granted) {
            return;
        }
        if (result.shouldShowRequestPermissionRationale) {
            ToastUtil.showToast("权限被拒绝");
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setContent(StringIds.permissionDeniedHint);
            builder.setConfirmText(StringIds.goToSettings);
            builder.setOnConfirmListener(this::openAppSettings);
            builder.show();
        }
    }

    private void openAppSettings(View view) {
        AppSettingsUtils.openSettings(this);
    }

    private void requestEnableBluetooth(View view) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code 10789 is matched in onActivityResult to recheck the state after the
        // user answers.
        startActivityForResult(enableBtIntent, 10789);
    }

    public final void showGpsTip(Boolean isOpen) {
        // null and false both do nothing. Only true asks the user to confirm, and confirming calls
        // onLoadData.
        if (isOpen == null) {
            return;
        }
        if (isOpen) {
            CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
            dialogBuilder.setTitle(StringIds.dialogTitle);
            dialogBuilder.setContent(StringIds.punchConfirmMessage);
            dialogBuilder.setOnConfirmListener(this::onGpsDialogConfirm);
            dialogBuilder.show();
        }
    }

    private void onGpsDialogConfirm(View view) {
        viewModel.onLoadData();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once per activation. The privacy calls come first because the
        // location SDK refuses to construct a client until privacy consent is recorded. Failures
        // are caught and ignored.
        if (mlocationClient == null) {
            try {
                AMapLocationClient.updatePrivacyShow(C5ClockInOutActivity.this, true, true);
                AMapLocationClient.updatePrivacyAgree(C5ClockInOutActivity.this, true);
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 单次定位
                mLocationOption.setOnceLocation(true);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Called by the map and by onPause. Destroying and nulling the client makes a later
        // activate build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils2.logTagged("ClockInOutActivity", "onLocationChanged");
        // Fixes that arrive after deactivate, when mListener is null, are dropped.
        if (mListener != null && amapLocation != null) {
            // An error code of 0 means the fix succeeded. Any other code only shows a toast and
            // logs the code and its info.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                ToastUtil.showToastRes(StringIds.locationSuccess);
                LogUtils2.logTagged("ClockInOutActivity", "amapLocation.getAddress() : " + amapLocation.getAddress());
                tvLocation.setText(amapLocation.getAddress());
                // Passing the fix to the map's listener is what draws the position dot.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                // The view model receives the address as text first, then the full location on the
                // next call.
                viewModel.onMessageReceived(amapLocation.getAddress());
                //所在位置
                viewModel.onLocationChanged(amapLocation);

                // 移动到定位位置
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                CameraUpdate mCameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
                // The camera animates to the fix at the zoom it already has.
                aMap.animateCamera(mCameraUpdate);
            } else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                ToastUtil.showToastRes(StringIds.locationFailed);
                LogUtils2.logTagged("ClockInOutActivity", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 更新状态：蓝牙打开
     */
    public final void showBluetoothEnabled() {
        // No view is touched here. The next tick, within a second, redraws the tips from the reset
        // countdown.
        isBluetoothOn = true;
        countdown = 0;
    }

    /**
     * 更新状态：蓝牙关闭
     */
    public final void showBluetoothDisabled() {
        // Clearing the flag stops the tick from replacing this tip. Tapping the second tip
        // launches the system enable request.
        isBluetoothOn = false;
        tvBluetoothTip1.setText(StringIds.bluetoothOffTip);
        tvBluetoothTip2.setVisibility(View.VISIBLE);
        tvBluetoothTip2.setText(StringIds.enableBluetooth);
        tvBluetoothTip2.setOnClickListener(this::requestEnableBluetooth);
    }

    /**
     * 更新多人打卡列表及头部信息
     */
    public final void updatePunchList(List<C5MultiPunchResultBean> data) {
        // Finds the first period with status 10 across all groups in order. The labeled break
        // leaves both loops, so at most one group is marked. Example: groups A [20, 10] and B [10]
        // give A position 1, and B stays unmarked.
        if (!CollectionUtil.isNullOrEmpty(data)) {
            // 只标记第一个待打卡的时段
            outer:
            for (C5MultiPunchResultBean item : data) {
                if (item == null) {
                    continue;
                }
                List<C5PunchResultBean> periodList = item.getPeriodList();
                if (!CollectionUtil.isNullOrEmpty(periodList)) {
                    for (int i = 0, count = periodList.size(); i < count; i++) {
                        C5PunchResultBean result = periodList.get(i);
                        if (result.getStatus() == 10) {
                            item.setFirstToPunchPosition(i);
                            break outer;
                        }
                    }
                }
            }
        }

        // The header is added only on the first call. Later calls hide its info section.
        if (adapter.hasHeaderLayout()) {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        } else {
            // Inflating against recyclerView without attaching keeps the layout params, and the
            // adapter then adds the view as its header.
            View footerView = getLayoutInflater().inflate(LayoutIds.headerClockInOut, recyclerView, false);
            tvPunchTip = footerView.findViewById(ViewIds.tvPunchTip);
            tvAddress = footerView.findViewById(ViewIds.tvAddress);
            headerView = footerView.findViewById(ViewIds.layoutHeaderInfo);

            TextView tvCurrentTime = footerView.findViewById(ViewIds.tvHeaderTime);
            TextView tvNetwork = footerView.findViewById(ViewIds.tvHeaderNetwork);
            adapter.addHeaderView(footerView);
        }
        // The list is replaced even when data is null or empty.
        adapter.setList(data);

        String shiftInfo = viewModel.getShiftInfo();
        if (tvPunchTip != null) {
            // With no shift info the tip shows the no-shift text and the address line is blank.
            // Otherwise it shows the label, and the info goes in tvAddress.
            if (TextUtils.isEmpty(shiftInfo)) {
                tvPunchTip.setText(getString(StringIds.noShiftTip));
            } else {
                tvPunchTip.setText(getString(StringIds.shiftLabel) + "：");
            }
        }

        if (tvAddress != null) {
            tvAddress.setText(shiftInfo);
        }
    }

    /**
     * These static helpers let the receiver call back into the activity that registered it.
     */
    public static void onBluetoothEnabled(C5ClockInOutActivity activity) {
        activity.showBluetoothEnabled();
    }

    public static void onBluetoothDisabled(C5ClockInOutActivity activity) {
        activity.showBluetoothDisabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the enable request triggers a recheck. The receiver also reports
        // STATE_ON on its own.
        if (requestCode == 10789 && resultCode == Activity.RESULT_OK) {
            checkBluetoothState();
        }
    }

    @OnClick
    public void onBack() {
        finish();
    }

    /**
     * 重新定位
     */
    @OnClick
    public void reLocation() {
        // Starts another single-shot fix on the existing client. It does nothing if the activity
        // was paused and the client was torn down.
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    /**
     * 打卡
     */
    @OnClick
    public void clockInOut() {
        // Punch results come back through the LiveData observers set up in init, not through this
        // call.
        viewModel.loadData();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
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
        // Location stops on every pause, not only on destroy.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved here so that mMapView.onCreate can restore it.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // Stopping the timer here ends the ticks that would otherwise keep updating the views
        // after destroy.
        DisposableUtils.disposeSafely(disposable);
        if (mReceiver != null) {
            // Nulling the field after unregistering keeps the guard in
            // registerBluetoothStateReceiver consistent.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The tracing agent is notified before super so that the start of the activity is included
        // in the trace.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
