/*
 * Sets up JPush at startup and manages Android notification channels. initPush initialises the
 * SDK, reads its registration id, stores that id in AppConfig when it is non-empty, and then
 * creates the channels, in that order. Which channels are created depends on whether the running
 * package is the public build. The single-argument bindAlias and unbindAlias overloads pass a null
 * callback to the message service.
 */
package app.push;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.calsalia.wii.core.CoreApplication;

import app.config.AppConfig;
import app.common.util.LogUtils2;
import app.network.callback.ApiCallback;
import app.plugin.core.ServiceLocator;

public class PushManager {

  /**
   * NotificationChannel exists only from API 26, so createChannels guards each call with an
   * SDK_INT check.
   */
  @TargetApi(Build.VERSION_CODES.O)
  public static void createNotificationChannel(String channelId, String channelName, int importance) {
    NotificationChannel notificationChannel =
        new NotificationChannel(channelId, channelName, importance);
    NotificationManager notificationManager = (NotificationManager) CoreApplication.getInstance()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.createNotificationChannel(notificationChannel);
  }

  // 获取jPush registrationId
  public static String getRegistrationId(Context context) {
    return PushSdk.getRegistrationId(context);
  }

  public static void initPush() {
    PushSdk.initJPush(CoreApplication.getInstance());
    // If the id comes back empty here, uploadRegistrationId stores nothing, and nothing in this
    // class tries again.
    String registrationId = getRegistrationId(CoreApplication.getInstance());
    uploadRegistrationId(registrationId);
    createChannels();
  }

  public static void createChannels() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The public build gets two channels and any other package gets one; Android allows a
      // channel id to be created again.
      if (isPublicBuild()) {
        createNotificationChannel("100524", "服务提醒", NotificationManager.IMPORTANCE_HIGH);
        createNotificationChannel("100523", "默认消息", NotificationManager.IMPORTANCE_DEFAULT);
      } else {
        createNotificationChannel("104677", "工单消息", NotificationManager.IMPORTANCE_HIGH);
      }
    }
  }

  public static boolean isPublicBuild() {
    String packageName = CoreApplication.getInstance().getPackageName();
    return "com.calsalia.wii.pub".equals(packageName);
  }

  public static void bindAlias(Long userId) {
    bindAlias(userId, null);
  }

  public static void bindAlias(Long userId, ApiCallback<JsonElement> callback) {
    ServiceLocator.getInstance().getMessageService().markRead(userId, callback);
  }

  public static void unbindAlias(Long userId) {
    unbindAlias(userId, null);
  }

  public static void unbindAlias(Long userId, ApiCallback<JsonElement> callback) {
    ServiceLocator.getInstance().getMessageService().loadMessages(userId, callback);
  }

  public static void uploadRegistrationId(String registrationId) {
    LogUtils2.info("push", "registrationId : " + registrationId);
    // The id is logged before this check, so empty ids still show up in the log.
    if (TextUtils.isEmpty(registrationId)) {
      return;
    }
    AppConfig.getInstance().setRegistrationId(registrationId);
  }
}
