/*
 * Static logging front end in which every named method forwards to print with a fixed priority of
 * debug, info, warn or error. print writes one line through android.util.Log unless logEnabled is
 * false. init turns logging back on, and setLogEnabled switches it either way.
 */
package app.common.util;

import android.util.Log;

/**
 * 日志工具：第一个参数为标签或消息，其余参数拼接在消息之后。
 */
public class LogUtils2 {

    public static final String TAG = "LogUtils2";

    /**
     * Read on every print call; it can be set directly or through init and setLogEnabled.
     */
    public static boolean logEnabled = true;

    public static void init() {
        logEnabled = true;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String first, Object... rest) {
        print(Log.DEBUG, first, rest);
    }

    public static void debug(String first, Object... rest) {
        print(Log.DEBUG, first, rest);
    }

    public static void i(String first, Object... rest) {
        print(Log.INFO, first, rest);
    }

    public static void info(String first, Object... rest) {
        print(Log.INFO, first, rest);
    }

    public static void logInfo(String first, Object... rest) {
        print(Log.INFO, first, rest);
    }

    public static void logTagged(String first, Object... rest) {
        print(Log.INFO, first, rest);
    }

    public static void logWithTag(String first, Object... rest) {
        print(Log.INFO, first, rest);
    }

    public static void logData(String first, Object... rest) {
        print(Log.DEBUG, first, rest);
    }

    public static void warn(String first, Object... rest) {
        print(Log.WARN, first, rest);
    }

    public static void error(String first, Object... rest) {
        print(Log.ERROR, first, rest);
    }

    public static void logError(String first, Object... rest) {
        print(Log.ERROR, first, rest);
    }

    public static void logFailure(String first, Object... rest) {
        print(Log.ERROR, first, rest);
    }

    /**
     * 只有一个参数时作为消息以默认标签输出，多个参数时第一个作为标签。
     */
    public static void print(int priority, String first, Object... rest) {
        if (!logEnabled) {
            return;
        }
        String tag = TAG;
        StringBuilder msg = new StringBuilder();
        // With no extra arguments, first is the message under the default TAG, so print(INFO,
        // "start") logs "start" with tag "LogUtils2".
        if (rest == null || rest.length == 0) {
            msg.append(first);
        } else {
            // Otherwise first becomes the tag and the rest are joined with single spaces: ("Net",
            // "code", 200) logs "code 200" under tag "Net". A null argument is appended as "null".
            tag = String.valueOf(first);
            for (Object o : rest) {
                if (msg.length() > 0) {
                    msg.append(' ');
                }
                msg.append(o);
            }
        }
        Log.println(priority, tag, msg.toString());
    }
}
