/*
 * Shortens a calendar entry's scheme label for display.
 */
package app.calendar;

import com.haibin.calendarview.Calendar;

public class SchemeFormatter {
    /**
     * 日程标记超过4个字符时截断并加省略号
     */
    public static String abbreviateScheme(final Calendar calendar) {
        //切短
        if (calendar == null) return "";

        String scheme = calendar.getScheme();
        if (scheme == null) return "";
        // A label of four characters or fewer passes through unchanged, while "abcdef" becomes
        // "abcd...".
        if (scheme.length() <= 4) return scheme;
        return scheme.substring(0, 4) + "...";
    }
}
