/*
 * Prompts the user to turn on notifications at most once per local day. show returns false without
 * a dialog when notifications are already enabled or a prompt was recorded today. Otherwise it
 * shows the dialog, stores today's date in shared preferences and returns true.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.calsalia.wii.lib_view.OpenMsgNotificationDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.util.NotificationUtils;
import app.common.util.SpUtils;

/**
 * 通知提醒。如果没有，就弹窗提示开启
 */
public class NotificationReminder {

    public static boolean showIfNeeded(Context context) {
        return show(context, null);
    }

    public static boolean show(Context context, final View.OnClickListener closeClickListener) {
        if (NotificationUtils.isNotificationEnabled(context)) {
            return false;
        }
        if (shownToday()) {
            return false;
        }
        OpenMsgNotificationDialog dialog = new OpenMsgNotificationDialog(context);
        // Confirm opens the notification settings; close only forwards to the caller's listener
        // when one was given.
        dialog.setConfirmClickListener(v -> {
            NotificationUtils.openNotificationSettings(context);
        });
        dialog.setCloseClickListener(v -> {
            if (closeClickListener != null) {
                closeClickListener.onClick(v);
            }
        });
        dialog.show();
        // The day is recorded right after showing, so a prompt that is dismissed or ignored still
        // counts for that day.
        markShownToday();
        return true;
    }

    public static String getTodayString() {
        // Formats the local date as yyyy-MM-dd, so the once-a-day check resets at local midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    private static final String KEY_DAY = "remind_date";

    public static boolean shownToday() {
        String date = SpUtils.getString(KEY_DAY, "");
        return getTodayString().equals(date);
    }

    public static void markShownToday() {
        SpUtils.putString(KEY_DAY, getTodayString());
    }

}
