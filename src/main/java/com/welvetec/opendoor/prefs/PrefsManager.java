/*
 * Wraps one private SharedPreferences file as a singleton. init must run before any get or put,
 * because prefs stays null until then. Puts use apply, so a value is readable at once from memory
 * while the disk write happens in the background.
 */
package com.welvetec.opendoor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The door SDK's own preferences file.
 */
public class PrefsManager {

    private static final PrefsManager instance = new PrefsManager();
    private SharedPreferences prefs;

    public static PrefsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Calling init again only replaces prefs with a handle to the same file name.
        prefs = context.getSharedPreferences("welvetec_door", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
