/*
 * A call within 800 ms of the last accepted call counts as a double click; only accepted calls
 * move lastClickTime.
 */
package com.calsalia.idm.sdk.util;

public class FastClickUtil {
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
