/*
 * Stores a single timestamp of the last upload request in its own multi-process MMKV store,
 * separate from the event store. The static block initializes MMKV before the holder opens the
 * store on first use.
 */
package com.calsalia.app.maia.sharp.cache;

import android.annotation.SuppressLint;

import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;
import com.tencent.mmkv.MMKV;

/**
 * 缓存的请求数据
 */
@SuppressLint("ApplySharedPref")
public class SharpCacheTypeOfRequest {
    private static final String TAG = SharpCacheTypeOfRequest.class.getSimpleName();
    // mmkv缓存的key
    private static final String MA_KV_DATA = "MA_KV_DATA_SHARP_EVENT_REPORT_TIME";
    // MMKV存储的名字
    private static final String PREFS_PREPARE_REQUEST = "sharp-prefs-request";

    /**
     * 类加载的时候触发的初始化
     */
    static {
        MMKV.initialize(SharpGlobalConfig.getApplicationContext());
    }

    /**
     * 获取上次请求的时间戳
     */
    public static long getLastRequestTime() {
        // Returns 0 when no time has been stored yet.
        return getPrefs().decodeLong(MA_KV_DATA, 0L);
    }

    private static MMKV getPrefs() {
        return SharedPreferencesHolder.PREFERENCES;
    }

    /**
     * 存储请求的时间戳
     */
    public static boolean updateRequestTime(long currentTimestamp) {
        // Overwrites the one stored value and returns the MMKV write result.
        return getPrefs().encode(MA_KV_DATA, currentTimestamp);
    }

    public static class SharedPreferencesHolder {
        // 2: 多进程模式
        private static final MMKV PREFERENCES = MMKV.mmkvWithID(PREFS_PREPARE_REQUEST, 2);

        private SharedPreferencesHolder() {
            // do nothing
        }
    }

}
