package com.calsalia.app.maia.share.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 导航栏信息
 */
public class PackageUtils {

    public static boolean isNavBarHide(Context context) {
        return getNavigationHeight(context) == 0;
    }

    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
