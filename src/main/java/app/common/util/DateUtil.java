/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale and time zone, and
 * creates a new formatter on each call.
 */
package app.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>日期工具类.</p>
 */

public class DateUtil {

    public static String getCurrentDate() {
        return formatNow("yyyy-MM-dd");
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    public static String formatNow(String fmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(new Date());
    }

    /**
     * Returns 0 when parsing fails, and callers cannot tell that apart from the epoch itself.
     */
    public static long parseToMillis(String dateString, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date date = formatter.parse(dateString);
            return date.getTime();
        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取指定年月的最后一天日期
     * @param year 年
     * @param month 月
     * @return 日期字符串，yyyy-MM-dd格式
     */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // 月份从0开始
        calendar.set(Calendar.MONTH, month - 1);
        // Moves to day 1 before the month's maximum is read. Without this, a current day such as
        // 31 set against a shorter month would roll into the next month. Month 2 of a leap year
        // then gives a string ending in -02-29.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
