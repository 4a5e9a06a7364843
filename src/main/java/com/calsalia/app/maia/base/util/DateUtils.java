package com.calsalia.app.maia.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversion between milliseconds and "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String longToYMDHMS(long time) {
        return new SimpleDateFormat(YMDHMS, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Milliseconds of the given date text; 0 when it cannot be parsed.
     */
    public static long YMDHMStoLong(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(YMDHMS, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
