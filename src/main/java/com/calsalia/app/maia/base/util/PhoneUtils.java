/*
 * Collects device, network and display facts for the app: a persistent device identifier, battery
 * level, connection and signal state, a local IPv4 address and MAC, and system build strings. Most
 * methods read Android system services from GlobalConfig's application context, check the needed
 * permission first and return an empty string, null, 0 or false instead of throwing. The device
 * identifier is cached in shared preferences under one key, so getDeviceId only rebuilds it
 * through its fallback chain when the cache is empty or all zeros. Signal strength is delivered
 * asynchronously through a one-shot PhoneStateListener, and the identifier can be fetched after a
 * READ_PHONE_STATE request through DeviceIdListener.
 */
package com.calsalia.app.maia.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;

import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import com.tbruyelle.rxpermissions3.Permission;

/**
 * 手机相关工具类
 */

public class PhoneUtils {

    /**
     * Shared-preferences key that getDeviceId reads first and writes back, so one generated
     * identifier survives across calls.
     */
    private final static String DEVICE_ID = "deviceId";

    /**
     * True only when READ_PHONE_STATE is granted; getDeviceId uses it to decide whether the IMEI
     * lookup may be tried.
     */
    private static boolean checkStatePermission(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context mContext) {
        return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 获取电量
     */
    public static int getBatteryLevel(Context mContext) {
        // From Lollipop on, the capacity property is already a percentage; older systems derive it
        // from the sticky battery broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            ContextWrapper contextWrapper = new ContextWrapper(mContext.getApplicationContext());
            // Registering a null receiver registers nothing and only returns the last sticky
            // ACTION_BATTERY_CHANGED intent.
            Intent batteryStatus = contextWrapper.registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(
                    BatteryManager.EXTRA_SCALE, -1);
            // Integer percentage, truncated: level 45 with scale 100 gives 45, and level 3 with
            // scale 4 gives 75.
            return level * 100 / scale;
        }
    }

