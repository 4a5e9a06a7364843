/*
 * Reads and writes boolean, long and string values under string keys in MMKV's default store, with
 * each getter returning its defValue when the key is absent.
 */
package app.common.util;

import com.tencent.mmkv.MMKV;

/**
 * Every method calls MMKV.defaultMMKV() anew instead of holding an instance, so this class keeps no state of
 * its own.
 */
public class SpUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return MMKV.defaultMMKV().decodeBool(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return MMKV.defaultMMKV().decodeLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return MMKV.defaultMMKV().decodeString(key, defValue);
    }

    public static void remove(String key) {
        // Removal clears the key whatever type was stored, so the next getter call returns its
        // defValue.
        MMKV.defaultMMKV().removeValueForKey(key);
    }

    public static void putBoolean(String key, boolean bool) {
        MMKV.defaultMMKV().encode(key, bool);
    }

    public static void putLong(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
