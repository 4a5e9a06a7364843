/*
 * Reports, without throwing, when code runs off the Android main thread.
 */
package app.util.thread;

import android.os.Looper;

/**
 * 线程工具类
 */
public class ThreadUtils {

    /**
     * 检测当前是否跑在UI线程
     */
    public static void checkMainThread(String tag) {
        if (!isMainThread()) {
            printError(new RuntimeException(tag + "要在主线程调用!"));
        }
    }

    public static boolean isMainThread() {
        // Threads without a looper get null here, so they count as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void printError(final Throwable tr) {
        tr.printStackTrace();
    }

}
