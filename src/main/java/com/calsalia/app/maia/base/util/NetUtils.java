/*
 * Reads connectivity from the active network of a Context, using the Application from GlobalConfig
 * when no Context is passed. A null Context, a missing ConnectivityManager or no active network
 * all count as disconnected.
 */
package com.calsalia.app.maia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calsalia.app.maia.base.config.GlobalConfig;

/**
 * Network state helpers.
 */
public class NetUtils {

    private NetUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(GlobalConfig.getApplication());
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether a page load should show the error page instead: no network and not a local page.
     */
    public static boolean isLoadErrorPage(Context context, String url) {
        // Local file: and about: pages load without a network, so they never get the error page;
        // the prefix test is case-sensitive, and a null url goes on to the network check.
        if (url != null && (url.startsWith("file:") || url.startsWith("about:"))) {
            return false;
        }
        return !isNetworkConnected(context);
    }

    /**
     * {connected state, network type name}.
     */
    public static String[] getNetworkInfoDetails() {
        NetworkInfo info = activeNetwork(GlobalConfig.getApplication());
        if (info == null) {
            // No active network gives {"DISCONNECTED", "NONE"}; otherwise something like
            // {"CONNECTED", "WIFI"}.
            return new String[]{"DISCONNECTED", "NONE"};
        }
        return new String[]{String.valueOf(info.getState()), info.getTypeName()};
    }
}
