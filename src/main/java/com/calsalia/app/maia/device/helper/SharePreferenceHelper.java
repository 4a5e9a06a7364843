package com.calsalia.app.maia.device.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method uses the private file "maia_device_info". Writes use apply(), so they are visible
 * at once in this process while the disk write happens later.
 */
public class SharePreferenceHelper {
    public static final String FILE_NAME = "maia_device_info";

    /**
     * 获取存储的string类型值
     *
     * @param context
     * @param key
     */
    public static String getString(Context context, final String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key gives "", not null.
        return preferences.getString(key, "");
    }

    /**
     * 获取存储的string类型值
     *
     * @param context
     * @param key
     * @param defValue
     */
    public static String getString(Context context, final String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * put preferences
     *
     * @param context
     * @param key     The name of the preference to modify
     * @param value   The new value for the preference
     */
    public static void put(Context context, String key, Object value) {

        // value must not be null: null reaches the toString branch and throws. Types without a
        // branch are stored as strings, for example Double 1.5 as "1.5", and must be read back
        // with getString.
        final SharedPreferences.Editor editor = getEditor(context);

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        editor.apply();

    }

    /**
     * Retrieve a value from the preferences, typed after the default value.
     *
     * @param context
     * @param key
     * @param defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        final SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type picks the getter. A null default, or a type without a branch such as
        // Double, returns null without reading. A stored value of another type throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }

    }


    /**
     * Remove <em>all</em> values from the preferences.
     *
     * @param context
     */
    public static void clear(Context context) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.apply();
    }

    /**
     * Remove the preference.
     *
     * @param context
     * @param key     The name of the preference to remove.
     */
    public static void remove(Context context, String key) {
        final SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        editor.apply();
    }

    /**
     * Checks whether the preferences contains a preference.
     *
     * @param context
     * @param key     The name of the preference to check.
     * @return Returns true if the preference exists in the preferences,
     * otherwise false.
     */
    public static boolean contains(Context context, String key) {
        final SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context
                .MODE_PRIVATE);
        return prefs.contains(key);
    }

    /**
     * Create a new Editor for these preferences.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new editor; nothing is saved until apply or commit is called on it.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit();
    }
}
