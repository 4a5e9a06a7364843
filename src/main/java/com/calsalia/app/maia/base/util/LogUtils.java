/*
 * Writes debug logs under one tag, each message prefixed with the calling file, method and line,
 * e.g. "[MainActivity.java -> onCreate:42]started". Every public method returns at once while
 * sIsDebug is false, so initialize(true) must run before anything appears.
 */
package com.calsalia.app.maia.base.util;

import android.util.Log;

/**
 * Maia log helper. Nothing is logged until initialize(true) is called.
 */
public class LogUtils {
    private static final String TAG = "[maia-log]";
    private static boolean sIsDebug = false;

    private LogUtils() {
    }

    public static void initialize(boolean isDebug) {
        LogUtils.sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    private static String createLog(String message) {
        // Frame 2 is the caller of the public log method.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // The prefix comes from a fresh stack trace; the length check keeps a shortened trace from
        // indexing past its end, and then the bare message is logged.
        if (elements.length > 2) {
            StackTraceElement e = elements[2];
            return "[" + e.getFileName() + " -> " + e.getMethodName() + ":" + e.getLineNumber() + "]" + message;
        }
        return message;
    }

    public static void e(String message) {
        if (!sIsDebug) return;
        Log.e(TAG, createLog(message));
    }

    public static void e(String message, Throwable throwable) {
        if (!sIsDebug) return;
        Log.e(TAG, createLog(message), throwable);
    }

    public static void e(Throwable throwable) {
        if (!sIsDebug) return;
        // String.valueOf uses the throwable's toString as the message, and gives "null" for a null
        // throwable.
        Log.e(TAG, createLog(String.valueOf(throwable)), throwable);
    }

    public static void d(String message) {
        if (!sIsDebug) return;
        Log.d(TAG, createLog(message));
    }

    public static void i(String message) {
        if (!sIsDebug) return;
        Log.i(TAG, createLog(message));
    }

    public static void w(String message) {
        if (!sIsDebug) return;
        Log.w(TAG, createLog(message));
    }

    public static void v(String message) {
        if (!sIsDebug) return;
        Log.v(TAG, createLog(message));
    }
}
