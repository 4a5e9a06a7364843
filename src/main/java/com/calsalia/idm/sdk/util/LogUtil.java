/*
 * Wraps android.util.Log so that messages are written only after init(true). Until then sDebug is
 * false and every call does nothing. The one-argument overloads use this class's fully qualified
 * name as the tag.
 */
package com.calsalia.idm.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = LogUtil.class.getName();
    private static boolean sDebug;

    public static void d(String message) {
        d(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sDebug) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sDebug) {
            Log.w(tag, message);
        }
    }
}
