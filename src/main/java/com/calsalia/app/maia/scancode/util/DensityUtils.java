/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel: 10dp at density
 * 2.75 gives 27.5 + 0.5, so 28.
 */
package com.calsalia.app.maia.scancode.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
