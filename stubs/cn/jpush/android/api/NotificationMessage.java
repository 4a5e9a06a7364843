// Stand-in for JPush's NotificationMessage: the notification fields handed to a JPushMessageReceiver.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Carries five public notification fields, and toString prints all five on one line.
 */
public class NotificationMessage implements Serializable {
    public String msgId;
    public int notificationId;
    public String notificationContent;
    public String notificationTitle;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationContent='" + notificationContent + "', notificationTitle='" + notificationTitle
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
