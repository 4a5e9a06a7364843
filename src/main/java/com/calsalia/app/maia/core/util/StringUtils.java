/*
 * Null-tolerant string checks plus number parsing with defaults. Each isXxxNumber method returns
 * false for null or empty text, trims the text, and reports whether the matching parse succeeds.
 * Each str2Xxx method reuses that check and parses the trimmed text a second time. The decimal
 * helpers go through BigDecimal so that comparisons and rounding use the decimal text rather than
 * binary doubles.
 */
package com.calsalia.app.maia.core.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.calsalia.app.maia.base.config.GlobalConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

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

    public static String getString(int resId) {
        // Resolves the id against the application's resources, so it works without an Activity
        // context.
        return GlobalConfig.getApplication().getString(resId);
    }

    public static boolean isURL(String str) {
        // Matches the whole string against the platform's WEB_URL pattern, so text with extra
        // words around a link is rejected.
        return !TextUtils.isEmpty(str) && Patterns.WEB_URL.matcher(str).matches();
    }

    public static boolean isIntegerNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Trimming allows padding, so " 42 " passes. Decimals such as "4.2" and values above
            // Integer.MAX_VALUE throw and return false.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isLongNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Long.parseLong(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFloatNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Float.parseFloat(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int str2Int(String str, int defaultValue) {
        // Worked examples: str2Int(" 42 ", 0) gives 42, while str2Int("4.2", 0) and str2Int(null,
        // 0) give the default 0.
        return isIntegerNumber(str) ? Integer.parseInt(str.trim()) : defaultValue;
    }

    public static long str2Long(String str, long defaultValue) {
        return isLongNumber(str) ? Long.parseLong(str.trim()) : defaultValue;
    }

    public static float str2Float(String str, float defaultValue) {
        return isFloatNumber(str) ? Float.parseFloat(str.trim()) : defaultValue;
    }

    /**
     * Compares the number in the text with the value: negative, zero or positive.
     */
    public static int compareTo(String str, double value) {
        // Unlike the other helpers, this has no null or format check, so null or non-numeric text
        // throws. BigDecimal.valueOf uses the double's shortest decimal form, so "0.1" compares
        // equal to 0.1.
        return new BigDecimal(str.trim()).compareTo(BigDecimal.valueOf(value));
    }

    /**
     * The value rounded half-up to the given number of decimals.
     */
    public static String getFormatScaleDecimal(double value, int scale) {
        // Going through String.valueOf keeps the decimal digits as printed: 2.675 with scale 2
        // gives "2.68", where the exact binary value would round down to 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static int compareTo(double first, double second) {
        return Double.compare(first, second);
    }
}
