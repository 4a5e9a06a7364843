/*
 * Reports the device's current connection: whether one is up, whether it runs over Wi-Fi, cellular
 * or Ethernet, its generation (2G to 5G), its local IPv4 address, and whether an HTTP proxy is
 * set. Every network query first passes PermissionHelper.checkNetPermissions, then asks
 * ConnectivityManager afresh. On API 23 and later it reads the NetworkCapabilities of the active
 * network; below that it reads the deprecated NetworkInfo. getIPAddress chains isNetworkAvailable
 * with isWifi, isCellular and isEthernet, and getNetWorkType maps a telephony code to a label
 * through convert2NetType. No state is kept between calls, so each method sees the network as it
 * is at that moment.
 */
package com.calsalia.app.maia.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calsalia.app.maia.device.helper.PermissionHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkKits {
    /**
     * Labels returned by getNetWorkType and convert2NetType. Only the Ethernet label is
     * upper-case, so comparing against these constants avoids case mismatches.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    public static final String NETWORK_TYPE_CELLULAR = "cellular";
    public static final String NETWORK_TYPE_NONE = "none";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_5G = "5G";

    /**
     * Returns the IPv4 address of the active link as dotted text. It returns null when permissions
     * are missing, no network is up, the transport is none of the three checked, or anything
     * throws. Wi-Fi is tested first, then cellular, then Ethernet, and each test queries
     * ConnectivityManager again.
     */
    @SuppressLint("MissingPermission")
    public static String getIPAddress(Context context) {
        try {
            if (!PermissionHelper.checkNetPermissions(context)) {
                return null;
            }
            if (!isNetworkAvailable(context)) {
                return null;
            }
            if (isWifi(context)) {
                // On Wi-Fi the address comes from WifiInfo as a packed int, which intToIp turns
                // into text.
                WifiManager servicem = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (servicem != null) {
                    WifiInfo winfo = servicem.getConnectionInfo();
                    if (winfo != null) {
                        int ip = winfo.getIpAddress();
                        return intToIp(ip);
                    }
                }
            } else if (isCellular(context)) {
                // On cellular, the first non-loopback IPv4 address is returned from whichever
                // interface the enumeration yields first.
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    Enumeration<InetAddress> addresses = en.nextElement().getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } else if (isEthernet(context)) {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface networkInterface = en.nextElement();
                    // On Ethernet only the interface whose display name is exactly eth0 is
                    // searched; any other name leads to null.
                    if (networkInterface.getDisplayName().equals("eth0")) {
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one raised while walking the interfaces, yields null.
            return null;
        }
        return null;
    }

    /**
     * Returns one of the label constants. It returns null when permissions are missing, the
     * ConnectivityManager is absent, or the telephony manager is absent on a cellular link.
     * Exceptions, and transports other than Wi-Fi, cellular and Ethernet, give none.
     */
    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context context) {
        try {
            if (!PermissionHelper.checkNetPermissions(context)) {
                return null;
            }
            ConnectivityManager cmm = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            if (cmm == null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cmm.getActiveNetwork();
                NetworkCapabilities capabilities = cmm.getNetworkCapabilities(network);
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Null capabilities, as when there is no active network, are reported as none.
                if (capabilities == null) {
                    return NETWORK_TYPE_NONE;
                } else if (isWifiNewApi(capabilities)) {
                    return NETWORK_TYPE_WIFI;
                } else if (isCellularNewApi(capabilities)) {
                    // Without the phone-state permission the generation cannot be read, so the
                    // plain cellular label is returned.
                    if (!PermissionHelper.checkReadPhoneStatePermissions(context)) {
                        return NETWORK_TYPE_CELLULAR;
                    }
                    if (telephonyManager == null) {
                        return null;
                    }
                    // From API 24 the data network type is read; older levels use getNetworkType.
                    // Either code is mapped by convert2NetType, so for example LTE gives 4G.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return convert2NetType(telephonyManager.getDataNetworkType());
                    }
                    return convert2NetType(telephonyManager.getNetworkType());
                } else if (isEthernetNewApi(capabilities)) {
                    return NETWORK_TYPE_ETHERNET;
                }
            } else {
                // Below API 23 only a connected NetworkInfo counts. For cellular, its subtype
                // carries the same telephony code that convert2NetType expects.
                NetworkInfo info = cmm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (isWifiDeprecated(info)) {
                        return NETWORK_TYPE_WIFI;
                    } else if (isCellularDeprecated(info)) {
                        return convert2NetType(info.getSubtype());
                    } else if (isEthernetDeprecated(info)) {
                        return NETWORK_TYPE_ETHERNET;
                    }
                }
            }
        } catch (Exception e) {
            return NETWORK_TYPE_NONE;
        }
        return NETWORK_TYPE_NONE;
    }

    /**
     * Formats the packed int lowest byte first, which is how WifiInfo packs it. For example,
     * 0x0101A8C0 gives the bytes 0xC0, 0xA8, 0x01 and 0x01, read from lowest to highest, so the
     * result is 192.168.1.1. The last mask strips the sign bits that the arithmetic shift copies
     * in when the top byte is 128 or more.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * True only when the active network has a cellular transport (API 23 and later) or is a
     * connected mobile NetworkInfo. It returns false when permissions, the manager or the
     * capabilities are missing. Unlike isWifi it has no try block, so a runtime exception reaches
     * the caller.
     */
    @SuppressLint("MissingPermission")
    public static boolean isCellular(Context context) {
        if (!PermissionHelper.checkNetPermissions(context)) {
            return false;
        }
        ConnectivityManager cmm = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cmm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cmm.getActiveNetwork();
            NetworkCapabilities capabilities = cmm.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return isCellularNewApi(capabilities);
        } else {
            NetworkInfo info = cmm.getActiveNetworkInfo();
            return !(info == null || !info.isConnected()) && isCellularDeprecated(info);
        }
    }

    private static boolean isCellularDeprecated(NetworkInfo info) {
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @SuppressLint("MissingPermission")
    private static boolean isCellularNewApi(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Makes the same checks as isCellular, but for the Ethernet transport, or TYPE_ETHERNET below
     * API 23.
     */
    @SuppressLint("MissingPermission")
    public static boolean isEthernet(Context context) {
        if (!PermissionHelper.checkNetPermissions(context)) {
            return false;
        }
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = mgr.getActiveNetwork();
            NetworkCapabilities capabilities = mgr.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return isEthernetNewApi(capabilities);
        } else {
            NetworkInfo info = mgr.getActiveNetworkInfo();
            return !(info == null || !info.isConnected()) && isEthernetDeprecated(info);
        }
    }

    private static boolean isEthernetDeprecated(NetworkInfo info) {
        return info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    @SuppressLint("MissingPermission")
    private static boolean isEthernetNewApi(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Counts a network as available when the active one has a Wi-Fi, cellular, Ethernet or
     * Bluetooth transport; any other transport alone gives false. Below API 23 any connected
     * active NetworkInfo counts. Exceptions give false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        try {
            if (!PermissionHelper.checkNetPermissions(context)) {
                return true;
            }
            ConnectivityManager cmm = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cmm.getActiveNetwork();
                if (network == null) {
                    return false;
                }
                NetworkCapabilities capabilities = cmm.getNetworkCapabilities(network);
                return capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
            } else {
                NetworkInfo info = cmm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only for an active Wi-Fi transport, or a connected TYPE_WIFI NetworkInfo below API 23.
     * A missing permission, manager or capabilities object, or any exception, gives false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifi(Context context) {
        try {
            if (!PermissionHelper.checkNetPermissions(context)) {
                return false;
            }
            ConnectivityManager cmm = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            if (cmm == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cmm.getActiveNetwork();
                NetworkCapabilities capabilities = cmm.getNetworkCapabilities(network);
                if (capabilities == null) {
                    return false;
                }
                return isWifiNewApi(capabilities);
            } else {
                NetworkInfo info = cmm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return false;
                }
                return isWifiDeprecated(info);
            }
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean isWifiDeprecated(NetworkInfo info) {
        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint("MissingPermission")
    private static boolean isWifiNewApi(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Reports whether an HTTP proxy host and port are both set; the transport itself is not
     * checked. From API 14 it reads the JVM properties http.proxyHost and http.proxyPort; below
     * that it reads the android.net.Proxy settings.
     */
    public static boolean isWifiProxy(Context context) {
        final boolean is_ics_or_later = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        final String proxyAddress;
        final int proxyPort;
        if (is_ics_or_later) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, the value treated as unset. A port string that is not a
            // number throws NumberFormatException to the caller.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // For example, a host set with port 8080 gives true, while an empty host or port -1 gives
        // false.
        return !(TextUtils.isEmpty(proxyAddress) || (proxyPort == -1));
    }

    /**
     * Groups telephony network codes by generation. Any code not listed, including the unknown
     * type, falls through to the plain cellular label.
     */
    public static String convert2NetType(int tel_net_type) {
        switch (tel_net_type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case 11:
                // 11: NETWORK_TYPE_IDEN
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19:
                // 19: NETWORK_TYPE_LTE_CA
                return NETWORK_TYPE_4G;
            case 20:
                // 20: NETWORK_TYPE_NR
                return NETWORK_TYPE_5G;
            default:
                return NETWORK_TYPE_CELLULAR;
        }
    }
}
