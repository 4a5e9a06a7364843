/*
 * Converts dp to whole pixels, using either the system display metrics or a given context's
 * resources.
 */
package app.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtils2 {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, giving
        // 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
