// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat). No vendor service is reached:
// the stand-in keeps its settings and records every call as an event in memory (and in the log),
// so the app's analytics paths run.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeParam param;
    private String uploadUrl;
    private String backupUrl;
    private boolean logOpen;
    private int logLevel;
    private boolean zgSeeEnable = true;
    private JSONObject superProperty;
    private final Map<String, Long> startedTracks = new HashMap<>();
    /** Every call made, as "kind:name" with its properties. */
    private final List<Object[]> events = new ArrayList<>();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void setUploadURL(String url, String backupUrl) {
        this.uploadUrl = url;
        this.backupUrl = backupUrl;
    }

    public String getUploadURL() {
        return uploadUrl;
    }

    public String getBackupURL() {
        return backupUrl;
    }

    public void initWithParam(Context context, ZhugeParam param) {
        this.param = param;
        record("init", param == null ? null : param.appKey, null);
    }

    public ZhugeParam getParam() {
        return param;
    }

    public void setZGSeeEnable(boolean enable) {
        this.zgSeeEnable = enable;
    }

    public void openLog() {
        logOpen = true;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void flush(Context context) {
        record("flush", null, null);
    }

    public void identify(Context context, String id, Map<String, Object> properties) {
        record("identify", id, properties == null ? null : new JSONObject(properties));
    }

    public void identify(Context context, String id, JSONObject properties) {
        record("identify", id, properties);
    }

    public void setSuperProperty(JSONObject properties) {
        // Only stored: later events are recorded without these, unlike the SDK, which adds super
        // properties to each event.
        this.superProperty = properties;
    }

    public void track(Context context, String eventName) {
        record("track", eventName, null);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        record("track", eventName, properties);
    }

    public void startTrack(String eventName) {
        startedTracks.put(eventName, System.currentTimeMillis());
    }

    public void endTrack(String eventName, JSONObject properties) {
        // The start time is dropped, not added to the properties, whereas the SDK reports the
        // elapsed time with the event.
        Long start = startedTracks.remove(eventName);
        if (start != null) {
            record("duration", eventName, properties);
        }
    }

    /** The calls recorded so far: {kind, name, properties}. */
    public synchronized List<Object[]> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String kind, String name, JSONObject properties) {
        events.add(new Object[]{kind, name, properties});
        if (logOpen) {
            Log.d(TAG, kind + "|" + name + "|" + properties);
        }
    }
}
