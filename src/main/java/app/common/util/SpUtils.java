package app.common.util;

import com.tencent.mmkv.MMKV;

/**
 * Every method calls MMKV.o() anew instead of holding an instance, so this class keeps no state of
 * its own.
 */
public class SpUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return MMKV.o().c(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return MMKV.o().h(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return MMKV.o().l(key, defValue);
    }

    public static void remove(String key) {
        MMKV.o().I(key);
    }

    public static void putBoolean(String key, boolean bool) {
        MMKV.o().z(key, bool);
    }

    public static void putLong(String key, long value) {
        MMKV.o().v(key, value);
    }

    public static void putString(String key, String value) {
        MMKV.o().x(key, value);
    }
}
