/*
 * Gathers device identity, screen size and network state for the rest of the package. getDeviceId
 * derives an identifier from, in turn, the telephony device ID, the Android ID and a UUID built
 * from Build fields. It caches that identifier in the private "data" preferences so later calls
 * reuse it. The network methods take their context from SharpGlobalConfig rather than a parameter,
 * so that holder needs a context before they run. getNetworkConnectInfo turns the active
 * connection into a pair of numeric strings, which getNetworkValue folds into one code.
 */
package com.calsalia.app.maia.sharp.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;

import androidx.core.content.ContextCompat;

import java.util.UUID;

public class SharpPhoneUtils {

    /**
     * Preferences file and key under which the chosen device ID persists across calls and
     * launches.
     */
    private static final String FILE_NAME = "data";
    private static final String DEVICE_ID = "deviceId";
    /**
     * 检测状态权限
     */
    private static boolean checkStatePermission(Context context) {
        // PERMISSION_GRANTED is 0, so this is true only when READ_PHONE_STATE is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0;
    }

    /**
     * 获取 AndroidID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * 获取DeviceID
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (null == sp){
            return "";
        }
        // A stored value is reused unless it is empty or made only of zeros and dashes; in that
        // case a new ID is derived below.
        String deviceID = sp.getString(DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceID) || isAllZero(deviceID)) {
            // android10 及以上不再获取 imei 值
            if (Build.VERSION.SDK_INT < 29 && checkStatePermission(context)) {
                // The telephony ID is tried only below API 29 and only when READ_PHONE_STATE is
                // granted; otherwise the Android ID fallback is reached directly.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm){
                    try {
                        deviceID = tm.getDeviceId();
                    } catch (Exception e) {
                        // 读取失败时保留原值
                    }
                }
            }
            if (TextUtils.isEmpty(deviceID)){
                deviceID = SharpPhoneUtils.getAndroidId(context);
            }
            // An all-zero result such as "000000000000000" is blanked here so the UUID step
            // replaces it rather than storing it.
            if (isAllZero(deviceID)){
                deviceID = "";
            }
            if (TextUtils.isEmpty(deviceID)){
                // Dashes are stripped, so a 36-character UUID string becomes 32 hex digits; if
                // getDeviceUUID returns an empty string, nothing is stored and the empty ID is
                // returned.
                deviceID = getDeviceUUID().replace("-", "");
            }
        }
        // Writes back on every call with a non-empty ID, including one just read from preferences;
        // apply() saves asynchronously.
        if (!TextUtils.isEmpty(deviceID)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(DEVICE_ID, deviceID);
            editor.apply();
        }

        return deviceID;
    }

    /**
     * 获取UUID
     */
    private static String getDeviceUUID() {
        try {
            // The string is "171120" followed by eight digits, each a Build field's length modulo
            // 10; e.g. a MODEL of "Pixel 7" (7 chars) adds 7 and a 12-character BOARD adds 2.
            String dev ="1711" + "20"
                    + (Build.BOARD.length() % 10)
                    + (Build.BRAND.length() % 10)
                    + (Build.DEVICE.length() % 10)
                    + (Build.HARDWARE.length() % 10)
                    + (Build.ID.length() % 10)
                    + (Build.MODEL.length() % 10)
                    + (Build.PRODUCT.length() % 10)
                    + (Build.SERIAL.length() % 10);
            // Both int hash codes are widened to long with sign extension to form the UUID's high
            // and low halves, so the same Build values always give the same ID.
            return new UUID(dev.hashCode(),Build.SERIAL.hashCode()).toString();
        } catch (Exception e){
            // Any exception while reading the fields yields an empty string, which getDeviceId
            // treats as no ID.
            return "";
        }
    }
    /**
     * 判断字符串是否全是 0
     */
    private static boolean isAllZero(String value) {
        boolean flag = false;
        // Null or empty input stays false, so callers test emptiness separately.
        if (!TextUtils.isEmpty(value)){
            // Removes every 0 and dash, then trims; an empty remainder means true, e.g. "00-00"
            // gives true while "0a0" gives false.
            flag = TextUtils.isEmpty(value.replace("0","").replace("-","").trim());
        }
        return flag;
    }

