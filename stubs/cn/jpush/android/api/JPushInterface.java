// Stand-in for JPush's JPushInterface (push service client). No push server is reached: init
// gives the device a registration id (kept in SharedPreferences) and the rest only records calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        initialized = true;
    }

    public static boolean isInited() {
        return initialized;
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("last_opened", msgId).apply();
    }
}
