package com.welvetec.opendoor.util;

import android.util.Base64;

/**
 * Base64 text of cipher bytes; flags are android.util.Base64's (8 = URL_SAFE).
 */
public class CipherUtil {

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
