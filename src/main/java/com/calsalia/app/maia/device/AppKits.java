/*
 * Reads the app's user-visible label for device reports, and returns an empty string when no
 * context is given.
 */
package com.calsalia.app.maia.device;

import android.content.Context;

/**
 * App facts for device reports.
 */
public class AppKits {

    private AppKits() {
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
