/*
 * Shows a toast or a blocking alert on the weakly held activity. Replies go through the web view
 * carried by the message itself, not a stored one. A toast replies at once, while an alert replies
 * only when its single button is pressed.
 */
package com.calsalia.app.maia.webkit.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;

/**
 * JS handler "message": /toast?content shows a short message, /alert?title&amp;content shows a
 * dialog and answers the callback when it is closed.
 */
public class MessageHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "message";
    private static final String TOAST = "/toast";
    private static final String ALERT = "/alert";

    private final WeakReference<Activity> activityReference;

    public MessageHandler(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    @Override
    public boolean handler(final Message message) {
        final Activity activity = activityReference.get();
        String path = message.getPath();
        // Unknown paths return false before the activity is checked, so another handler may take
        // them.
        if (!TOAST.equals(path) && !ALERT.equals(path)) {
            return false;
        }
        // If the activity is gone or finishing, nothing is shown and no reply is sent. The message
        // still counts as handled, so its JS callback never fires.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        String content = message.getQueryMap() == null ? null : message.getQueryMap().get("content");
        if (TOAST.equals(path)) {
            // A null or empty content shows an empty toast instead of failing.
            Toast.makeText(activity, TextUtils.isEmpty(content) ? "" : content, Toast.LENGTH_SHORT).show();
            BridgeUtil.jsCallBack(message.getWebView(), message, 0, "成功", message.isInvokeFromQuickJs());
        } else {
            // setCancelable(false) stops back presses and outside taps from closing the dialog, so
            // the reply always waits for the button.
            new AlertDialog.Builder(activity)
                    .setTitle(message.getQueryMap() == null ? null : message.getQueryMap().get("title"))
                    .setMessage(content)
                    .setPositiveButton("确定", (dialog, which) ->
                            BridgeUtil.jsCallBack(message.getWebView(), message, 0, "成功", message.isInvokeFromQuickJs()))
                    .setCancelable(false)
                    .show();
        }
        return true;
    }
}
