/*
 * Shows short or timed toasts; the CharSequence methods do nothing when the context is null.
 */
package com.calsalia.app.maia.base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        // The application context is used so the toast keeps no activity referenced after it
        // closes.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /**
     * Shows the text at (x, y) from the top-left corner of the screen.
     */
    public static void showAtLocation(Context context, CharSequence text, int duration, int x, int y) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        // START measures x from the leading edge, which is the right side under right-to-left
        // layout.
        toast.setGravity(Gravity.TOP | Gravity.START, x, y);
        toast.show();
    }
}
