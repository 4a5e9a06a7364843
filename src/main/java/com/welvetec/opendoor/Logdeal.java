package com.welvetec.opendoor;

import android.util.Log;

/**
 * Debug log of the door SDK.
 */
public class Logdeal {

    public static void D(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
