/*
 * Holds process-wide settings for the reporting code in static fields: the application context,
 * app key, environment value, upload interval and size threshold. Each getter returns a value set
 * through a setter if there is one. Otherwise it reads the manifest meta-data once, falls back to
 * a default and caches the result. init stores the context, resolves the key and environment,
 * records the current time as the last request time, and then requires a non-empty app key.
 */
package com.calsalia.app.maia.sharp.config;

import android.content.Context;
import android.text.TextUtils;

import com.calsalia.app.maia.sharp.cache.SharpCacheTypeOfRequest;
import com.calsalia.app.maia.sharp.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpAppUtils;

/**
 * 全局配置，meta-data来进行配置
 * 1.APPKEY
 * 2.env
 */
public class SharpGlobalConfig {

    /**
     * 180000 ms, the upload interval used when neither a setter nor meta-data gives one.
     */
    public static final long THRESHOLD_INTERVAL = 3 * 60 * 1000L;//3分钟
    /**
     * 51200 bytes, the default threshold for the compressed body size.
     */
    public static final long THRESHOLD_CONTENT_LENGTH = 50 * 1024L;

    private static Context sApplicationContext;
    private static String sAppKey;
    private static String sAppEnv;
    private static long sThresholdOfInterval;
    private static long sThresholdOfContentLength;

    private static void checkInit() {
        if (TextUtils.isEmpty(sAppKey)) {
            throw new IllegalArgumentException("Please config the meta-data tag named " +
                    "MAIA_APP_KEY in your AndroidManifest.xml");
        }
    }

    private static void doInit(Context context) {
        // Must be set first, because the meta-data reads below use it and loading the request
        // cache class runs MMKV.initialize with this context.
        sApplicationContext = context.getApplicationContext();
        sAppKey = getAppKey();
        sAppEnv = getAppEnv();
        // Recording the current time as the last request time restarts the interval on each
        // initialization. It runs before the key check, so the time is written even when init then
        // throws.
        SharpCacheTypeOfRequest.updateRequestTime(System.currentTimeMillis());
        checkInit();
    }

    /**
     * 获取环境
     * {@link com.calsalia.app.maia.sharp.env.SharpEnvironmentType}
     *
     * @return 返回环境值，默认是生产环境
     */
    public static String getAppEnv() {
        // With no meta-data the value becomes "0", which matches the production enum value. A
        // value that was set is returned unchanged, even if it matches no environment.
        LogUtils.i("参数配置|sAppEnv|默认|" + sAppEnv);
        if (!TextUtils.isEmpty(sAppEnv)) {
            return sAppEnv;
        }
        LogUtils.i("参数配置|metaDataEnv");
        Object metaDataEnv = SharpAppUtils.readMetaData(getApplicationContext(), "MAIA_ENV");
        LogUtils.i("参数配置|metaDataEnv|" + metaDataEnv);
        if (metaDataEnv != null) {
            sAppEnv = String.valueOf(metaDataEnv);
        } else {
            sAppEnv = String.valueOf(0);
        }
        return sAppEnv;
    }

    public static String getAppKey() {
        if (!TextUtils.isEmpty(sAppKey)) {
            return sAppKey;
        }
        // The empty-string fallback is cached, but the isEmpty check above means each later call
        // reads the meta-data again.
        Object metaDataAppKey = SharpAppUtils.readMetaData(getApplicationContext(), "MAIA_APP_KEY");
        if (metaDataAppKey != null) {
            sAppKey = String.valueOf(metaDataAppKey);
        } else {
            sAppKey = "";
        }
        return sAppKey;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static long getThresholdOfContentLength() {
        LogUtils.i("参数配置|metaContentLengthThreshold|默认|" + sThresholdOfContentLength);
        if (sThresholdOfContentLength > 0) {
            return sThresholdOfContentLength;
        }
        Object metaDataContentLength = SharpAppUtils.readMetaData(getApplicationContext(), "MAIA_SHARP_CONTENT_LENGTH");
        LogUtils.i("参数配置|metaContentLengthThreshold|" + metaDataContentLength);
        if (metaDataContentLength != null) {
            // A meta-data value that is not a whole number makes Long.parseLong throw
            // NumberFormatException.
            sThresholdOfContentLength = Long.parseLong(String.valueOf(metaDataContentLength));
        } else {
            sThresholdOfContentLength = THRESHOLD_CONTENT_LENGTH;
        }
        return sThresholdOfContentLength;
    }

    public static long getThresholdOfInterval() {
        LogUtils.i("参数配置|sThresholdOfInterval|默认|" + sThresholdOfInterval);
        // Only a positive cached value returns early. A setter value of 0 or less sends the next
        // call back to the meta-data and then to the 180000 ms default.
        if (sThresholdOfInterval > 0) {
            return sThresholdOfInterval;
        }
        LogUtils.i("参数配置|metaInterval");
        Object metaDataInterval = SharpAppUtils.readMetaData(getApplicationContext(), "MAIA_SHARP_INTERVAL");
        LogUtils.i("参数配置|metaInterval|" + metaDataInterval);
        if (metaDataInterval != null) {
            sThresholdOfInterval = Long.parseLong(String.valueOf(metaDataInterval));
        } else {
            sThresholdOfInterval = THRESHOLD_INTERVAL;
        }
        return sThresholdOfInterval;
    }

    public static void init(Context context) {
        // Once the context, key and environment are all non-empty, repeated calls do nothing.
        // While the key is empty, init runs again on every call.
        if (isInit()) return;
        doInit(context);
    }

    private static boolean isInit() {
        return sApplicationContext != null
                && !TextUtils.isEmpty(sAppKey)
                && !TextUtils.isEmpty(sAppEnv);
    }

    /**
     * 手动配置环境
     */
    public static void setAppEnv(String appEnv) {
        SharpGlobalConfig.sAppEnv = appEnv;
    }

    /**
     * 手动配置AppKey
     */
    public static void setAppKey(String appKey) {
        SharpGlobalConfig.sAppKey = appKey;
    }

    /**
     * 手动配置上传请求的内容长度阈值
     */
    public static void setThresholdOfContentLength(long length) {
        // As with the interval, a value of 0 or less makes the getter fall back to the meta-data
        // or the default.
        SharpGlobalConfig.sThresholdOfContentLength = length;
    }

    /**
     * 手动配置上传时间间隔
     *
     * @param interval 上传请求时间间隔，如果小于或者等于0，则读取meta-data配置，默认是180秒
     */
    public static void setThresholdOfInterval(long interval) {
        SharpGlobalConfig.sThresholdOfInterval = interval;
    }
}
