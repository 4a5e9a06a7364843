/*
 * Sends analytics events to two back ends: the Zhuge SDK and
 * SharpUtils.writeEventVersionImmediately. Zhuge events go either through the
 * ZhugeAnalytics.trackEventRaw helper with a JSON property object or straight to ZhugeSDK
 * startTrack and endTrack. Every call that needs a Context takes it from
 * CoreApplication.getInstance(), and no state is kept between calls.
 */
package app.common.util;

import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.calsalia.wii.core.CoreApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtils {

    /**
     * 埋点 (携带 OA 字段及当前时间)
     */
    public static void trackWithOa(String key, String phone) {
        try {
            JSONObject properties = new JSONObject();
            // The phone argument is stored under the OA key as given, and currentTime is epoch
            // milliseconds taken when the event is built.
            properties.put("OA", phone);
            properties.put("currentTime", System.currentTimeMillis());
            ZhugeAnalytics.trackEventRaw(CoreApplication.getInstance(), key, properties);
        } catch (JSONException e) {
            // If building the properties throws, only the stack trace is printed and the event is
            // not sent.
            e.printStackTrace();
        }
    }

    /**
     * 埋点 (携带自定义属性)
     */
    public static void trackWithJson(String key, String json) {
        try {
            JSONObject properties;
            // A null json gives an empty property object; malformed json makes the constructor
            // throw, so the event is dropped.
            if (json != null) {
                properties = new JSONObject(json);
            } else {
                properties = new JSONObject();
            }
            ZhugeAnalytics.trackEventRaw(CoreApplication.getInstance(), key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 诸葛埋点，简单的事件
     *
     * @param eventName
     */
    public static void trackZhugeEvent(String eventName) {
        ZhugeSDK.getInstance().endTrack(eventName, null);
    }

    /**
     * 诸葛埋点，带属性的事件
     */
    public static void trackZhugeEventWithProps(String eventName, JSONObject jsonObject) {
        ZhugeSDK.getInstance().endTrack(eventName, jsonObject);
    }

    /**
     * 诸葛埋点，传入 ID
     */
    public static void zhugeIdentify(String ID) {
        // Passes the ID to startTrack, while the two methods above send events through endTrack on
        // the same SDK instance.
        ZhugeSDK.getInstance().startTrack(ID);
    }

    /**
     * 马雅 - 记录事件
     */
    public static void writeEventVersion(String eventCode) {
        SharpUtils.writeEventVersionImmediately(CoreApplication.getInstance(), eventCode);
    }

    /**
     * 马雅 - 记录失败事件
     *
     * @param eventCode 埋点代码
     * @param reason    失败原因
     */
    public static void writeEventVersionFail(String eventCode, String reason) {

        Map<String, Object> extra = new HashMap<>();
        // The extra map holds a single fail entry carrying the reason; writeEventVersion sends no
        // extra map at all.
        extra.put("fail", reason);
        SharpUtils.writeEventVersionImmediately(CoreApplication.getInstance(), eventCode, extra);
    }

    /**
     * 马雅 - 记录成功事件
     */
    public static void writeEventVersionSuccess(String eventCode) {
        Map<String, Object> extra = new HashMap<>();
        // Success is marked by the fixed string 1 under the success key.
        extra.put("success", "1");
        SharpUtils.writeEventVersionImmediately(CoreApplication.getInstance(), eventCode, extra);
    }

    public static void logNoop(final String url, final String json, final int success) {

    }
}