    public static int getScreenWidthPixels(Context context) {
        // Pixel width taken from the display metrics of this context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkConnected() {
        Context context = SharpGlobalConfig.getApplicationContext();
        // check permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != 0) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }

        // isAvailable reports whether a connection is possible, not whether it is established;
        // getNetworkConnectInfo also requires isConnected.
        return networkInfo.isAvailable();
    }

    public static String getNetworkType() {
        Context context = SharpGlobalConfig.getApplicationContext();
        // check permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != 0) {
            // A denied permission yields null here, while a missing manager or network yields an
            // empty string, so callers must handle both.
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }

        // Type name of the active network as ConnectivityManager reports it, e.g. "WIFI" or
        // "MOBILE".
        return networkInfo.getTypeName();
    }

    private static WifiInfo getWifiInfo() {
        Context context = SharpGlobalConfig.getApplicationContext();
        // check permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != 0) {
            return null;
        }

        // Returns null when ACCESS_WIFI_STATE is denied or the service is missing.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        return wifiManager.getConnectionInfo();
    }

    /**
     * 获取网络依赖程度的值
     *
     * @return 1-WiFi，2~5 对应 2G~5G，6-未连接，0-未知
     */
    public static int getNetworkValue() {
        String[] networkInfo = getNetworkConnectInfo();
        if (networkInfo.length != 2) {
            return 0;
        }

        // Any first element other than "1" counts as not connected, so {"0","0"} returns 6 rather
        // than 0.
        if (!TextUtils.equals(networkInfo[0], String.valueOf(1))) {
            return 6;
        }

        int value = 0;
        try {
            String valueStr = networkInfo[1];
            // E.g. {"1","4"} for LTE parses to 4; a non-numeric second element leaves 0.
            value = Integer.parseInt(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * [0] - 是否连接
     * [1] - 网络类型（如：1-WiFi，2-2G，3-3G，4-4G，5-5G，0-UNKNOWN）
     */
    public static String[] getNetworkConnectInfo() {
        String values[] = new String[2];

        NetworkInfo networkInfo = getNetworkInfo();
        // No active network, or one that is available but not yet connected, reports {"0","0"}.
        if (networkInfo == null
                || !networkInfo.isAvailable()
                || !networkInfo.isConnected()) {
            values[0] = String.valueOf(0);
            values[1] = String.valueOf(0);
            return values;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Without READ_PHONE_STATE this is "0", which matches no subtype case below, so
                // mobile data then reports {"0","0"}.
                String telephonyNetworkType = getTelephonyNetworkType();
                if (telephonyNetworkType == null) {
                    values[0] = String.valueOf(0);
                    values[1] = String.valueOf(0);
                    break;
                }

                int telephonyManagerValue = Integer.valueOf(telephonyNetworkType).intValue();
                switch (telephonyManagerValue) {
                    // 2G
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        values[0] = String.valueOf(1);
                        values[1] = String.valueOf(2);
                        break;
                    // 3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        values[0] = String.valueOf(1);
                        values[1] = String.valueOf(3);
                        break;
                    // 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        values[0] = String.valueOf(1);
                        values[1] = String.valueOf(4);
                        break;
                    // 5G
                    case TelephonyManager.NETWORK_TYPE_NR:
                        values[0] = String.valueOf(1);
                        values[1] = String.valueOf(5);
                        break;
                    // Any subtype not listed above, including unknown ones, is reported as not
                    // connected.
                    default:
                        values[0] = String.valueOf(0);
                        values[1] = String.valueOf(0);
                        break;
                }
                break;
            // WiFi
            case ConnectivityManager.TYPE_WIFI:
                values[0] = String.valueOf(1);
                values[1] = String.valueOf(1);
                break;
            default:
                values[0] = String.valueOf(0);
                values[1] = String.valueOf(0);
                break;
        }

        return values;
    }

    public static NetworkInfo getNetworkInfo() {
        Context context = SharpGlobalConfig.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        // The active network is null when nothing is connected; callers check for that.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static String getTelephonyNetworkType() {
        Context context = SharpGlobalConfig.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) {
            // The int subtype is returned as its decimal string, which getNetworkConnectInfo
            // parses back with Integer.valueOf.
            return String.valueOf(tm.getNetworkType());
        }

        return String.valueOf(0);
    }

}
