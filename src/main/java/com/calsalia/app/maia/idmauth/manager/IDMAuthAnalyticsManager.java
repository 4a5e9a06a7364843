/*
 * Sends login analytics through SharpUtils, either as one-off events with track or as timed events
 * with a begin and end pair. One shared instance keeps start times in durationMap, keyed by event
 * id. beginEventDuration must run before endEventDuration for the same id, and each begin yields
 * at most one end report. Every log line and report carries the shared tag and the fixed version
 * string. track also attaches the auth app key and account read from IDMAuthService.
 */
package com.calsalia.app.maia.idmauth.manager;

import android.content.Context;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpUtils;

import java.util.HashMap;
import java.util.Map;

public class IDMAuthAnalyticsManager {

    /**
     * Not final: setDebug rewrites it, and because it is static the change applies to every later
     * log line and report from the instance.
     */
    private static String MAIA_PLATFORM_TAG = "MaiaIDMLoginTest";
    private static final String AUTH_ANALYTICS_VERSION = "1.0.0.0";

    /**
     * Holds start times in milliseconds from beginEventDuration until the matching end call
     * removes them; a second begin for the same id overwrites the earlier start.
     */
    private Map<String, Long> durationMap = new HashMap<>();

    private Context applicationContext;

    private static IDMAuthAnalyticsManager instance;

    private IDMAuthAnalyticsManager() {
        this.applicationContext = GlobalConfig.getApplication();
    }

    /**
     * Created on the first call and reused afterwards; the constructor captures the application
     * context from GlobalConfig at that moment.
     */
    public static IDMAuthAnalyticsManager getInstance() {
        if (null == instance) {
            instance = new IDMAuthAnalyticsManager();
        }
        return instance;
    }

    /**
     * 标记事件开始
     *
     * @param eventId
     */
    public void beginEventDuration(String eventId) {
        LogUtils.i("beginEvent: " + eventId + " tag: " + MAIA_PLATFORM_TAG + " version: " + AUTH_ANALYTICS_VERSION);
        SharpUtils.beginEventDuration(applicationContext, eventId);
        durationMap.put(eventId, System.currentTimeMillis());
    }
    /**
     * 结束事件
     *
     * @param eventId
     */
    public void endEventDuration(String eventId) {
        LogUtils.i("endEvent: " + eventId + " tag: " + MAIA_PLATFORM_TAG + " version: " + AUTH_ANALYTICS_VERSION);
        // Passes a fresh empty map so the overload below can add timeSection to it.
        endEventDuration(eventId, new HashMap<String,Object>());
    }
    public void setDebug(boolean isDebug) {
        if(isDebug) {
            MAIA_PLATFORM_TAG = "MaiaIDMLoginTest";
        } else {
            MAIA_PLATFORM_TAG = "MaiaIDMLogin";
        }
    }

    /**
     * 单一事件
     * @param eventId
     */
    public void track(String eventId) {
        track(eventId, null);
    }

    /**
     * 单一事件
     * @param eventId
     * @param params 随事件主体上报用户/登录态相关信息。
     */
    public void track(String eventId, Map<String, Object> params) {
        IDMAuthService service = RouteProvider.getInstance().getService(IDMAuthService.class);

        LogUtils.i("track: " + eventId + " tag: " + MAIA_PLATFORM_TAG + " version: " + AUTH_ANALYTICS_VERSION);
        if (null == params) {
            params = new HashMap<>();
        }
        // These keys are written into the caller's own map, so a map passed in comes back also
        // holding idmAppKey and account.
        params.put("idmAppKey", service.getAuthAppKey());
        params.put("account", service.getAccount());

        SharpUtils.writeEventVersionWithTag(applicationContext,
                eventId,
                0,
                MAIA_PLATFORM_TAG,
                AUTH_ANALYTICS_VERSION,
                params);
    }

    public void endEventDuration(String eventId, Map<String, Object> params) {
        LogUtils.i("endEvent: " + eventId + " tag: " + MAIA_PLATFORM_TAG + " version: " + AUTH_ANALYTICS_VERSION);
        // Nothing is reported when no begin was recorded for this id or the start is below 1;
        // because the entry is removed below, a repeated end call does nothing.
        Long start = durationMap.get(eventId);
        if (null != start && start >= 1) {
            long duration = System.currentTimeMillis() - start;
            LogUtils.i("duration: " + duration);
            durationMap.remove(eventId);
            // Buckets elapsed time into a label, and params must be non-null here. For example,
            // 650 ms fails the 500 and 600 tests and gets "[0.6, 0.7)秒", while exactly 1500 ms
            // falls through to ">1.5秒".
            if(duration < 500) {
                params.put("timeSection", "(0, 0.5)秒");
            } else if(duration < 600){
                params.put("timeSection", "[0.5, 0.6)秒");
            } else if(duration < 700) {
                params.put("timeSection", "[0.6, 0.7)秒");
            } else if(duration < 800) {
                params.put("timeSection", "[0.7, 0.8)秒");
            } else if(duration < 900) {
                params.put("timeSection", "[0.8, 0.9)秒");
            } else if(duration < 1000) {
                params.put("timeSection", "[0.9, 1)秒");
            } else if(duration < 1500) {
                params.put("timeSection", "[1, 1.5)秒");
            } else {
                params.put("timeSection", ">1.5秒");
            }
            SharpUtils.endEventDuration(applicationContext,eventId,MAIA_PLATFORM_TAG, AUTH_ANALYTICS_VERSION,params);
        }
    }
}
