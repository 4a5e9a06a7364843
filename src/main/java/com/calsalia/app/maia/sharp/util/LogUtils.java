/*
 * Logs to Android's Log under one fixed tag, and only after initialize(true). Each message is
 * prefixed with the calling code's file, method and line. Each level method captures a stack
 * trace, stores the caller's location in shared static fields, and then formats the message from
 * those fields. The methods are synchronized, so one call's location cannot be overwritten by
 * another call before it is formatted.
 */
package com.calsalia.app.maia.sharp.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "[maia-log]";
    /**
     * False by default, so every level method returns immediately until initialize(true) is
     * called.
     */
    private static boolean sIsDebug = false;

    public static void initialize(boolean isDebug) {
        LogUtils.sIsDebug = isDebug;
    }

    private LogUtils() {
    }

    private static boolean isDebuggable() {
        return sIsDebug;
    }

    /**
     * Shared scratch state: getMethodNames writes these fields and createLog reads them, both
     * within the same synchronized call.
     */
    public static int lineNumber;
    public static String methodName;
    public static String fileName;

    /**
     * 拼装用于定位的日志信息
     *
     * @param message 信息
     * @return String 拼装后的信息
     */
    private static String createLog(String message) {
        return "[" + fileName + " -> " + methodName + ":" + lineNumber + "]" +
                message;
    }

    public static synchronized void e(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.e(TAG, logMsg);
    }

    public static synchronized void d(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.d(TAG, logMsg);
    }

    public static synchronized void i(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.i(TAG, logMsg);
    }

    public static synchronized void w(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.w(TAG, logMsg);
    }

    public static synchronized void v(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.v(TAG, logMsg);
    }

    private static void getMethodNames(StackTraceElement[] sElements) {
        if (sElements != null && sElements.length > 0) {
            fileName = sElements[1].getFileName();
            methodName = sElements[1].getMethodName();
            lineNumber = sElements[1].getLineNumber();
        }
    }

    public static synchronized void wtf(String message) {
        if (!isDebuggable()) return;
        getMethodNames(new Throwable().getStackTrace());
        String logMsg = createLog(message);
        Log.wtf(TAG, logMsg);
    }

    /**
     * Uses the throwable's message as the text. This overload is not synchronized itself, but it
     * delegates to the synchronized one.
     */
    public static void e(Throwable tr) {
        e(tr.getMessage(), tr);
    }

    public static synchronized void e(String tag, Throwable tr) {
        if (!isDebuggable()) return;
        // The location comes from the throwable's own trace, not from the logging call site. It
        // takes element 1, the caller of the method in which the throwable was created.
        getMethodNames(tr.getStackTrace());
        String logMsg = createLog(tag);
        Log.e(TAG, logMsg, tr);
    }

}
