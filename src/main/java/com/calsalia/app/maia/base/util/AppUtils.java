/*
 * Static helpers over the PackageManager for the running app. They read manifest meta-data,
 * version code and name, label and icon. Lookups that can fail are caught and logged, then turned
 * into null, 0 or empty-string defaults, so callers get a value rather than an exception.
 */
package com.calsalia.app.maia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * App package facts and manifest meta-data.
 */
public class AppUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private AppUtils() {
    }

    /**
     * Reads one value of the application's manifest meta-data; null when absent.
     */
    public static Object readMetaData(Context context, String key) {
        // A null context gives null here; the other helpers call the context directly.
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed, or the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            if (info.metaData != null) {
                // Returns the raw typed value, such as an Integer or Boolean for numeric or
                // boolean entries, so callers cast it themselves.
                return info.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception goes to LogUtils.e and the method falls through to null, as for a
            // missing key.
            LogUtils.e("readMetaData", e);
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask for the basic PackageInfo only, enough for version code and name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getPackageInfo", e);
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Example: when the package lookup fails, info is null and the result is 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands in when the lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence; String.valueOf turns it into a plain String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
