package com.calsalia.app.maia.base.util;

import android.text.TextUtils;

/**
 * String checks and number parsing.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Parses an int; 0 when the text is empty or no number.
     */
    public static int parseInteger(String str) {
        return str2Int(str, 0);
    }

    public static int str2Int(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
