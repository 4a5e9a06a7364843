/*
 * Gathers device facts from Android system services and Build fields, and resolves a persistent
 * device ID. getDeviceId tries sources in order: the cached curDeviceId, the public file from
 * FileHelper, SharedPreferences, an OAID from MsaKits raced against a main-thread timeout, and
 * then PhoneUtils. It stops at the first value that is neither empty nor all zeros. Each value
 * found goes to callSuccess, which caches it in curDeviceId and posts it to the listener on the
 * main thread. saveDeviceID then writes it back to both stores through ThreadHelper. The static
 * fields curDeviceId, startTime, uuid and isInit are shared by every call.
 */
package com.calsalia.app.maia.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.icu.util.TimeZone;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calsalia.app.maia.base.entity.IMaiaDeviceIdListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.device.constants.DeviceErrorCode;
import com.calsalia.app.maia.device.helper.EmulatorCheckUtil;
import com.calsalia.app.maia.device.helper.FileHelper;
import com.calsalia.app.maia.device.helper.ReportHelper;
import com.calsalia.app.maia.device.helper.SharePreferenceHelper;
import com.calsalia.app.maia.device.helper.ThreadHelper;
import com.calsalia.app.maia.device.msa.IMaiaIdSupplier;
import com.calsalia.app.maia.device.msa.IMaiaIdentifierListener;
import com.calsalia.app.maia.device.msa.MsaKits;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.UUID;

public class DeviceKits {

    /**
     * Source type passed to ReportHelper: TYPE_MSA marks OAID attempts, and TYPE_CUSTOM marks IDs
     * generated locally by callCustomCreateId.
     */
    public static final String TYPE_MSA = "0";
    public static final String TYPE_CUSTOM = "1";
    /**
     * Delay in milliseconds before the OAID lookup is treated as timed out; used by the
     * two-argument getDeviceId and by initDeviceId.
     */
    public static final int DEFAULT_MSA_TIME_OUT = 3000;
    /**
     * Every listener callback and every OAID timeout is posted here, so listeners run on the main
     * thread whichever thread started the lookup.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String KEY_DEVICE_INFO = "maia_key_device_id";
    /**
     * Process-wide cache of the resolved ID. When it holds a value that is not empty and not all
     * zeros, getDeviceId answers at once without reading any storage.
     */
    public static String curDeviceId = null;

