package app.push;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import k.a.a.a_2;

public class PushSdk {

  /**
   * Wake-up is disabled and debug mode is set before init, so init runs with both settings in
   * place.
   */
  public static void initJPush(Context context) {
    JCoreInterface.setWakeEnable(context, false);
    JPushInterface.setDebugMode(a_2.a);
    JPushInterface.init(context);
  }

  public static String getRegistrationId(Context context) {
    return JPushInterface.getRegistrationID(context);
  }
}
