// Stand-in for JCore's JCollectionAuth (JPush/JCore data-collection consent switch): the SDK can't
// be had, so it only keeps the switch the app sets.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
