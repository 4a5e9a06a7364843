/*
 * Reports app check, download, run, upgrade and page-load events through the SharpUtils event
 * calls under the Maia tag. Each public method builds a fresh parameter map that always holds
 * appKey, adds failType, code and message for failure events and url, size, currVersion or time
 * where relevant, then passes it with a fixed event id to writeEventVersion and logs the event.
 * writeEventVersion chooses immediate or normal sending from the immediatelyReport flag.
 */
package com.calsalia.app.maia.webkit.common;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpUtils;

import java.util.HashMap;
import java.util.Map;

public class WebkitSharp {
    private static final String TAG = "Maia";
    private static final String APP_KEY = "appKey";
    private static final String FAIL_TYPE = "failType";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String URL = "url";
    private static final String SIZE = "size";
    private static final String DETAIL = "detail";
    /**
     * Starts false by Java default and is read by both writeEventVersion overloads to choose
     * between immediate and normal sending.
     */
    private static boolean immediatelyReport;

    /**
     * Each call returns a new HashMap, so callers may add keys without affecting other events.
     */
    private static Map<String, Object> getCommonParam(String appKey) {
        Map<String, Object> param = new HashMap<>();
        param.put(APP_KEY, appKey);
        return param;
    }

    /**
     * code is stored boxed as an Integer; a null failType or message is stored as a null value,
     * which HashMap permits.
     */
    private static Map<String, Object> getCommonParamFail(String appKey, String failType, int code, String message) {
        Map<String, Object> param = new HashMap<>();
        param.put(APP_KEY, appKey);
        param.put(FAIL_TYPE, failType);
        param.put(CODE, code);
        param.put(MESSAGE, message);
        return param;
    }

    /**
     * 访问检查接口
     */
    public static void maiaFAppCheck(String appKey) {
        writeEventVersion("MaiaFAppCheck", getCommonParam(appKey));
        LogUtils.d("MaiaFAppCheck");
    }

    /**
     * 检查接口失败
     */
    public static void maiaFAppCheckFail(String appKey, String failType, int code, String message) {
        writeEventVersion("MaiaFAppCheckFail", getCommonParamFail(appKey, failType, code, message));
        LogUtils.d("MaiaFAppCheckFail");
    }

    /**
     * 检查接口成功且没有新版本
     */
    public static void maiaFAppCheckNoNewVersion(String appKey, String currVersion) {
        // currVersion is added on top of the common map, so this event carries only appKey and
        // currVersion.
        Map<String, Object> param = getCommonParam(appKey);
        param.put("currVersion", currVersion);
        writeEventVersion("MaiaFAppCheckNoNewVersion", param);
        LogUtils.d("MaiaFAppCheckNoNewVersion");
    }

    /**
     * 下载
     */
    public static void maiaFAppDownload(String appKey, String size) {
        Map<String, Object> param = getCommonParam(appKey);
        param.put(SIZE, size);
        writeEventVersion("MaiaFAppDownload", param);
        LogUtils.d("MaiaFAppDownload");
    }

    /**
     * 请求应用打开
     */
    public static void maiaFAppRun(String appKey) {
        writeEventVersion("MaiaFAppRun", getCommonParam(appKey));
        LogUtils.d("MaiaFAppRun");
    }

    /**
     * 应用打开失败
     */
    public static void maiaFAppRunFail(String appKey, String failType, int code, String message) {
        writeEventVersion("MaiaFAppRunFail", getCommonParamFail(appKey, failType, code, message));
        LogUtils.d("MaiaFAppRunFail");
    }

    /**
     * 应用打开成功
     */
    public static void maiaFAppRunSuccess(String appKey) {
        writeEventVersion("MaiaFAppRunSuccess", getCommonParam(appKey));
        LogUtils.d("MaiaFAppRunSuccess");
    }

    /**
     * 应用更新失败
     */
    public static void maiaFAppUpFail(String appKey, String failType, int code, String message) {
        writeEventVersion("MaiaFAppUpFail", getCommonParamFail(appKey, failType, code, message));
        LogUtils.d("MaiaFAppUpFail");
    }

    /**
     * 应用更新成功
     */
    public static void maiaFAppUpSuccess(String appKey) {
        writeEventVersion("MaiaFAppUpSuccess", getCommonParam(appKey));
        LogUtils.d("MaiaFAppUpSuccess");
    }

    /**
     * 应用升级
     */
    public static void maiaFAppUpgrade(String appKey) {
        writeEventVersion("MaiaFAppUpgrade", getCommonParam(appKey));
        LogUtils.d("MaiaFAppUpgrade");
    }

    /**
     * 网页加载失败
     */
    public static void maiaWKLoadFailed(String appKey, String url, String failType, int code, String message) {
        // url is added to the failure map, and unlike most events here the whole map is written to
        // the log.
        Map<String, Object> param = getCommonParamFail(appKey, failType, code, message);
        param.put(URL, url);
        writeEventVersion("MaiaWKLoadFailed", param);
        LogUtils.d("MaiaWKLoadFailed:" + param.toString());
    }

    /**
     * URL加载时间耗时。
     */
    public static void maiaWKLoadTime(String appKey, String url, long time) {
        Map<String, Object> param = getCommonParam(appKey);
        param.put(URL, url);
        // time travels as an ordinary parameter entry, boxed as a Long, alongside url.
        param.put("time", time);
        writeEventVersion("MaiaWKLoadTime", param);
        LogUtils.d("MaiaWKLoadTime");
    }

    /**
     * 网页监控
     */
    public static void maiaWKMonitor(String appKey, String url, String failType, int code, String message) {
        // Same shape as maiaWKLoadFailed but under the MaiaWKMonitor event id, again logging the
        // full map.
        Map<String, Object> param = getCommonParamFail(appKey, failType, code, message);
        param.put(URL, url);
        writeEventVersion("MaiaWKMonitor", param);
        LogUtils.d("MaiaWKMonitor" + param.toString());
    }

    /**
     * Every event goes out with the same tag and the same fixed version string; only the sending
     * mode varies.
     */
    private static void writeEventVersion(String eventId, Map<String, Object> params) {
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), eventId, TAG, "3.2.3.1", params);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), eventId, TAG, "3.2.3.1", params);
        }
    }


    /**
     * Works like the overload above but forwards an explicit time value to the matching SharpUtils
     * methods.
     */
    private static void writeEventVersion(String eventId, long time, Map<String, Object> params) {
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), eventId, time, TAG, "3.2.3.1", params);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), eventId, time, TAG, "3.2.3.1", params);
        }
    }
}
