/*
 * Wraps Zhuge statistics calls. Each method converts its property map to a JSONObject and forwards
 * it with the event name to the ZhugeSDK singleton. The SDK method differs per wrapper: trackEvent
 * calls endTrack, trackEventWithContext calls identify, trackEventWithStrings and trackEventRaw
 * call track, and setUserId calls startTrack.
 */
package app.common.util;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>统计工具类，使用诸葛统计.</p>
 */

public class ZhugeAnalytics {

    public static void trackEvent(final String eventName, final Map properties) {
        JSONObject json = new JSONObject(properties);
        ZhugeSDK.getInstance().endTrack(eventName, json);
    }

    public static void trackEventWithContext(final Context context,
                                        final String eventName, final Map<String, Object> properties) {
        JSONObject json = new JSONObject(properties);
        ZhugeSDK.getInstance().identify(context, eventName, json);
    }

    public static void trackEventWithStrings(final Context context,
                                final String eventName, final Map<String, String> properties) {
        JSONObject json = new JSONObject(properties);
        // Takes the same path as trackEventRaw, so string-only maps and ready-made JSON both end
        // in the same track call.
        trackEventRaw(context, eventName, json);
    }

    public static void trackEventRaw(final Context context,
                                         final String eventName, JSONObject properties) {
        ZhugeSDK.getInstance().track(context, eventName, properties);    }

    public static void setUserId(final String userId) {
        ZhugeSDK.getInstance().startTrack(userId);
    }
}
