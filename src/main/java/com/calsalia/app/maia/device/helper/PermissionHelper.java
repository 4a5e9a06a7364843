/*
 * Reports whether specific runtime permissions are granted to the given Context. Each method is a
 * stateless check with no side effects, and FileHelper gates every key read and write on
 * checkSdcardPermissions.
 */
package com.calsalia.app.maia.device.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Each check is true only when ContextCompat.checkSelfPermission returns 0 for the named permission string.
 * checkSdcardPermissions needs both the read and the write permission.
 */
public class PermissionHelper {
    public static boolean checkSdcardPermissions(Context context) {
        // The value 0 is PackageManager.PERMISSION_GRANTED; because && short-circuits, the write
        // permission is checked only when read is granted.
        return ContextCompat.checkSelfPermission(context, "android.permission" +
                ".READ_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(context, "android.permission" +
                ".WRITE_EXTERNAL_STORAGE") == 0;
    }

    public static boolean checkReadSdcardPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission" +
                ".READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean checkWriteSdcardPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission" +
                ".WRITE_EXTERNAL_STORAGE") == 0 ;
    }

    public static boolean checkReadPhoneStatePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0;
    }

    public static boolean checkNetPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0 ;
    }
}
