/*
 * Shares one static date-time format across all callers. SimpleDateFormat is not thread-safe, so
 * use it from one thread.
 */
package app.ui.common.picker.view;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DatePickerController {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String getDateText() {
        throw null;
    }

    public void setDate(int year, int month, int day, int hour, int minute, int second) {
        throw null;
    }
}
