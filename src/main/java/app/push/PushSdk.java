/*
 * Thin wrapper over JPush: init turns off JCore wake-up, ties JPush debug logging to the build's
 * DEBUG flag, and only then starts the SDK.
 */
package app.push;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.calsalia.wii.in.BuildConfig;

public class PushSdk {

  public static void initJPush(Context context) {
    JCoreInterface.setWakeEnable(context, false);
    JPushInterface.setDebugMode(BuildConfig.DEBUG);
    JPushInterface.init(context);
  }

  public static String getRegistrationId(Context context) {
    return JPushInterface.getRegistrationID(context);
  }
}
