/*
 * Singleton that gets a one-off position from the Tencent location SDK and returns it as a
 * MaiaLocation. getLocationSync asks for runtime permission on API 23 and above.
 * getLocationSyncAfterRequestPermission then issues a single fresh request whose listener turns
 * the SDK result into mLocation. Two executor tasks then clear mLocation and stamp the start time,
 * and poll until mLocation is set or the timeout passes. The callback then runs on the main thread
 * with whatever mLocation holds, which is null on timeout.
 */
package com.calsalia.app.maia.base.common.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.functions.Consumer;

@SuppressLint("MissingPermission")
public final class MaiaTencentLocationManager {
    /**
     * 最多等待多久
     */
    private static final long MAX_WAIT_TIME = 30 * 1000;

    /**
     * All four permissions, including storage and extra location commands, must be granted before
     * a request proceeds.
     */
    private static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    public interface Callback {
        void onResult(MaiaLocation location);
    }

    private long mStartTime;

    private static MaiaTencentLocationManager mInstance;

    /**
     * Shared between the SDK listener, which sets it, and the executor tasks, which clear and poll
     * it; volatile so the polling thread sees the write.
     */
    private volatile MaiaLocation mLocation;

    public static MaiaTencentLocationManager getInstance() {
        if (mInstance == null) {
            synchronized (MaiaTencentLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new MaiaTencentLocationManager();
                }
            }
        }
        return mInstance;
    }

    private boolean checkPermissionAllGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != 0) {
                return false;
            }
        }
        return true;
    }

    private TencentLocationListener mTencentLocationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // Error 0 gives a full address result with code 0; errors 1 and 2 keep their numbers
            // as codes, and any other error becomes 404.
            if (error == 0) {
                mLocation = new MaiaLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), 1,
                        location.getAddress(), location.getAreaStat(), location.getNation(), location.getProvince(),
                        location.getCity(), location.getCityCode(), location.getDistrict(), location.getStreet(),
                        location.getTown(), location.getVillage(), "定位成功", 0);
            } else if (error == 1) {
                mLocation = new MaiaLocation(null, null, 1, "网络问题引起的定位失败", 1);
            } else if (error == 2) {
                mLocation = new MaiaLocation(null, null, 1, "GPS, Wi-Fi 或基站错误引起的定位失败", 2);
            } else {
                mLocation = new MaiaLocation(null, null, 1, "未知原因引起的定位失败", 404);
            }

            LogUtils.i("======== 移除位置监听器成功 ========");
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };

    private void getLocationSyncAfterRequestPermission(final long maxWaitTime, final Callback callback) {
        // Checked again here because the pre-M path in getLocationSync skips the check.
        if (!checkPermissionAllGranted()) {
            callback.onResult(new MaiaLocation(null, null, 1, "用户未授权", 1001));
            return;
        }
        // One-shot request with a null request object, delivered to the listener on the main
        // looper.
        TencentLocationManager.getInstance(GlobalConfig.getApplication())
                .requestSingleFreshLocation(null, mTencentLocationListener, Looper.getMainLooper());

        // Clears the previous result and stamps the start time; the polling task measures its
        // timeout from here.
        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {
                mLocation = null;
                mStartTime = System.currentTimeMillis();
            }
        });

        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms; with the default 30 000 ms and no fix, about 150 sleeps pass
                // before giving up.
                while (mLocation == null && ((System.currentTimeMillis() - mStartTime) <= maxWaitTime)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posting to the main looper means the callback always runs on the main thread,
                // and it receives null if no fix arrived in time.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(mLocation);
                        }
                        LogUtils.i(new Gson().toJson(mLocation));
                    }
                });
            }
        });
    }

    public void getLocationSync(final Callback callback) {
        getLocationSync(MAX_WAIT_TIME, callback);
    }

    /**
     * 获取当前坐标
     *
     * @param maxWaitTime 最长等待时间（毫秒）
     * @param callback 回调
     */
    public void getLocationSync(final long maxWaitTime, final Callback callback) {
        // Below API 23, or when the permissions are already granted, the call goes straight to the
        // request; otherwise a prompt is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
            Activity topActivity = TopActivityProvider.getInstance().getTopActivity();

            // RxPermissions needs a FragmentActivity; without one on top, this reports code 1002
            // rather than 1001.
            if (!(topActivity instanceof FragmentActivity)) {
                callback.onResult(new MaiaLocation(null, null, 1, "无法获取GPS信息", 1002));
                return;
            }

            new com.tbruyelle.rxpermissions3.RxPermissions((FragmentActivity) topActivity).request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        // RxPermissions reports true only when all four permissions were granted.
                        getLocationSyncAfterRequestPermission(maxWaitTime, callback);
                    } else {
                        callback.onResult(new MaiaLocation(null, null, 1, "用户未授权", 1001));
                    }
                }
            });
        } else {
            getLocationSyncAfterRequestPermission(maxWaitTime, callback);
        }
    }
}
