/*
 * Wraps analytics event tracking so events carry the signed-in user's OA account when one is
 * available. The send variants track through ZhugeAnalytics.trackEvent, and the sendToApp variants
 * through trackEventWithStrings with the application context. Both pass their attributes through
 * withOaAccount first. onPageStart starts a timed track, and onPageEnd records a plain event named
 * after the page.
 */
package app.util;

import com.calsalia.wii.core.CoreApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import app.common.util.ZhugeAnalytics;
import app.plugin.core.ServiceLocator;

/**
 * 封装了OA的埋点
 */

public class OaRequestHelper {

    public static Map<String, String> withOaAccount(Map<String, String> attributes) {
        // A null map becomes a new HashMap, while a non-null map is changed in place, so callers
        // see the added key.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        // An oaAccount the caller already supplied is kept, and a null account leaves the key
        // absent.
        if (!attributes.containsKey("oaAccount")) {
            String oaAccount = getOaAccount();
            if (oaAccount != null) {
                attributes.put("oaAccount", oaAccount);
            }
        }
        return attributes;
    }

    public static void send(String evtName) {
        sendWithParams(evtName, null);
    }

    public static void sendWithParams(String evtName, Map<String, String> evtAttr) {
        evtAttr = withOaAccount(evtAttr);
        ZhugeAnalytics.trackEvent(evtName, evtAttr);
    }

    public static String getOaAccount() {
        return ServiceLocator.getInstance().getUserService().getOaAccount();
    }

    public static void cancel(String userId) {
        ZhugeAnalytics.setUserId(userId);
    }

    public static void sendToApp(String evtName) {
        sendToAppWithParams(evtName, null);
    }

    public static void sendToAppWithParams(String evtName, Map<String, String> evtAttr) {
        evtAttr = withOaAccount(evtAttr);
        ZhugeAnalytics.trackEventWithStrings(CoreApplication.getInstance(), evtName, evtAttr);
    }

    /**
     * 页面开始计时，与 onPageEnd 成对使用
     */
    public static void onPageStart(String pageName) {
        ZhugeSDK.getInstance().startTrack(pageName);
    }

    public static void onPageEnd(String pageName) {
        send(pageName);
    }
}
