/*
 * Delivers objects to the default EventBus, either at once on the calling thread or after a delay
 * through a Handler bound to the main looper, so delayed posts run on the main thread.
 */
package com.calsalia.app.maia.webkit.util;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    private static final long DELAY_TIME = 1000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 发送消息
     *
     * @param object 消息
     */
    public static void post(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * 延迟分发消息
     *
     * @param object
     */
    public static void postDelayed(final Object object) {
        // Fires after DELAY_TIME (1000 ms), then the runnable calls post on the main thread.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(object);
            }
        }, DELAY_TIME);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

}
