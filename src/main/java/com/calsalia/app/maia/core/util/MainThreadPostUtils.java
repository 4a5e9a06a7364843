package com.calsalia.app.maia.core.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.calsalia.app.maia.base.config.GlobalConfig;

/**
 * Posts work and toasts to the main thread.
 */
public class MainThreadPostUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadPostUtils() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void toast(final String message) {
        toast(message, null);
    }

    /**
     * Shows a short toast on the main thread; the listener is told when the toast's view is
     * attached and detached.
     */
    public static void toast(final String message, final View.OnAttachStateChangeListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (GlobalConfig.getApplication() == null) {
                    return;
                }
                Toast toast = Toast.makeText(GlobalConfig.getApplication(), message, Toast.LENGTH_SHORT);
                if (listener != null && toast.getView() != null) {
                    toast.getView().addOnAttachStateChangeListener(listener);
                }
                toast.show();
            }
        });
    }
}
