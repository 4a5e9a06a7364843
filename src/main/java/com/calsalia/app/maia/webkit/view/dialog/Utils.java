package com.calsalia.app.maia.webkit.view.dialog;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours given by pages ("#RRGGBB", "#AARRGGBB", names).
 */
public class Utils {
    /**
     * The colour, or Integer.MAX_VALUE when the text is not one.
     */
    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Integer.MAX_VALUE;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Integer.MAX_VALUE;
        }
    }
}
