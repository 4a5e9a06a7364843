// Stand-in for the Bugly crash-report SDK (com.tencent.bugly.crashreport), an outside reporting service.
// The served SDK can't run in this host: its crash handler ends the whole JVM and it calls its own servers.
// This one keeps the reported exceptions in the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init appId=" + appId + " debug=" + isDebug);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack,
                                     Map<String, String> extraInfo) {
        Log.w(TAG, category + " " + errorType + ": " + errorMsg + "\n" + stack);
    }
}
