/*
 * Stores values in one private SharedPreferences file, writing through put and remove and reading
 * strings back with getString.
 */
package com.calsalia.app.maia.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Maia's SharedPreferences file.
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "maia_share_data";

    private SharePreferenceUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer, Boolean, Long and Float keep their own type; anything else, such as a Double,
        // is stored as its toString text, so 1.5d comes back through getString as "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
