/*
 * Runs a location request for one activity. start asks for runtime permissions, and a combined
 * grant leads to startLocation, which builds the AMap client on first use and starts it. The
 * client reports through locationListener to onLocationChanged, which turns each AMapLocation into
 * an AMapResult for the current callback. destroy releases the client and option and clears the
 * callback, so results that arrive later are dropped.
 */
package app.map;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.map.AMapResult;

import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

/**
 * <p>
 * 内容描述:定位管理类
 */
public class AMapHelper {
    private static final String TAG = "AMapHelper====>";

    /**
     * The combined request counts as granted only when all five are granted, so refusing the
     * storage or phone-state permissions also blocks location.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    public final FragmentActivity activity;

    public AMapCallback callback;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption clientOption = null;

    public AMapHelper(FragmentActivity activity) {
        this.activity = activity;
    }


    public static AMapLocationClientOption createClientOption() {
        // A new option is built on each call. The protocol is set through a static method, so it
        // applies to every client and not only to this option; the timeout of 30000 and the
        // interval of 2000 are milliseconds.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //可选，设置定位模式：可选的模式有高精度、仅设备、仅网络
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效
        option.setGpsFirst(false);
        //可选，设置网络请求超时时间
        option.setHttpTimeOut(30000);
        //可选，设置定位间隔
        option.setInterval(2000);
        //可选，设置是否返回逆地理地址信息
        option.setNeedAddress(true);
        //可选，设置是否单次定位
        option.setOnceLocation(true);
        //可选，是否等待wifi刷新
        option.setOnceLocationLatest(false);
        //可选，设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器
        option.setSensorEnable(false);
        //可选，设置是否开启wifi扫描
        option.setWifiScan(true);
        //可选，设置是否使用缓存定位
        option.setLocationCacheEnable(true);
        //可选，设置逆地理信息的语言
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        return option;
    }

    public void start() {
        requestPermissions();
    }

    /**
     * A second call finds the client null and only clears the callback again; the next
     * startLocation builds a new client.
     */
    public void destroy() {
        LogUtils2.log(TAG, "onDestroy");
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
        callback = null;
    }

    public void setCallback(AMapCallback listener) {
        this.callback = listener;
    }

    /**
     * It is bound once per helper, so every client built by initClient reports here, and each
     * result goes to whatever callback is current when it arrives.
     */
    public final AMapLocationListener locationListener = this::onLocationChanged;

    /**
     * granted is true only when every permission was granted; the two toasts separate the case
     * where the system would still show a rationale from the one where it would not.
     */
    private void onPermissionResult(Permission result) throws Throwable {
        if (result.granted) {
            startLocation();
        } else {
            if (result.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast("权限被拒绝");
            } else {
                ToastUtil.showToast("权限权限被拒绝-");
            }
        }
    }

    /**
     * A null location and a non-zero error code both become failed results, and the null case uses
     * -1 as its code. No result is built when no callback is set, but the error code is still
     * logged.
     */
    private void onLocationChanged(AMapLocation loc) {

        if (null == loc) {
            LogUtils2.log(TAG, "定位失败，loc is null");
            if (callback != null) {
                AMapResult locationInfo = new AMapResult();
                locationInfo.setSuccess(false);
                locationInfo.setErrorCode(-1);
                locationInfo.setErrorInfo("定位失败，loc is null");
                callback.onResult(locationInfo);
            }
            return;

        }
        LogUtils2.log(TAG, "location.getErrorCode() : " + loc.getErrorCode());
        //解析定位结果
        if (null != callback) {
            AMapResult locationInfo = new AMapResult();
            // Error code 0 means success: both the raw AMap pair and the converted pair are
            // stored, with lonLat[0] as longitude and lonLat[1] as latitude.
            if (loc.getErrorCode() == 0) {
                locationInfo.setSuccess(true);
                locationInfo.setLongitudeGaode(loc.getLongitude());
                locationInfo.setLatitudeGaode(loc.getLatitude());

                // 高德返回的GCJ-02坐标转换为BD-09坐标
                double[] lonLat = CoordinateConverter.convert(loc.getLongitude(), loc.getLatitude());
                locationInfo.setLongitude(lonLat[0]);
                locationInfo.setLatitude(lonLat[1]);

                locationInfo.setAddress(loc.getAddress());
                locationInfo.setLocatoin(loc.getAddress());
            } else {
                locationInfo.setSuccess(false);
                locationInfo.setErrorCode(loc.getErrorCode());
                locationInfo.setErrorInfo(loc.getErrorInfo());
            }
            callback.onResult(locationInfo);
        }
    }

    /**
     * requestEachCombined emits one Permission for the whole array, so onPermissionResult runs
     * once per request.
     */
    public final void requestPermissions() {
        new RxPermissions(activity).requestEachCombined(PERMISSIONS).subscribe(this::onPermissionResult);
    }

    /**
     * 初始化定位
     */
    public final void initClient() {
        // The application context is used so that the client does not hold the activity.
        Context applicationContext = CoreApplication.getInstance().getApplicationContext();
        try {
            // The privacy flags are set before the client is constructed, inside the same try. Any
            // Throwable is swallowed, so on failure locationClient keeps its previous value, which
            // is null on first use.
            AMapLocationClient.updatePrivacyShow(applicationContext, true, true);
            AMapLocationClient.updatePrivacyAgree(applicationContext, true);
            //初始化定位
            locationClient = new AMapLocationClient(applicationContext);
            //初始化参数
            clientOption = createClientOption();
            //设置定位参数
            locationClient.setLocationOption(clientOption);
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The client is built once and reused, so each later call restarts it with the existing
     * option.
     */
    public final void startLocation() {
        if (null == locationClient) {
            initClient();
        }
        //启动定位
        locationClient.startLocation();
    }

}
