/*
 * Caches report models of one class as JSON strings in the type-1 preferences file, keyed by each
 * model's event time written in decimal. Saving gives models without a positive event time the
 * current time. Reading parses every string entry back into the class passed to the constructor
 * and returns the models newest first. Removing a list reads all entries, drops those matching by
 * event time, clears the file and writes the rest back. Because the event time is the key, two
 * models with the same time overwrite each other.
 */
package com.calsalia.app.maia.base.common.report.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calsalia.app.maia.base.common.report.model.BaseReportModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * report 实体类对象 缓存
 */
public class ReportCacheTypeOfEvent<M extends BaseReportModel> extends BaseReportCache  {

    /**
     * Gson rebuilds each stored JSON string as this class, so it has to match the type parameter
     * M.
     */
    private Class<M> mActualClass;

    public ReportCacheTypeOfEvent(String prefsName, Class<M> actualClass) {
        super(prefsName);
        this.mActualClass = actualClass;
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        /**
         * apply 不同于commit，apply没有返回值而commit返回boolean表明修改是否提交成功
         * apply异步将数据写入文件 而commit进行同步写，commit会等写成功才返回
         */
        editor.apply();
    }

    /**
     * 移除单条数据
     * @param model
     */
    public void deletePreSummitData(M model) {
        SharedPreferences.Editor edit = getPrefs().edit();
        // Only the entry whose key equals this model's event time is removed, the same key that
        // save writes; a null model throws NullPointerException here.
        edit.remove(String.valueOf(model.getEventTime()));
        edit.apply();
    }


    /**
     * 获取所有上报缓存数据
     * @return
     */
    public List<M> getPreSummitDataList() {
        Map<String, ?> all = getPrefs().getAll();
        // 提交数据初始化
        List<M> list;
        // A missing or empty file still yields a new mutable list, never null.
        if (all == null || all.isEmpty()) {
            list = new ArrayList<>();
            return list;
        }
        list = new ArrayList<>();
        M model;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            Object value = entry.getValue();
            // Values stored under another type, such as a long, are skipped so they do not break
            // the read.
            if (!(value instanceof String)) {
                continue;
            }
            model = null;
            // Malformed JSON is swallowed and the entry is skipped, but it stays in the file.
            try {
                model = GSON.fromJson((String) value, mActualClass);
            } catch (Exception ignored) {
            }
            if (model == null) {
                continue;
            }
            list.add(model);

        }
        // Sorts by descending event time: with times 5 and 9, compare(5, 9) returns 1, so 9 comes
        // first; comparing instead of subtracting keeps large longs from overflowing.
        Collections.sort(list, new Comparator<BaseReportModel>() {
            @Override
            public int compare(BaseReportModel o1, BaseReportModel o2) {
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
     * 移除列表数据
     * @param requestList
     */
    public void deletePreSummitData(List<M> requestList) {
        if (requestList == null || requestList.size() <= 0) {
            return;
        }
        // The work uses freshly parsed entries, so only entries that parse are written back below.
        List<M> originList = getPreSummitDataList();
        if (originList.size() <= 0) {
            return;
        }
        M req;
        M current;
        List<M> deleteList = new ArrayList<>();
        for (int i = 0; i < requestList.size(); i++) {
            req = requestList.get(i);
            if (req == null) {
                continue;
            }
            for (int j = 0; j < originList.size(); j++) {
                current = originList.get(j);
                if (current == null) {
                    continue;
                }
                // Matching uses event time alone, so every cached model with a request's time is
                // removed even if its other fields differ.
                if (current.getEventTime() == req.getEventTime()) {
                    deleteList.add(current);
                }
            }
        }
        originList.removeAll(deleteList);
        // The file is emptied first, then the remaining models are written back under their
        // event-time keys, so afterwards it holds exactly originList.
        clearAll();
        SharedPreferences.Editor editor = getPrefs().edit();
        for (int i = 0; i < originList.size(); i++) {
            req = originList.get(i);
            if (req != null) {
                editor.putString(String.valueOf(req.getEventTime()), GSON.toJson(req));
            }
        }
        editor.apply();
    }

    /**
     * 保存单条数据
     * @param request
     */
    public void savePreSummitData(M request) {
        if (request == null) {
            return;
        }
        // A non-positive time is replaced with the current milliseconds on the caller's own
        // object, so the caller can see the key used.
        if (request.getEventTime() <= 0) {
            request.setEventTime(System.currentTimeMillis());
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(String.valueOf(request.getEventTime()), GSON.toJson(request));
        editor.apply();
    }

    /**
     * 保存上报缓存数据
     * @param requestList
     */
    public void savePreSummitData(List<M> requestList) {
        if (requestList == null || requestList.isEmpty()) {
            return;
        }
        M request;
        SharedPreferences.Editor editor = getPrefs().edit();
        for (int i = 0; i < requestList.size(); i++) {
            request = requestList.get(i);
            if (request == null) {
                continue;
            }
            if (request.getEventTime() <= 0) {
                // Adding the index keeps keys distinct within one batch: three untimed models
                // saved at time T get T, T+1 and T+2 instead of all sharing T.
                request.setEventTime(System.currentTimeMillis() + i);
            }
            String key = String.valueOf(request.getEventTime());
            String value = GSON.toJson(request);
            // putString replaces any entry already stored under the same event time.
            editor.putString(key, value);
        }
        editor.apply();
    }

    @Override
    public int getCacheType() {
        return 1;
    }

}
