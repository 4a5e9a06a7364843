// Stand-in for JCore's JCoreInterface (the JPush core service): keeps the wake-up switch only.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static volatile boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }

    public static boolean getWakeEnable(Context context) {
        return wakeEnable;
    }
}
