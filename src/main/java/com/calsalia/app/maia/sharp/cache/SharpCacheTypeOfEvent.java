/*
 * Persists pending events in a multi-process MMKV store, one JSON string per event keyed by the
 * event id, and reads them back for upload. Saving stamps a missing event time. Reading decodes
 * every key and sorts the events newest first. The length query compresses that sorted list with
 * the request builder to measure the upload body. Deleting one event, a list or everything removes
 * keys from the same store. The static block initializes MMKV before the holder class opens the
 * store, and every access goes through getPrefs.
 */
package com.calsalia.app.maia.sharp.cache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;
import com.calsalia.app.maia.sharp.model.SharpCacheEventModel;
import com.calsalia.app.maia.sharp.util.JsonUtils;
import com.calsalia.app.maia.sharp.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpNetRequestUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存的事件
 * 采用MMKV来进行缓存
 */
@SuppressLint("ApplySharedPref")
public class SharpCacheTypeOfEvent {
    // mmkv缓存的key
    private static final String MA_KV_DATA = "MA_KV_DATA_SHARP_EVENT";

    /**
     * 类加载的时候触发的初始化
     */
    static {
        // Needs the application context to be set in the global config already, because it is read
        // here when the class loads.
        MMKV.initialize(SharpGlobalConfig.getApplicationContext());
    }

    /**
     * 清除所有缓存的事件
     */
    public static void clearAll() {
        getPrefs().clearAll();
    }

    /**
     * 删除缓存的单个事件
     */
    public static void deletePreSummitData(SharpCacheEventModel event) {
        getPrefs().removeValueForKey(event.getId());
    }

    /**
     * 获取缓存事件压缩后的body长度，需要进行压缩数据，才能上传
     *
     * @return 错误或者失败的时候，返回小于或者等于0
     */
    public static long getPreSummitDataContentLength() {
        List<SharpCacheEventModel> list = getPreSummitDataList();
        // An empty cache returns 0 without compressing anything, and a null compressed body also
        // returns 0, so callers treat any non-positive result as nothing to upload or a failure.
        if (list.isEmpty()) return 0;
        byte[] data = SharpNetRequestUtils.buildCompressedRequestBody(list);
        if (data == null) return 0;
        return data.length;
    }

    /**
     * 获取一堆缓存事件，排序是最新事件优先
     */
    public static List<SharpCacheEventModel> getPreSummitDataList() {
        String[] ids = getPrefs().allKeys();
        if (ids != null && ids.length > 0) {
            List<SharpCacheEventModel> list = new ArrayList<>();
            for (String id : ids) {
                if (TextUtils.isEmpty(id)) continue;
                // An entry whose JSON does not decode to a model is skipped, so one bad entry does
                // not stop the rest of the read.
                SharpCacheEventModel model = JsonUtils.fromJson(SharpCacheTypeOfEvent.getPrefs().decodeString(id), SharpCacheEventModel.class);
                if (model != null) {
                    list.add(model);
                }
            }
            //根据事件的时间排序
            Collections.sort(list, new Comparator<SharpCacheEventModel>() {
                @Override
                public int compare(SharpCacheEventModel o1, SharpCacheEventModel o2) {
                    long t1 = o1.getEventTime();
                    long t2 = o2.getEventTime();
                    //时间戳大的时间比较新，需要排在前面, 时间戳小的事件比较早，需要排在后面
                    if (t2 > t1) {
                        return 1;
                    } else if (t2 < t1) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            return list;
        }
        // When there are no keys the result is an immutable empty list, so callers must not add to
        // it.
        return Collections.emptyList();
    }

    private static MMKV getPrefs() {
        // The holder class is only initialized on this first call, which comes after the static
        // block above has initialized MMKV.
        return SharedPreferencesHolder.PREFERENCES;
    }

    /**
     * 缓存事件
     */
    public static boolean savePreSummitData(SharpCacheEventModel event) {
        if (event == null) return false;

        // A zero or negative time is replaced with the current wall-clock millis, so the
        // newest-first sort has a value to use. This changes the caller's event object.
        if (event.getEventTime() <= 0) {
            // 生产一个时间戳的监控事件
            event.setEventTime(System.currentTimeMillis());
        }
        // The event id is the key, so saving an event with an existing id overwrites the stored
        // copy. Returns the MMKV write result.
        return getPrefs().encode(event.getId(), JsonUtils.toJson(event));
    }

    /**
     * 删除缓存的一组事件
     *
     * @param all 待删除的事件
     */
    public static void deletePreSummitData(List<SharpCacheEventModel> all) {
        if (all != null && all.size() > 0) {
            List<String> toRemoveIds = new ArrayList<>(all.size());
            for (SharpCacheEventModel s : all) {
                toRemoveIds.add(s.getId());
            }
            // Removes all the collected ids in one batch call instead of one call per event.
            getPrefs().removeValuesForKeys(toRemoveIds.toArray(new String[0]));
        } else {
            LogUtils.i("deletePreSummitData|list|指定删除缓存中的数据不能为空");
        }
    }

    /**
     * 缓存一组事件
     */
    public static void savePreSummitData(List<SharpCacheEventModel> list) {
        if (list != null && !list.isEmpty()) {
            for (SharpCacheEventModel l : list) {
                // Each event goes through the single-event save, so each gets the same time-stamp
                // rule. The per-event write results are discarded.
                SharpCacheTypeOfEvent.savePreSummitData(l);
            }
        }
    }

    public static class SharedPreferencesHolder {
        // 2: 多进程模式
        private static final MMKV PREFERENCES = MMKV.mmkvWithID(MA_KV_DATA, 2);

        private SharedPreferencesHolder() {
            // do nothing
        }
    }
}
