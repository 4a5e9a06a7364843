/*
 * Reads device and system data: a persisted device identifier, screen and status-bar sizes, OS
 * version, model, database file size and network state. It also copies text to the clipboard.
 * getDeviceId is the one path with state: it caches its result through SpUtils, so the first call
 * fixes the identifier that later calls return.
 */
package app.common.util;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.calsalia.wii.core.CoreApplication;

import java.io.File;
import java.util.UUID;

import app.res2.StringRes;

/**
* <p>描述：手机等硬件信息的工具类</p>
*/

public class DeviceUtil {

    public static void copyToClipboard(Context context, String text) {
        // The clip label comes from a string resource, and only plain text is placed on the
        // primary clip.
        ClipData clip = ClipData.newPlainText(context.getString(StringRes.clipboard_label), text);
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 获取手机系统版本号
     *
     * @return - 手机系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDatabaseSize() {
        try {
            String path = CoreApplication.getInstance().getDatabasePath("longfor.db").toString();
            File file = new File(path);
            // Divides as integers down to whole megabytes. A 3670016-byte file reports "3M",
            // anything under 1 MB reports "0M", and a missing file has length 0, which also gives
            // "0M".
            return (file.length() / (1024 * 1024)) + "M";
        } catch (Throwable t) {
        }
        return "0M";
    }

    public static String getDeviceId(Context context) {
        // A cached non-empty value is returned at once, without touching telephony or settings.
        String deviceId = SpUtils.getString("deviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            // The telephony identifier is read only below Android Q and only when READ_PHONE_STATE
            // is granted. Any exception is logged, and the next source is tried.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = tm.getDeviceId();
                    } catch (Exception e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                // 取不到IMEI时使用ANDROID_ID
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(deviceId)) {
                // 都取不到时使用根据设备信息生成的ID
                deviceId = generateFallbackId();
                // Strips the dashes from the UUID, which leaves 32 hex characters. If the fallback
                // also came back empty, the empty string is stored, and the next call runs the
                // lookup again because the cache check treats empty as missing.
                deviceId = deviceId.replace("-", "");
            }

            SpUtils.putString("deviceId", deviceId);
        }
        return deviceId;
    }

    public static String generateFallbackId() {
        String id = "";
        try {
            // Appends eight single digits, each the length modulo 10 of one Build field, so a
            // 7-character board name adds 7. The hash of this string becomes the UUID's high bits
            // and the serial's hash its low bits.
            id = "171120" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10 + Build.HARDWARE.length() % 10
                    + Build.ID.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.SERIAL.length() % 10;
            return new UUID(id.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }


    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        return height;
    }


    /**
     * 网络是否打开
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context, a missing connectivity service or no active network.
        // Otherwise it reports whether the active network is available.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo info = mgr.getActiveNetworkInfo();
                if (info != null)
                    return info.isAvailable();
            }
        }
        return false;
    }

}