    /**
     * 根据设备信息生成UUID
     */
    private static String getDeviceUUID() {
        try {
            // Appends eight single digits to a fixed prefix, each the length of a Build field
            // modulo 10; a BOARD of length 7 contributes "7", a MODEL of length 12 contributes
            // "2".
            String dev = "171120" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.HARDWARE.length() % 10 + Build.ID.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                    + Build.SERIAL.length() % 10;
            // The prefix digits' hash fills the most significant bits and the serial's hash the
            // least significant, so the same build fields always give the same UUID.
            return new UUID(dev.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Reached only when building the string or UUID threw; callers then get an empty string.
        return "";
    }

    /**
     * 判断是否为全0
     */
    private static boolean isAllZero(String input) {
        // Input that StringUtils does not count as non-empty is never treated as all zeros.
        if (StringUtils.isNotEmpty(input)) {
            String result = input.replace("0", "");
            // After dropping every '0' and '-', trim also removes any whitespace left, so a value
            // made only of zeros, dashes and whitespace counts as all zeros.
            return StringUtils.isEmpty(result.replace("-", "").trim());
        }
        return false;
    }


    /**
     * Get DeviceID
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = SharePreferenceUtils.getString(mContext, DEVICE_ID, "");
        // The fallback chain runs only when no usable identifier is cached; a cached non-all-zero
        // value is returned as is.
        if (StringUtils.isEmpty(deviceId) || isAllZero(deviceId)) {
            // The telephony device ID is only attempted below Android Q and with READ_PHONE_STATE;
            // any exception from it is logged and the next fallback is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (checkStatePermission(mContext)) {
                    TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager != null) {
                        try {
                            deviceId = manager.getDeviceId();
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }
            }
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = getAndroidId(mContext);
            }
            // Checked after the Android ID step so that an all-zero value from either source is
            // discarded before the UUID fallback.
            if (isAllZero(deviceId)) {
                deviceId = "";
            }
            if (StringUtils.isEmpty(deviceId)) {
                // Dashes are removed, so the 36-character UUID text becomes 32 hex digits.
                deviceId = getDeviceUUID().replace("-", "");
            }
        }
        // Stores whatever non-empty value was found, including a cached one, so later calls skip
        // the lookups.
        if (StringUtils.isNotEmpty(deviceId)) {
            SharePreferenceUtils.put(mContext, DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Result callback for the permission-gated getDeviceId overload; exactly one of the two
     * methods is called per permission result that reaches it.
     */
    public interface DeviceIdListener {
        void onSuccess(String deviceId);

        void onFails();
    }

    /**
     * Requests READ_PHONE_STATE through PermissionProvider, then computes the identifier with the
     * synchronous overload above.
     */
    public static void getDeviceId(FragmentActivity mContext, DeviceIdListener listener) {
        PermissionProvider.getInstance().reqPermissions(mContext, new PermissionProvider.ReqPermissionsResult() {
            @Override
            public void grantAll() {

            }

            @Override
            public void granted(Permission result, int totalCount, int allowCount, int denyCount) {
                // onSuccess fires only when totalCount equals allowCount; otherwise this callback
                // does nothing.
                if (totalCount == allowCount) {
                    String deviceId = getDeviceId(mContext);
                    listener.onSuccess(deviceId);
                }
            }

            @Override
            public void denied(Permission result, int totalCount, int allowCount, int denyCount) {
                // Denial reports failure even though the synchronous overload could still produce
                // an Android ID or UUID without the permission.
                listener.onFails();
            }

            @Override
            public void deniedAlways(Permission result, int totalCount, int allowCount, int denyCount) {
                listener.onFails();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        // Missing permission yields null, while a missing manager or no active network yields an
        // empty string, so callers can tell the two apart.
        if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;

        }
        ConnectivityManager connectivityManager = (ConnectivityManager) GlobalConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }
        // Returns the type name of the active network, such as "WIFI" or "MOBILE".
        return networkInfo.getTypeName();
    }

    /**
     * Performs no permission check of its own and returns null when the service or active network
     * is absent.
     */
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GlobalConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 获取网络类型
     */
    public static String getTelephonyNetworkType() {
        TelephonyManager telephonyManager = (TelephonyManager) GlobalConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null ||
                ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Both a missing service and a missing permission report "0", the same value as
            // TelephonyManager.NETWORK_TYPE_UNKNOWN.
            return String.valueOf(0);
        }
        // The numeric TelephonyManager network type constant, returned as text.
        return String.valueOf(telephonyManager.getNetworkType());
    }

    /**
     * Returns null when ACCESS_WIFI_STATE is not granted or the Wi-Fi service is unavailable; the
     * service is taken from the application context.
     */
    @SuppressLint("MissingPermission")
    private static WifiInfo getWifiInfo(){
        if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;

        }
        WifiManager wifiManager = (WifiManager) GlobalConfig.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }
    public static String getMacAddress() {
        return "";
    }



    /**
     * 获取Mac地址
     */
    private static String getMacOnMarshmallow() {
        String find = "";
        try {
            // Reads the hardware address of the interface named "wlan0" and returns "" when it or
            // its address is absent.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                return "";
            }
            byte[] value = networkInterface.getHardwareAddress();
            if (value == null) {
                return "";
            }
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < value.length; i++) {
                byte bValue = value[i];
                if (i == value.length - 1) {
                    // For a Byte argument %02X prints the unsigned value, so bytes 0x0A and -1
                    // become "0A" and "FF"; only the last byte has no trailing colon.
                    buffer.append(String.format("%02X", bValue));
                } else {
                    buffer.append(String.format("%02X:", bValue));
                }
            }
            find = buffer.toString();
        } catch (Exception e) {
        }
        // Any exception is swallowed and "" is returned, because find is only assigned after the
        // whole loop finishes.
        return find;
    }

    /**
     * 获取Mac地址
     */
    private static String getLocalMacAddressFromIp() {
        String strMacAddr = "";
        try {
            // 获取ip
            InetAddress ip = getLocalInetAddress();
            // A null address from getLocalInetAddress or a null hardware address throws here; the
            // catch logs it and "" is returned.
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                String str = Integer.toHexString(b[i] & 0xFF);
                // Single hex digits get a leading "0": byte 0x0A gives "a", then "0a", and "0A"
                // after upper-casing.
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toUpperCase();
            LogUtils.e("+++++获取成功了" + strMacAddr);
        } catch (Exception e) {
            LogUtils.e("+++++获取失败了" + e.getMessage());
        }
        return strMacAddr;
    }

    /**
     * Walks interfaces in enumeration order and returns the first non-loopback IPv4 address, or
     * null when none exists or enumeration fails.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Keeps the address and stops the inner loop only for IPv4; anything else
                    // resets ip to null so a leftover value is not mistaken for a match.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1 && ip instanceof Inet4Address) {
                        LogUtils.e("++++获取成功了ip: " + ip.getHostAddress());
                        break;
                    } else
                        ip = null;
                }
                // A non-null ip here means the inner loop broke on a match, so the outer search
                // ends too.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            LogUtils.e(e);
        }
        return ip;

    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; if the resource is not found the
        // height stays 0.
        int resourceId = GlobalConfig.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = GlobalConfig.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取 Android 系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取手机型号： 如 Mi Note 2 等
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }


    /**
     * 获取手机厂商，如 Xiaomi 等
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }


    /**
     * 获取蓝牙名称
     */
    public static String getDeviceName() {
        // Reads the "bluetooth_name" secure setting, which can be null when it is not set.
        return Settings.Secure.getString(GlobalConfig.getApplication().getContentResolver(), "bluetooth_name");
    }


    /**
     * 判断是否有可用的网络链接
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // Every failed step, whether permission, service or active network, yields false;
        // otherwise the active network's availability is returned.
        if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) GlobalConfig.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return false;
        }
        return mNetworkInfo.isAvailable();
    }


    public static boolean isHighTextContrastEnabled() {
        try {
            AccessibilityManager amgr = (AccessibilityManager) GlobalConfig.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (amgr == null) {
                return false;
            }
            // Calls isHighTextContrastEnabled by reflection; any exception or non-Boolean result
            // falls through to false.
            Object object = amgr.getClass().getMethod("isHighTextContrastEnabled").invoke(amgr);
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Receives the signal level reported by SignalStrength.getLevel.
     */
    public interface SignalCallback {
        void onSignalStrengths(int level);
    }


    public static void getSignalStrength(Context context, SignalCallback signalCallback) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener removes itself after its first signal callback, so each call delivers at
        // most one reading.
        telephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Only from Android M on is signalCallback invoked; the older branch only logs
                // values and never calls it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.d("onSignalStrengthsChanged: " + signalStrength.getLevel());
                    if (signalCallback != null) {
                        signalCallback.onSignalStrengths(signalStrength.getLevel());
                    }
                    // LISTEN_NONE unregisters this listener after the single reading has been
                    // passed on.
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                } else {
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    String signalInfo = signalStrength.toString();
                    String[] params = signalInfo.split(" ");
                    if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                        // Reads a field from the space-separated SignalStrength text by position;
                        // a shorter text throws here.
                        int ssRsrp = Integer.parseInt(params[9]);
                        LogUtils.d("onSignalStrengthsChanged: " + ssRsrp);
                    } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                            || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                        if ("中国联通" == "中国移动") {
                            LogUtils.d("onSignalStrengthsChanged: 0");
                        } else if ("中国联通" == "中国联通") {
                            LogUtils.d("onSignalStrengthsChanged: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ? signalStrength.getCdmaDbm() : 0));
                        } else if ("中国联通" == "中国电信") {
                            LogUtils.d("onSignalStrengthsChanged: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ? signalStrength.getEvdoDbm() : 0));
                        }
                    } else {
                        // Converts GSM ASU to dBm as asu * 2 - 113, so ASU 31 logs -51 and ASU 0
                        // logs -113.
                        LogUtils.d("onSignalStrengthsChanged: " + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ? signalStrength.getGsmSignalStrength() : 0) * 2 - 113));
                    }
                }
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static int getWifiStrengthLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID means no Wi-Fi connection, which is reported as level 0.
        if (wifiInfo.getBSSID() != null) {
            int rssi = wifiInfo.getRssi();
            // Maps RSSI onto five levels, 0 to 4; for example -55 dBm or stronger gives 4, and
            // -100 dBm or weaker gives 0.
            int strength = WifiManager.calculateSignalLevel(rssi, 5);
            LogUtils.d(rssi + "|" + strength);
            return strength;
        }
        return 0;
    }

    /**
     * True when the id resolves to a color in this context; ContextCompat.getColor throws for an
     * unknown id, which is logged and turned into false.
     */
    public static boolean isColorRes(Context context, int color) {
        try {
            ContextCompat.getColor(context, color);
            return true;
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
        return false;
    }
}
