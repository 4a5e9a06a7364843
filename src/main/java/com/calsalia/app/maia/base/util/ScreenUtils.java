/*
 * Converts between dp and pixels and reads screen and system bar sizes. The no-Context methods use
 * Resources.getSystem(), the system-wide metrics, while the Context overloads use that context's
 * resources; bar heights come from platform "android" dimen resources looked up by name.
 */
package com.calsalia.app.maia.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversion helpers.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // px, giving 28.
        return (int) (dpToPx(dp) + 0.5f);
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int pxToDpInt(float px) {
        // Divides by density and rounds the same way: 100 px at density 3 is 33.3 dp, giving 33.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /**
     * Height of the default action bar (title bar).
     */
    public static int getTitleBarHeight() {
        return getSystemDimen("action_bar_default_height");
    }

    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // False when the platform defines no config_showNavigationBar resource, as getIdentifier
        // then returns 0.
        return id > 0 && res.getBoolean(id);
    }

    /**
     * The visible area of the activity's window.
     */
    public static Rect getAppContentRect(Activity activity) {
        Rect rect = new Rect();
        // The visible frame excludes areas covered by system windows such as the status bar or
        // keyboard, in screen coordinates.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    private static int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // A dimen name the platform does not define gives 0 instead of a resource exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
