/*
 * Singleton that gets a one-off device position from the platform LocationManager by combining
 * network and GPS updates. initGpsRequest registers two listeners that cache each fix in a
 * volatile field, and getBestLocation prefers the GPS fix. getLocationSync asks for runtime
 * permission when needed. getLocationSyncAfterRequestPermission then validates the service,
 * registers again if required, and runs three executor tasks: stamp a start time, poll for a fix
 * until timeout, and post the result to the main thread. After each answer the listeners are
 * removed and mIsInitSuccess is cleared.
 */
package com.calsalia.app.maia.base.common.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.functions.Consumer;

@SuppressLint("MissingPermission")
public final class MaiaGoogleLocationManager {
    /**
     * 最多等待多久
     */
    private static final long MAX_WAIT_TIME = 30 * 1000;

    /**
     * Fine and coarse location must both be granted; checkPermissionAllGranted fails on the first
     * one missing.
     */
    private static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * Receives every outcome as a MaiaLocation whose code tells success from failure; failed
     * checks call back synchronously, the final result comes on the main thread.
     */
    public interface Callback {
        void onResult(MaiaLocation location);
    }

    /**
     * True while listeners are registered by a successful initGpsRequest; cleared after each
     * answer so the next request registers again.
     */
    private boolean mIsInitSuccess;
    /**
     * Written by the first executor task and read by the polling task, so the wait depends on that
     * task running first.
     */
    private long mStartTime;

    private static MaiaGoogleLocationManager mInstance;

    public static MaiaGoogleLocationManager getInstance() {
        if (mInstance == null) {
            synchronized (MaiaGoogleLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new MaiaGoogleLocationManager();
                }
            }
        }
        return mInstance;
    }

    private MaiaGoogleLocationManager() {
        mLocationManager = (LocationManager) GlobalConfig.getApplication().getSystemService(Service.LOCATION_SERVICE);
        mIsInitSuccess = initGpsRequest();
    }

    private volatile Location mNetworkLocation;
    private volatile Location mGpsLocation;

    private boolean checkLocationManagerNotNull() {
        if (null == mLocationManager) {
            mLocationManager = (LocationManager) GlobalConfig.getApplication().getSystemService(Service.LOCATION_SERVICE);
        }
        return null != mLocationManager;
    }

    private boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as missing.
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * GPS wins whenever both are cached; returns null until either listener has delivered a fix.
     */
    private Location getBestLocation() {
        if (mGpsLocation != null) {
            return mGpsLocation;
        }
        if (mNetworkLocation != null) {
            return mNetworkLocation;
        }
        return null;
    }

    /**
     * Stores the latest network fix for getBestLocation; the other callbacks are empty.
     */
    private LocationListener mNetworkLocationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            // Fixes stay cached after updates are removed, until the next request registers the
            // listeners again.
            mNetworkLocation = location;
            LogUtils.e("latitude ：" + location.getLatitude() + " ；longitude = " + location.getLongitude());
        }
    };

    private LocationListener mGpsLocationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        // 当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            mGpsLocation = location;
        }
    };

    private boolean initGpsRequest() {
        // Requires a manager, both permissions and at least one enabled provider; otherwise
        // nothing is registered and false is returned.
        if (checkLocationManagerNotNull() && checkPermissionAllGranted() && isOPen()) {
            try {
                // Updates come at most every 1000 ms and after at least 100 m of movement; each
                // registration has its own try, so a failure on one provider still lets the other
                // register.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100,
                        mNetworkLocationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100,
                        mGpsLocationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true once the checks pass, even if both registrations threw.
            return true;
        }
        return false;
    }

    /**
     * gps或网络定位是否开启
     *
     * @return gps或网络定位是否开启
     */
    private boolean isOPen() {
        // 通过GPS卫星定位
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider alone counts as open; for example, GPS off with network on still returns
        // true.
        if (gps || network) {
            return true;
        }
        return false;
    }

    private LocationManager mLocationManager;

    private void removeAllUpdates() {
        if (null == mLocationManager) {
            return;
        }
        try {
            if (null != mNetworkLocationListener) {
                mLocationManager.removeUpdates(mNetworkLocationListener);
            }
            if (null != mGpsLocationListener) {
                mLocationManager.removeUpdates(mGpsLocationListener);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void getLocationSync(final Callback callback) {
        getLocationSync(MAX_WAIT_TIME, callback);
    }

    /**
     * Checks run in a fixed order and report the first failure: no manager gives 1002, missing
     * permission 1001, and both providers off 1000.
     */
    public void getLocationSyncAfterRequestPermission(final long maxWaitTime, final Callback callback) {
        if (!checkLocationManagerNotNull()) {
            callback.onResult(new MaiaLocation(null, null, 0, "无法获取GPS信息", 1002));
            return;
        }
        if (!checkPermissionAllGranted()) {
            callback.onResult(new MaiaLocation(null, null, 0, "用户未授权", 1001));
            return;
        }
        // A closed service ends here with code 1000; otherwise, if listeners are not registered,
        // both caches are cleared before registering so the wait below cannot return a fix left
        // from an earlier request.
        if (!isOPen()) {
            callback.onResult(new MaiaLocation(null, null, 0, "GPS服务未开启", 1000));
            return;
        } else if (!mIsInitSuccess) {
            // Registers the listeners now if construction could not, for example because
            // permission was granted only later, or if a previous request removed them.
            mGpsLocation = null;
            mNetworkLocation = null;
            mIsInitSuccess = initGpsRequest();
        }

        // The first task stamps the start time that the polling task measures its timeout from.
        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {
                mStartTime = System.currentTimeMillis();
            }
        });

        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms; with maxWaitTime 5000 and no fix, the loop exits after
                // roughly 25 sleeps, and an interrupt only cuts one sleep short.
                while (getBestLocation() == null && ((System.currentTimeMillis() - mStartTime) <= maxWaitTime)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Posts to the main looper, so the callback, listener removal and flag reset all run on
        // the main thread.
        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // No fix within the timeout is reported as code 1002; a fix is reported
                        // with code 0 and location type 0.
                        if (getBestLocation() == null) {
                            callback.onResult(new MaiaLocation(null, null, 0, "无法获取GPS信息", 1002));
                        } else {
                            callback.onResult(new MaiaLocation(getBestLocation().getLatitude(),
                                    getBestLocation().getLongitude(), 0, "成功", 0));
                        }
                        // mIsInitSuccess is reset after this, so later calls register the
                        // listeners again and wait for a fresh fix.
                        removeAllUpdates();
                        mIsInitSuccess = false;
                    }
                });
            }
        });
    }

    public void getLocationSync(final long maxWaitTime, final Callback callback) {
        // Runtime permission prompts exist only from API 23 (M); below that, or when already
        // granted, the call goes straight to the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
            Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
            // RxPermissions needs a FragmentActivity; without one on top, the call fails with 1001
            // and shows no prompt.
            if (!(topActivity instanceof FragmentActivity)) {
                callback.onResult(new MaiaLocation(null, null, 0, "用户未授权", 1001));
                return;
            }

            new com.tbruyelle.rxpermissions3.RxPermissions((FragmentActivity) topActivity).request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        getLocationSyncAfterRequestPermission(maxWaitTime, callback);
                    } else {
                        callback.onResult(new MaiaLocation(null, null, 0, "用户未授权", 1001));
                    }
                }
            });
        } else {
            getLocationSyncAfterRequestPermission(maxWaitTime, callback);
        }
    }
}