    /**
     * 获取设备brand
     *
     * @return
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取系统版本
     *
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取当前手机系统语言。
     *
     * @return 返回当前系统语言。例如：当前设置的是“中文-中国”，则返回“zh”
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取当前系统上的时区。
     *
     * @return 时区 (例如：Asia/Shanghai)
     */
    public static String getTimeZone() {
        String timeZone = "";
        // android.icu.util.TimeZone exists only from API 24 (N), so older systems fall back to
        // java.util.TimeZone; both return an ID string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            timeZone = TimeZone.getDefault().getID();
        } else {
            java.util.TimeZone tz = java.util.TimeZone.getDefault();
            timeZone = tz.getID();
        }
        return timeZone;
    }

    /**
     * 是否有SIM卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = mTelephonyManager.getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no card, so states such as PIN_REQUIRED still return
        // true.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            result = false;
        }
        return result;
    }

    /**
     * 获取电池电量
     *
     * @return
     */
    public static float getBatteryPercent(Context context) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without keeping any registration.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the level by the reported scale, for example level 45 with scale 50 gives 90.0.
        return 100 * (float) level / (float) scale;
    }

    /**
     * 是否充电
     */
    public static boolean isCharging(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on power counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 获取电池电量
     */
    public static int getBatteryLevel(Context context) {
        // Returns the raw EXTRA_LEVEL, which is not divided by the scale the way getBatteryPercent
        // divides it, or -1 when the extra is absent.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    /**
     * 获取屏幕最大亮度
     *
     * @return
     */
    public static int getScreenMaxBrightness() {
        // 255 is kept when the framework resource is missing or the lookup throws.
        int value = 255;
        try {
            Resources system = Resources.getSystem();
            // Looks up the framework integer by name; an identifier of 0 means the resource does
            // not exist.
            int resId = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (resId != 0) {
                value = system.getInteger(resId);
            }
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * 获取当前屏幕亮度
     *
     * @return
     */
    public static int getScreenBrightness(Context appContext) {
        // Falls back to 125 when the brightness setting cannot be found.
        return android.provider.Settings.System.getInt(appContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 获取机身内存空间总容量（单位：byte）
     */
    public static long getStorageTotalSize() {
        //得到data目录
        String path = Environment.getDataDirectory().getPath();
        //创建一个用来读取磁盘大小的类
        StatFs fs = new StatFs(path);
        //得到磁盘的block大小
        long size = fs.getBlockSizeLong();
        //得到内存中总的磁盘数量
        long count = fs.getBlockCountLong();
        // Total bytes of the data partition, for example 4096-byte blocks times 1,000,000 blocks
        // gives 4,096,000,000.
        return size * count;
    }

    /**
     * 获取机身可用内存大小（单位：byte）
     */
    public static long getStorageFreeSize() {
        //得到data目录
        String path = Environment.getDataDirectory().getPath();
        //创建一个用来读取磁盘大小的类
        StatFs fs = new StatFs(path);
        //得到磁盘的block大小
        long size = fs.getBlockSizeLong();
        //得到可用的block数量
        long count = fs.getAvailableBlocksLong();
        // Uses the blocks available to the app, not all free blocks.
        return size * count;
    }

    /**
     * 获取内存信息
     *
     * @param appContext
     */
    public static MemoryInfo getMemoryInfo(Context appContext) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * 是否root
     *
     * @return
     */
    public static boolean isRoot() {
        // Checks two common su locations and returns true only when a file exists there and its
        // listing shows it as executable.
        File file = new File("/system/bin/su");
        if (file.exists() && isCanExecute("/system/bin/su")) {
            return true;
        }
        file = new File("/system/xbin/su");
        return file.exists() && isCanExecute("/system/xbin/su");
    }

    /**
     * Runs "ls -l" on the path and reads the first output line. In a permission string like
     * "-rwsr-xr-x", index 3 is the owner execute slot, where 's' means setuid and 'x' means plain
     * execute.
     */
    private static boolean isCanExecute(String filePath) {
        java.lang.Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (process != null) {
                    process.destroy();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached on an IOException, on output shorter than four characters, or when the flag is
        // anything other than 's' or 'x'.
        return false;
    }

    /**
     * 是否模拟器
     *
     * @param appContext
     * @return
     */
    public static boolean isEmulator(Context appContext) {
        boolean flag = false;
        try {
            // Any Throwable from the checker is logged and reported as not an emulator.
            flag = EmulatorCheckUtil.getSingleInstance().readSysProperty(appContext, null);
        } catch (Throwable e) {
            LogUtils.e("kits", e);
        }
        return flag;
    }

    /**
     * getAndroidId
     *
     * @param appContext
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context appContext) {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 定位是否打开
     *
     * @param context
     * @return
     */
    public static boolean isOPenGps(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // True when either the GPS or the network provider is enabled.
        return (gps || network);
    }

    /**
     * ABD是否打开
     *
     * @param context
     * @return
     */
    public static boolean isAdbEnable(Context context) {
        // A missing setting defaults to 0, which reads as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    /**
     * Set once by initDeviceId so later calls return at once; nothing here resets it.
     */
    public static boolean isInit = false;
    /**
     * Passed as the start time to every ReportHelper report; set when a lookup starts.
     */
    public static long startTime = 0;

    /**
     * 初始化DeviceID；
     *
     * @param context
     */
    @Deprecated
    public static void initDeviceId(Context context) {
        if (context == null) {
            return;
        }
        // Only the first call with a non-null context does any work in this process.
        if (isInit) {
            LogUtils.w("已经初始化");
            return;
        }
        isInit = true;
        startTime = System.currentTimeMillis();
        final Context appContext = context.getApplicationContext();
        // Reconciles the SharedPreferences and file copies. Whichever copy has a value is copied
        // to the other. When both are empty, an OAID is requested with no listener. When both hold
        // values, nothing changes and curDeviceId keeps the SharedPreferences value.
        ThreadHelper.INST.execute(appContext, () -> {
            // sp中
            curDeviceId = SharePreferenceHelper.getString(appContext, KEY_DEVICE_INFO);
            // All-zero IDs are turned into "" so the checks below treat them as missing.
            if (isAllZero(curDeviceId)) {
                curDeviceId = "";
            }
            // 公共文件中
            String fileDeviceId = FileHelper.readKey(appContext);
            if (isAllZero(fileDeviceId)) {
                fileDeviceId = "";
            }

            // 内存中无值，公共文件中有值
            if (isEmpty(curDeviceId) && isNotEmpty(fileDeviceId)) {
                curDeviceId = fileDeviceId;
                SharePreferenceHelper.put(appContext, KEY_DEVICE_INFO, fileDeviceId);
                // 内存中有值，公共文件中无值
            } else if (isNotEmpty(curDeviceId) && isEmpty(fileDeviceId)) {
                // saveDeviceID rewrites SharedPreferences as well, not just the missing file copy.
                saveDeviceID(appContext, curDeviceId);
                // 内存和硬件中都无值,获取设备ID
            } else if (isEmpty(curDeviceId) && isEmpty(fileDeviceId)) {
                // With a null listener, callSuccess only caches the result and callError does
                // nothing.
                getOAID(appContext, DEFAULT_MSA_TIME_OUT, null);
            }
        });
    }

    /**
     * 获取设备id ，使用DEFAULT_MSA_TIME_OUT超时，{@link #getDeviceId(Context, int, IMaiaDeviceIdListener)}
     *
     * @param context
     * @param callback
     */
    public static void getDeviceId(Context context, IMaiaDeviceIdListener callback) {
        getDeviceId(context, DeviceKits.DEFAULT_MSA_TIME_OUT, callback);
    }

    /**
     * 获取设备id ：
     * 1.从内存中获取
     * 2.从公共存储空间获取
     * 3.从sp中获取
     * 4.从oaid获取
     * 5.从maia id获取
     */
    public static void getDeviceId(Context context, int timeout, IMaiaDeviceIdListener callback) {
        //内存中获取
        String curDeviceId = getMemoryDeviceID();
        // The cache is checked before the null-context check, so a cached ID is delivered even
        // when context is null.
        if (!isEmptyOrAllZero(curDeviceId)) {
            callSuccess(curDeviceId, callback);
            return;
        }
        //报错
        if (context == null) {
            callError(-2, "context is null", callback);
            return;
        }

        // Reset for each lookup so every ReportHelper report measures the time since this request
        // began.
        startTime = System.currentTimeMillis();
        Context appContext = context.getApplicationContext();
        // The storage reads and the OAID request run through ThreadHelper, while results still
        // reach the caller on the main thread via callSuccess and callError.
        ThreadHelper.INST.execute(appContext, () -> {
            //公共存储空间
            String publicSpaceDeviceID = getPublicSpaceDeviceID(context);
            LogUtils.d("PublicSpaceDeviceID :" + publicSpaceDeviceID);
            if (!isEmptyOrAllZero(publicSpaceDeviceID)) {
                // callSuccess comes before saveDeviceID, so the listener is not held up by writing
                // back to both stores.
                callSuccess(publicSpaceDeviceID, callback);
                saveDeviceID(context, publicSpaceDeviceID);
                return;
            }
            //私有存储空间
            String privateSpaceDeviceID = getPrivateSpaceDeviceID(context);
            LogUtils.d("PrivateSpaceDeviceID :" + privateSpaceDeviceID);
            if (!isEmptyOrAllZero(privateSpaceDeviceID)) {
                callSuccess(privateSpaceDeviceID, callback);
                saveDeviceID(context, privateSpaceDeviceID);
                return;
            }

            //OAID
            getOAIDDeviceID(context, timeout, new IMaiaDeviceIdListener() {
                @Override
                public void onError(final int code, final String msg) {
                    LogUtils.d("OAIDDevice  onError:" + msg);
                    // The failed MSA attempt is reported with its DeviceErrorCode before falling
                    // back.
                    ReportHelper.reportDeviceId(context, false, TYPE_MSA, code, msg, startTime);
                    //maia id 获取
                    String maiaDeviceId = getMaiaDeviceID(context);
                    LogUtils.d("MaiaDeviceID :" + maiaDeviceId);
                    if (!isEmptyOrAllZero(maiaDeviceId)) {
                        callSuccess(maiaDeviceId, callback);
                        saveDeviceID(context, maiaDeviceId);
                    } else {
                        callError(code, msg, callback);
                    }
                }

                @Override
                public void onGetDeviceId(final String deviceID) {
                    LogUtils.d("OAIDDevice :" + deviceID);
                    callSuccess(deviceID, callback);
                    saveDeviceID(context, deviceID);
                }
            });
        });
    }

    /**
     * 内存中获取；
     *
     * @return
     */
    private static String getMemoryDeviceID() {
        // May return null before any ID has been resolved; isEmptyOrAllZero treats null as
        // missing.
        LogUtils.d("Memory curDeviceId:" + curDeviceId);
        return curDeviceId;
    }

    /**
     * 公共存储空间中获取
     *
     * @param context
     * @return
     */
    private static String getPublicSpaceDeviceID(Context context) {
        // A null context yields "", which callers treat as no stored ID.
        if (context == null) {
            return "";
        }
        return FileHelper.readKey(context.getApplicationContext());
    }

    /**
     * sp中获取
     *
     * @param context
     * @return
     */
    private static String getPrivateSpaceDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        return SharePreferenceHelper.getString(context.getApplicationContext(), KEY_DEVICE_INFO);
    }

    /**
     * msa中的oaid
     *
     * @param context
     * @param timeout
     * @param callback
     */
    @Deprecated
    private static void getOAID(Context context, int timeout, IMaiaDeviceIdListener callback) {
        // Older OAID path used by initDeviceId. On timeout, an empty or all-zero OAID, or an MSA
        // error, it answers with a generated random ID instead of an error.
        if (context == null) {
            callError(-2, "context is null", callback);
            return;
        }
        try {
            Application appContext = (Application) context.getApplicationContext();
            // MsaKits is initialized lazily on first use.
            if (!MsaKits.isInit) {
                MsaKits.init(appContext);
            }
            // A one-element array lets the timeout lambda and the MSA listener share a flag.
            // Whichever of timeout, success or error arrives first sets it, and later arrivals are
            // ignored.
            final boolean handled[] = new boolean[1];//避免msa可能多次回调
            mainHandler.postDelayed(() -> {
                if (!handled[0]) {
                    handled[0] = true;
                    callCustomCreateId(context, callback, "get oaid timeout");
                }
            }, timeout);
            MsaKits.getDeviceIds(appContext, new IMaiaIdentifierListener() {
                @Override
                public void onSuccess(final IMaiaIdSupplier supplier) {
                    if (handled[0]) {
                        return;
                    }
                    handled[0] = true;
                    LogUtils.d("onSuccess: msa>>>" + supplier.getOAID());
                    if (supplier == null || isStrEmpty(supplier.getOAID()) || isAllZero(supplier.getOAID())) {
                        callCustomCreateId(context, callback, "oaid is empty");
                    } else {
                        callSuccess(supplier.getOAID(), callback);
                        saveDeviceID(appContext, supplier.getOAID());
                        // A success is reported with code 0 under TYPE_MSA.
                        ReportHelper.reportDeviceId(context, true, TYPE_MSA, 0, "success", startTime);
                    }
                }

                @Override
                public void onError(int errorCode, final String errorMsg) {
                    if (handled[0]) {
                        return;
                    }
                    handled[0] = true;
                    LogUtils.d("errorMsg:" + errorMsg);
                    ReportHelper.reportDeviceId(context, false, TYPE_MSA, errorCode, errorMsg, startTime);
                    callCustomCreateId(context, callback, errorMsg);
                }
            });
        } catch (Throwable e) {
            // Any Throwable, such as a ClassCastException when the application context is not an
            // Application, ends with code -2 and a report.
            callError(-2, e.getMessage(), callback);
            ReportHelper.reportDeviceId(context, false, TYPE_MSA, -2, e.getMessage(), startTime);
        }
    }

    /**
     * msa中的oaid
     *
     * @param context
     * @param timeout
     * @param callback
     */
    private static void getOAIDDeviceID(Context context, int timeout, IMaiaDeviceIdListener callback) {
        getOAIDNew(context, timeout, callback);
    }

    /**
     * Uses the same first-wins flag as getOAID but reports failures to the callback with
     * DeviceErrorCode values instead of generating an ID. The callback is called directly rather
     * than through mainHandler, and it must be non-null; getDeviceId always passes one.
     */
    private static void getOAIDNew(Context context, int timeout, IMaiaDeviceIdListener callback) {
        if (context == null) {
            callback.onError(-2, "context is null");
            return;
        }
        try {
            Application appContext = (Application) context.getApplicationContext();
            if (!MsaKits.isInit) {
                MsaKits.init(appContext);
            }
            final boolean handled[] = new boolean[1];//避免msa可能多次回调
            mainHandler.postDelayed(() -> {
                if (!handled[0]) {
                    handled[0] = true;
                    // This timeout lambda runs on the main thread after timeout milliseconds,
                    // unless success or error arrived first.
                    callback.onError(DeviceErrorCode.ERROR_MSA_TIME_OUT, "msa获取OAID超时");
                }
            }, timeout);
            MsaKits.getDeviceIds(appContext, new IMaiaIdentifierListener() {
                @Override
                public void onSuccess(final IMaiaIdSupplier supplier) {
                    if (handled[0]) {
                        return;
                    }
                    handled[0] = true;
                    LogUtils.d("onSuccess: msa>>>" + supplier.getOAID());
                    // Empty and all-zero OAIDs, for example
                    // "00000000-0000-0000-0000-000000000000", both become ERROR_MSA_EMPTY.
                    if (isEmptyOrAllZero(supplier.getOAID())) {
                        callback.onError(DeviceErrorCode.ERROR_MSA_EMPTY, "msa获取OAID为空或全是零");
                    } else {
                        callback.onGetDeviceId(supplier.getOAID());
                    }
                }

                @Override
                public void onError(int errorCode, final String errorMsg) {
                    if (handled[0]) {
                        return;
                    }
                    handled[0] = true;
                    // The MSA error code is replaced with ERROR_MSA, and only the message is
                    // passed on.
                    callback.onError(DeviceErrorCode.ERROR_MSA, errorMsg);
                    LogUtils.d("errorMsg:" + errorMsg);
                }
            });
        } catch (Throwable e) {
            callback.onError(DeviceErrorCode.ERROR_MSA, e.getMessage());
        }
    }

    /**
     * 自定义生成的id
     *
     * @param context
     * @param callback
     * @param errMsg
     */
    @Deprecated
    private static void callCustomCreateId(Context context, IMaiaDeviceIdListener callback, String errMsg) {
        // createDeviceId returns the per-process random uuid and also saves it.
        String deviceID = createDeviceId(context);
        if (isStrEmpty(deviceID)) {
            callError(-2, "deviceId生成失败", callback);
            // Report codes -3 and -4 mark failed and successful local generation. The success
            // report carries the reason the OAID path failed.
            ReportHelper.reportDeviceId(context, false, TYPE_CUSTOM, -3, "deviceId生成失败", startTime);
        } else {
            callSuccess(deviceID, callback);
            ReportHelper.reportDeviceId(context, true, TYPE_CUSTOM, -4, errMsg, startTime);
        }
    }

    /**
     * maiaId
     *
     * @param context
     * @return
     */
    private static String getMaiaDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        // Last fallback in getDeviceId, used only after the OAID path reports an error.
        return PhoneUtils.getDeviceId(context.getApplicationContext());
    }

    /**
     * mainThread callError
     *
     * @param errCode
     * @param errMsg
     * @param callback
     */
    private static void callError(final int errCode, final String errMsg, final IMaiaDeviceIdListener callback) {
        // A null callback is skipped, which is how initDeviceId discards results.
        if (null != callback) {
            mainHandler.post(() -> callback.onError(errCode, errMsg));
        }
    }

    /**
     * mainThread callSuccess
     *
     * @param deviceId
     * @param callback
     */
    private static void callSuccess(final String deviceId, final IMaiaDeviceIdListener callback) {
        // The cache is set at once, before the posted callback runs, so a getDeviceId call made in
        // the meantime already hits memory.
        curDeviceId = deviceId;
        if (null != callback) {
            mainHandler.post(() -> callback.onGetDeviceId(deviceId));
        }
    }

    /**
     * Leading digits of the string that createCustomUUID hashes.
     */
    private static final String CUSTOM_ID_PREFIX = "171120";
    /**
     * 生成id
     *
     * @param context
     * @return
     */
    @Deprecated
    private static String createDeviceId(Context context) {
        // Generated once per process and reused, so repeated fallbacks return the same value.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        try {
            saveDeviceID(context, uuid);
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
        }
        return uuid;
    }

    public static String uuid = "";

    /**
     * create custom uuid
     *
     * @return
     */
    public static String createCustomUUID() {
        // 由硬件信息长度拼接生成，同一设备结果固定
        try {
            // Appends one digit per Build field, its length mod 10; for example a BRAND of
            // "google" adds 6. The string's hashCode and SERIAL's hashCode, each widened from int
            // to long, become the two halves of the UUID. Any exception returns null.
            StringBuffer sb = new StringBuffer();
            sb.append(CUSTOM_ID_PREFIX);
            sb.append(Build.BOARD.length() % 10);
            sb.append(Build.BRAND.length() % 10);

            sb.append(Build.DEVICE.length() % 10);
            sb.append(Build.HARDWARE.length() % 10);

            sb.append(Build.ID.length() % 10);
            sb.append(Build.MODEL.length() % 10);
            sb.append(Build.PRODUCT.length() % 10);
            sb.append(Build.SERIAL.length() % 10);
            return new UUID(sb.toString().hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存到内存，硬件
     *
     * @param context
     * @param deviceID
     */
    private static void saveDeviceID(Context context, String deviceID) {
        // Calls getApplicationContext on the argument, so context must be non-null. Writes the ID
        // to memory, then SharedPreferences, then the file, and logs whether the file write
        // succeeded.
        ThreadHelper.INST.execute(context.getApplicationContext(), () -> {
            curDeviceId = deviceID;
            SharePreferenceHelper.put(context, KEY_DEVICE_INFO, deviceID);
            boolean save = FileHelper.saveKey(context, deviceID);
            LogUtils.d("saveDeviceID: " + deviceID + " file save state:" + save);
        });
    }

    // --------------------------------------------------- 判空扩展 ----------------------------------------------------------- //

    public static boolean isEmpty(String str) {
        // Null or zero length only; whitespace counts as content.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    private static boolean isEmptyOrAllZero(String str) {
        // Needs isEmpty as well because isAllZero returns false for null and "".
        return isAllZero(str) || isEmpty(str);
    }

    /**
     * 判断字符串是否为空
     */
    private static boolean isStrEmpty(String str) {
        // Same rule as isEmpty.
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否全是0
     */
    private static boolean isAllZero(String str) {
        // Removes every '0' and '-' and trims the rest. For example "00-00 0" leaves " ", which
        // trims to empty and gives true, while "00a0" leaves "a" and gives false.
        if (StringUtils.isNotEmpty(str)) {
            String replace = str.replace("0", "");
            replace = replace.replace("-", "");
            return StringUtils.isEmpty(replace.trim());
        } else {
            return false;
        }
    }

}
