package com.calsalia.app.maia.core.util;

import android.os.Build;

/**
 * Which maker's system the phone runs.
 */
public class RomUtils {
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
