/*
 * Caches compressed report payloads as raw strings in the type-2 preferences file, keyed by event
 * time in decimal. Unlike the event cache, it stores the string as given and rebuilds the event
 * time from the key when reading, so keys must parse as longs. It can also add up the byte size of
 * all stored payloads. Reads return the models newest first.
 */
package com.calsalia.app.maia.base.common.report.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsalia.app.maia.base.common.report.model.ReportGzipModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * gzip压缩上报数据的缓存
 *
 */
public class ReportCacheTypeOfGzip extends BaseReportCache {

    public ReportCacheTypeOfGzip(String prefsName) {
        super(prefsName);
    }

    public void deletePreSummitData(ReportGzipModel model) {
        SharedPreferences.Editor edit = getPrefs().edit();
        // This is the same key that savePreSummitData writes for this event time.
        edit.remove(String.valueOf(model.getEventTime()));
        edit.apply();
    }

    public long getPreSummitDataContentLength() {
        long result = 0;
        Map<String, ?> all = getPrefs().getAll();
        // 提交数据初始化
        if (all == null || all.isEmpty()) {
            return result;
        }
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            // getBytes uses the platform default charset, UTF-8 on Android, so characters 128 to
            // 255 from ISO-8859-1 decoding count as two bytes: ten such characters add 20. Keys
            // are not counted.
            result += ((String) value).getBytes().length;
        }
        return result;
    }

    /**
     * 所有缓存的数据
     *
     * @return 按事件时间倒序的缓存数据列表
     */
    public List<ReportGzipModel> getPreSummitDataList() {
        Map<String, ?> all = getPrefs().getAll();
        // 提交数据初始化
        List<ReportGzipModel> list;
        if (all == null || all.isEmpty()) {
            list = new ArrayList<>();
            return list;
        }
        list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            try {
                ReportGzipModel model = new ReportGzipModel();
                // A key that is not a decimal long throws NumberFormatException; that entry is
                // skipped after its stack trace is printed.
                model.setEventTime(Long.parseLong(key));
                // The String setter stores the text unchanged, with no second decoding.
                model.setGzipString((String) value);
                list.add(model);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // Newest first: larger event times sort before smaller ones.
        Collections.sort(list, new Comparator<ReportGzipModel>() {
            @Override
            public int compare(ReportGzipModel o1, ReportGzipModel o2) {
                long t1 = o1.getEventTime();
                long t2 = o2.getEventTime();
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

    /**
     * 保存数据
     *
     * @param gzipModel
     */
    public void savePreSummitData(ReportGzipModel gzipModel) {
        if (gzipModel == null) {
            return;
        }
        if (gzipModel.getEventTime() <= 0) {
            // A non-positive time becomes the current milliseconds on the caller's object before
            // it is used as the key.
            gzipModel.setEventTime(System.currentTimeMillis());
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(String.valueOf(gzipModel.getEventTime()), gzipModel.getGzipString());
        editor.apply();
    }

    @Override
    public int getCacheType() {
        return 2;
    }
}
