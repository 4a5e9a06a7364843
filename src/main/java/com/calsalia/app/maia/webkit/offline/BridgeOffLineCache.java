/*
 * Stores the offline HTML version of each app key in two private SharedPreferences files, a main
 * one and a temp one, each opened lazily from the application context on first use. Every entry is
 * keyed html_version_ plus the absolute hash of the app key, writes go through apply, and clearAll
 * empties both files for all keys.
 */
package com.calsalia.app.maia.webkit.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalia.app.maia.base.config.GlobalConfig;

public class BridgeOffLineCache {

    private static SharedPreferences sPrefs;
    private static final String PREFS_PATH = "bridge—offline-prefs";
    private static final String KEY_HTML_VERSION = "html_version";

    private static SharedPreferences sTempPrefs;
    private static final String PREFS_TEMP_PATH = "bridge—offline-temp-prefs";

    private static final String KEY_SPLIT = "_";


    public static String getHtmlVersion(String appKey, String defaultVal) {
        // Keys with equal absolute hashes share one entry. appKey must not be null.
        return getPrefs().getString(KEY_HTML_VERSION + KEY_SPLIT + Math.abs(appKey.hashCode()), defaultVal);
    }

    private static SharedPreferences getPrefs() {
        if (sPrefs == null) {
            sPrefs = GlobalConfig.getApplication().getSharedPreferences(PREFS_PATH, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static String getTempHtmlVersion(String appKey, String defaultVal) {
        return getTempPrefs().getString(KEY_HTML_VERSION + KEY_SPLIT + Math.abs(appKey.hashCode()), defaultVal);
    }

    private static SharedPreferences getTempPrefs() {
        if (sTempPrefs == null) {
            sTempPrefs = GlobalConfig.getApplication().getSharedPreferences(PREFS_TEMP_PATH, Context.MODE_PRIVATE);
        }
        return sTempPrefs;
    }

    public static void saveHtmlVersion(String appKey, String htmlVersion) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Math.abs of Integer.MIN_VALUE stays negative, so an app key with that hash produces a
        // key containing a minus sign.
        editor.putString(KEY_HTML_VERSION + KEY_SPLIT + Math.abs(appKey.hashCode()), htmlVersion);
        submit(editor);
    }

    public static void saveTempHtmlVersion(String appKey, String htmlVersion) {
        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putString(KEY_HTML_VERSION + KEY_SPLIT + Math.abs(appKey.hashCode()), htmlVersion);
        submit(editor);
    }

    /**
     * After this, every app key falls back to the default its caller passes, which
     * BridgeLocalOfflineModel.getFile gives as 0.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        submit(editor);

        editor = getTempPrefs().edit();
        editor.clear();
        submit(editor);
    }

    private static void submit(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a save sees the new version.
        editor.apply();
    }
}
