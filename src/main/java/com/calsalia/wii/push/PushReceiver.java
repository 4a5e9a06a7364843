/*
 * Handles push callbacks. Connection, command, registration and dismiss events are logged, and the
 * registration id is uploaded. Notification extras become a MessageBean through parseMessage,
 * which unwraps a JSON string stored under "content". On arrival, when notifications are enabled,
 * it posts an EventBus event, speaks an optional message off the main thread and shows a call
 * dialog at once for type "4". On opening, it schedules that dialog with a delay, opens the
 * message's url through the router service, and unbinds or binds an alias for types "2" and "3".
 */
package com.calsalia.wii.push;

import android.content.Context;
import org.greenrobot.eventbus.EventBus;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.calsalia.wii.base.bean.CallDialogBean;
import com.calsalia.wii.core.CoreApplication;

import app.util.TextToSpeechHelper;
import app.concurrent.TaskExecutors;
import app.util.thread.ProcessUtils;
import app.common.util.ActivityStack;
import app.common.util.LogUtils2;
import app.common.util.NotificationUtils;
import app.push.PushManager;
import app.model.IntHolder;
import app.dialog.CallDialog;
import app.plugin.core.ServiceLocator;

import org.json.JSONObject;

public class PushReceiver extends JPushMessageReceiver {

    /**
     * Runs on a background executor from onNotifyMessageArrived; the push map string goes straight
     * to speakCustomMsg, which returns at once when it is empty.
     */
    private void handlePushMap(MessageBean messageBean) {
        // 语音播报
        speakCustomMsg(messageBean.getPushMap());
    }

    /**
     * Returns the MessageBean or null. Null comes back for empty input, for text without the
     * substring "content", for an empty content value, or when any parse step throws. Example:
     * {"content":"{\"type\":\"4\"}"} yields a bean whose type is "4".
     */
    public static MessageBean parseMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject jsonObject = new JSONObject(message);
                // This is a plain substring test on the raw text, so a real "content" key is still
                // needed by getString below, which throws when it is absent; the catch turns that
                // into null.
                if (message.contains("content")) {
                    String messageStr = jsonObject.getString("content");
                    if (!TextUtils.isEmpty(messageStr)) {
                        // The content value is itself JSON text, parsed a second time into
                        // MessageBean.
                        return JSON.parseObject(messageStr, MessageBean.class);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error("PushReceiver", e.toString());
        }
        return null;
    }

    /**
     * Speaks only when the map parses, customTip equals the string "1" and customMsg is non-empty.
     * The speak call is posted to the main thread because this is reached from a background task.
     * Parse errors are logged and swallowed.
     */
    public final void speakCustomMsg(String customMap) {
        try {
            if (!TextUtils.isEmpty(customMap)) {
                PushSpeechBean pushSpeechBean = JSON.parseObject(customMap, PushSpeechBean.class);
                if (pushSpeechBean != null) {
                    if ("1".equals(pushSpeechBean.getCustomTip())
                            && !TextUtils.isEmpty(pushSpeechBean.getCustomMsg())) {
                        TaskExecutors.runOnMain(() -> TextToSpeechHelper.getInstance().speak(pushSpeechBean.getCustomMsg()));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error("PushReceiver", e.toString());
        }
    }

    // 类型为 4 的消息在栈顶页面上弹出呼叫弹框
    public final void showCallDialog(Context context, MessageBean messageBean, boolean isCallDialog) {
        // Any other type does nothing. When isCallDialog is false the dialog is posted 1500 ms
        // later on a new Handler, which binds to the calling thread's Looper, so the caller must
        // be on a Looper thread.
        if ("4".equals(messageBean.getType())) {
            if (ActivityStack.getInstance().getTopActivity() != null) {
                // A top activity whose class name contains JNotifyActivity is removed from
                // ActivityStack before the dialog host is looked up again below.
                if (ActivityStack.getInstance().getTopActivity().getLocalClassName()
                        .contains("JNotifyActivity")) {
                    ActivityStack.getInstance().remove(ActivityStack.getInstance().getTopActivity());
                }
                // A status of 0 from ProcessUtils opens the home page route first, before the
                // dialog is built.
                if (ProcessUtils.getActiveStatus() == 0) {
                    ServiceLocator.getInstance().getRouterService().openUrl(context, "xiaodangjia://home/homePage");
                }

                CallDialogBean callDialogBean = new CallDialogBean();
                callDialogBean.setTitle(messageBean.getName());
                callDialogBean.setContent(messageBean.getRoom());

                // Both branches look up the top activity again inside the runnable, so the dialog
                // attaches to whatever is on top when it runs, not when it was scheduled. The
                // delayed branch also re-checks for null.
                if (isCallDialog) {
                    ActivityStack.getInstance().getTopActivity().runOnUiThread(() -> new CallDialog(ActivityStack.getInstance().getTopActivity(), callDialogBean).show());
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (ActivityStack.getInstance().getTopActivity() != null) {
                            ActivityStack.getInstance().getTopActivity().runOnUiThread(() -> new CallDialog(ActivityStack.getInstance().getTopActivity(), callDialogBean).show());
                        }
                    }, 1500L);
                }
            } else {
                LogUtils2.warn(" ActivityManager.getInstance().getTopActivity() is null ");
            }
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils2.info("PushReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils2.info("PushReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogUtils2.info("PushReceiver", "[onNotifyMessageArrived] " + notificationMessage);

        // With notifications disabled nothing else happens: no event, no speech, no dialog.
        if (!NotificationUtils.areNotificationsEnabled(CoreApplication.getInstance())) {
            return;
        }

        // Posted before parsing, so subscribers hear of every notification that passes the check
        // above, even one whose extras fail to parse.
        EventBus.getDefault().post(new IntHolder(100));
        MessageBean messageBean = parseMessage(notificationMessage.notificationExtras);
        if (messageBean == null) {
            LogUtils2.error("PushReceiver", "messageBean is null");
            return;
        }

        // Speech runs in the background while showCallDialog runs right away with no delay.
        TaskExecutors.runOnBackground(() -> handlePushMap(messageBean));
        showCallDialog(context, messageBean, true);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtils2.info("PushReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        try {
            // Nothing on this path checks whether notifications are enabled. An exception in any
            // step below is logged and the remaining steps are skipped.
            String extras = notificationMessage.notificationExtras;
            LogUtils2.info("PushReceiver", "extras : " + extras);

            MessageBean messageBean = parseMessage(extras);
            if (messageBean == null) {
                LogUtils2.error("PushReceiver", "messageBean is null");
                return;
            }

            String scheme = messageBean.getUrl();

            // Uses the 1500 ms delay, and the url is opened right after, so the dialog can appear
            // above the page opened next.
            showCallDialog(context, messageBean, false);

            // 跳转落点页
            ServiceLocator.getInstance().getRouterService().openUrl(context, scheme);

            // 取消别名 / 绑定别名
            if ("2".equals(messageBean.getType())) {
                // Type "2" unbinds and type "3" binds the alias given by the message id; other
                // types leave aliases unchanged.
                PushManager.unbindAlias(messageBean.getId());
            } else if ("3".equals(messageBean.getType())) {
                PushManager.bindAlias(messageBean.getId());
            }
        } catch (Exception e) {
            LogUtils2.error("PushReceiver", e.toString());
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils2.info("PushReceiver", "[onRegister] " + registrationId);

        // Each registration id reported to this callback is passed to PushManager for upload.
        PushManager.uploadRegistrationId(registrationId);
    }

}
