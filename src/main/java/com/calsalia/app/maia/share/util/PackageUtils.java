/*
 * Reads the navigation bar's height from the framework's dimension resource. It also decides
 * whether the bar is hidden by comparing the display's real size with its usable size.
 */
package com.calsalia.app.maia.share.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 导航栏信息
 */
public class PackageUtils {

    public static boolean isNavBarHide(Context context) {
        // No height resource means there is no bar to show, so it counts as hidden.
        if (getNavigationHeight(context) == 0) {
            return true;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // getRealSize includes system decorations while getSize leaves them out. Equal sizes mean
        // no bar takes screen space.
        return realSize.equals(size);
    }

    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the framework's own dimension by name; an id of 0 means it is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
