/*
 * Serves web-page bridge requests for the "bundle" handler. handler() matches the message path and
 * runs one branch: app info, location, device info, clipboard write or read, opening or closing a
 * code-scanning page, or window brightness. Each branch replies through
 * BridgeUtil.requestJsMethod, passing the query's "callback" name, a code (0 on success, 1000–1002
 * or a service code on error) and a message. The activity and web view are held weakly. The
 * current message goes into mMessage before any branch runs, so helpers can read its QuickJs flag.
 * Location, device id and scan results arrive later through listeners, which send the reply when
 * they fire.
 */
package com.calsalia.app.maia.webkit.handler;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.DeviceService;
import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.location.MaiaGoogleLocationManager;
import com.calsalia.app.maia.base.common.location.MaiaLocation;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.scancode.LibraryType;
import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaDeviceIdListener;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import androidx.collection.ArrayMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台api统一bundle类
 */
@SuppressLint({"MissingPermission", "CheckResult"})
public class BundleHandler implements IBridgehandler {
    // Bridge name of this handler; the path constants below are compared exactly against
    // Message.getPath() in the switch of handler().
    public static final String HANDLER_NAME = "bundle";

    private static final String APP = "/app";
    private static final String GPS = "/gps";
    private static final String DEVICE = "/device";
    private static final String COPY = "/copy";
    private static final String GET_CLIPBOARD_DATA = "/getClipboardData";
    private static final String SCAN_CODE = "/scanCode";
    private static final String SCAN_CODE_CLOSE = "/scanCodeClose";
    private static final String SET_SCREEN_BRIGHTNESS = "/setScreenBrightness";

    // Held weakly so the handler does not keep the activity alive; once it is cleared, handler()
    // returns true without doing any work.
    private WeakReference<FragmentActivity> activityReference;
    // Every reply reads this reference at the moment the reply is sent, not when the request
    // arrived, including replies from asynchronous callbacks.
    private WeakReference<IMaiaWebView> webViewReference;
    // Holds the most recent message and is overwritten on each call. copy, getClipboardData,
    // jsCallBack and the brightness branch read its QuickJs flag synchronously. startGetGpsInfo
    // copies the flag at request time. handleDevice and the scan callbacks use their own message
    // parameter instead.
    private Message mMessage;

    public BundleHandler(FragmentActivity context, IMaiaWebView webView) {
        activityReference = new WeakReference<>(context);
        webViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        // Stored before the activity check, so any helper called later in this request sees this
        // message.
        mMessage = message;
        if (activityReference.get() == null) {
            return true;
        }

        if (webViewReference.get() != null && message != null) {
            // Read once per request and captured by the device-id listener, so the mac entry
            // follows the config value at the time of the request.
            final boolean isAllowMac = BridgeManager.getInstance().getWebKitConfig().isAllowMac;
            // 根据不同的path
            switch (message.getPath()) {
                // Replies with version name, version code, a fixed sdk version string and the
                // package name. If the package lookup throws, only the identifier is sent.
                case APP: {
                    PackageManager manager = activityReference.get().getPackageManager();
                    PackageInfo info = null;
                    Map<String, Object> map = new ArrayMap<>();
                    try {
                        info = manager.getPackageInfo(activityReference.get().getPackageName(), 0);
                        map.put("appVersion", info.versionName);
                        map.put("build", info.versionCode);
                        map.put(("sdkVersion"), "3.2.3.1-SNAPSHOT");
                    } catch (PackageManager.NameNotFoundException e) {
                        LogUtils.e(e);
                    }
                    map.put("identifier", activityReference.get().getPackageName());
                    if (message.getQueryMap() != null) {
                        BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), map, mMessage.isInvokeFromQuickJs());
                    }
                }
                break;
                case GPS:
                    // The default of 5000 stays when maxWaitTime is missing, empty or not a long.
                    // For example, "3000" gives 3000, while "3s" throws and is swallowed, leaving
                    // 5000. A null query map also throws here and is swallowed, and the check
                    // below then skips the request.
                    long waitTime = 5000;
                    try {
                        String maxWaitTime = message.getQueryMap().get("maxWaitTime");
                        if (!TextUtils.isEmpty(maxWaitTime)) {
                            waitTime = Long.parseLong(maxWaitTime);
                        }
                    } catch (Exception ignore) {
                    }
                    if (message.getQueryMap() != null) {
                        startGetGpsInfo(waitTime, message.getQueryMap().get("callback"));
                    }
                    break;
                // The device id comes back asynchronously. On error the reply is still built, with
                // an empty deviceIdentifier, so the page gets an answer whichever listener method
                // the service calls.
                case DEVICE:
                    RouteProvider.getInstance()
                            .getService(DeviceService.class)
                            .getDeviceId(GlobalConfig.getApplication(), new IMaiaDeviceIdListener() {
                                @Override
                                public void onGetDeviceId(String deviceId) {
                                    handleDevice(message, isAllowMac, deviceId);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    handleDevice(message, isAllowMac, "");
                                }
                            });
                    break;
                case COPY:
                    // Copy and clipboard read run only when the query map exists; without it no
                    // reply is sent.
                    if (message.getQueryMap() != null) {
                        copy(message.getQueryMap());
                    }
                    break;
                case GET_CLIPBOARD_DATA:
                    if (message.getQueryMap() != null) {
                        getClipboardData(message.getQueryMap());
                    }
                    break;
                case SCAN_CODE:
                    openScanCodePage(message);
                    break;
                case SCAN_CODE_CLOSE:
                    // A missing libraryType counts as "0". Only "1" closes the custom library's
                    // page; any other value, valid or not, closes the default one. Success is then
                    // replied without any result from closePage.
                    String libraryTypeCode = TextUtils.isEmpty(message.getQueryMap().get("libraryType")) ? "0" :
                                             message.getQueryMap().get("libraryType");
                    ScanCodeService service = RouteProvider.getInstance().getService(ScanCodeService.class);
                    if (TextUtils.equals(libraryTypeCode, String.valueOf(1))) {
                        // 自定义华为SDK
                        service.closePage(LibraryType.HUAWEI_CUSTOM);
                    } else {
                        // 默认华为SDK
                        service.closePage(LibraryType.HUAWEI);
                    }
                    BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 0, "成功", mMessage.isInvokeFromQuickJs());
                    break;
                case SET_SCREEN_BRIGHTNESS:
                    // 调节屏幕亮度
                    if (message.getQueryMap() != null) {
                        // "mode" is a percentage. A negative value restores the default (-1f).
                        // Values 0..100 scale to 0.0..1.0, so 40 becomes 0.4f. Values above 100,
                        // non-numeric values and an empty value reply 1000 and leave the window
                        // unchanged.
                        String brightnessString = message.getQueryMap().get("mode");
                        if (StringUtils.isNotEmpty(brightnessString)) {
                            try {
                                // Parsed only to validate. A NumberFormatException ends the
                                // request with code 1000 before the window is touched, which keeps
                                // the Integer.valueOf calls below from throwing.
                                Integer.parseInt(brightnessString);
                            } catch (NumberFormatException e) {
                                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 1000, "请传入小于等于100的整数", mMessage.isInvokeFromQuickJs());
                                return true;
                            }
                            Window window = activityReference.get().getWindow();
                            WindowManager.LayoutParams  lp = window.getAttributes();
                            if (Integer.valueOf(brightnessString) < 0) {
                                lp.screenBrightness = -1f;
                            } else if (Integer.valueOf(brightnessString) < 0 || Integer.valueOf(brightnessString) > 100) {
                                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 1000, "请传入小于等于100的整数", mMessage.isInvokeFromQuickJs());
                                return true;
                            } else {
                                lp.screenBrightness = 0.01f * Float.valueOf(brightnessString);
                            }
                            // The edited LayoutParams copy takes effect only once it is written
                            // back to the window.
                            window.setAttributes(lp);
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 0, "成功", mMessage.isInvokeFromQuickJs());
                        } else {
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 1000, "请传入小于等于100的整数", mMessage.isInvokeFromQuickJs());
                        }
                    } else {
                        // Without a query map there is no callback name, so the error reply goes
                        // out with a null callback.
                        BridgeUtil.requestJsMethod(webViewReference.get(), null, null, 1000, "请传入小于等于100的整数", mMessage.isInvokeFromQuickJs());
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    // Builds the device snapshot. It holds model, OS release, the mac only when isAllowMac, an
    // empty ip, bar heights, and disk and memory totals and free amounts as decimal strings. It
    // also holds both the PhoneUtils device id and the id delivered by DeviceService, plus battery
    // level. It replies only when the query map exists, using this message's QuickJs flag rather
    // than mMessage.
    private void handleDevice(Message message, final boolean isAllowMac, final String deviceId) {
        Map<String, Object> deviceMap = new ArrayMap<>();
        deviceMap.put("model", Build.MODEL);
        deviceMap.put("osVersion", Build.VERSION.RELEASE);
        deviceMap.put("os", "android");
        if (isAllowMac) {
            deviceMap.put("mac", PhoneUtils.getMacAddress());
        }
        deviceMap.put("ip", "");
        deviceMap.put("statusBarHeight", ScreenUtils.getStatusBarHeight());
        deviceMap.put("titleBarHeight", ScreenUtils.getTitleBarHeight());
        deviceMap.put("diskSpaceTotal", getDiskSpaceTotal());
        deviceMap.put("diskSpaceFree", getDiskSpaceFree());
        deviceMap.put("memoryTotal", getMemoryTotal());
        deviceMap.put("memoryFree", getMemoryFree());
        deviceMap.put("deviceId", PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
        deviceMap.put("deviceIdentifier", deviceId);
        deviceMap.put("batteryLevel", PhoneUtils.getBatteryLevel(GlobalConfig.getApplication()));


        if (message.getQueryMap() != null) {
            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), deviceMap, message.isInvokeFromQuickJs());
        }
    }

    // Returns the first clip item coerced to text. It returns an empty string when the service,
    // the clip, the first item or its text is missing, or when the clip has no items.
    public static String getClipboardContent(Context context) {
        String content = "";
        // 注意:如果想要使用剪贴板，必须得到安卓系统服务里面取
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            ClipData clipData = manager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence clipString = item.coerceToText(context);
                    if (clipString != null) {
                        content = clipString.toString();
                    }
                }
            }
        }
        return content;
    }

    // Sends a data-less status reply using mMessage's QuickJs flag; openScanCodePage uses it for
    // validation errors.
    private void jsCallBack(String callBack, int code, String msg) {
        BridgeUtil.requestJsMethod(webViewReference.get(), callBack, null, code, msg, mMessage.isInvokeFromQuickJs());
    }

    // Checks run in order. Empty content replies 1000, then an isToast other than "0" or "1"
    // replies 1001, otherwise the text is copied. A missing isToast counts as "0". For example,
    // content "abc" with isToast "2" gets 1001 and the clipboard is untouched. The success reply
    // is sent before the optional toast.
    private void copy(Map<String, String> map) {
        if (webViewReference.get() != null) {
            String content = map.get("content");
            String isToast = TextUtils.isEmpty(map.get("isToast")) ? "0" : map.get("isToast");
            if (TextUtils.isEmpty(content)) {
                BridgeUtil.requestJsMethod(webViewReference.get(), map.get("callback"), null, 1000, "content传参非法", mMessage.isInvokeFromQuickJs());
            } else if (!TextUtils.equals("0", isToast) && !TextUtils.equals("1", isToast)) {
                BridgeUtil.requestJsMethod(webViewReference.get(), map.get("callback"), null, 1001, "isToast传参非法", mMessage.isInvokeFromQuickJs());
            } else {
                ClipboardManager clipboard = (ClipboardManager) webViewReference.get().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text labelled "maia", so it replaces whatever the primary clip
                // held.
                ClipData clipData = ClipData.newPlainText("maia", content);
                clipboard.setPrimaryClip(clipData);
                BridgeUtil.requestJsMethod(webViewReference.get(), map.get("callback"), null, 0, "成功", mMessage.isInvokeFromQuickJs());
                if (TextUtils.equals("1", isToast)) {
                    MainThreadPostUtils.toast("复制成功");
                }
            }

        }
    }

    // Replies code 0 with the clipboard text under "data"; the text is empty when nothing usable
    // is on the clipboard.
    private void getClipboardData(Map<String, String> map) {
        if (webViewReference.get() != null) {
            String content = getClipboardContent(webViewReference.get().getContext());
            Map<String, Object> response = new HashMap<>();
            response.put("data", content);
            BridgeUtil.requestJsMethod(webViewReference.get(), map.get("callback"), response, 0, "成功", mMessage.isInvokeFromQuickJs());
        }
    }

    // Total bytes of the filesystem holding the app's root path, or "0" when FileUtils gives no
    // path. The int block count is widened to long in the multiply, so the product is computed in
    // 64 bits.
    private String getDiskSpaceTotal() {
        File file = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (file == null) {
            return String.valueOf(0);
        }
        StatFs fs = new StatFs(file.getPath());
        int totalBlocks = fs.getBlockCount();
        long blockSize = fs.getBlockSize();
        return String.valueOf(totalBlocks * blockSize);
    }

    // Same computation as the total, but with the available block count, giving the bytes the app
    // can use. It returns "0" when there is no root path.
    private String getDiskSpaceFree() {
        File file = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (file == null) {
            return String.valueOf(0);
        }
        StatFs fs = new StatFs(file.getPath());
        int availableBlocks = fs.getAvailableBlocks();
        long blockSize = fs.getBlockSize();
        return String.valueOf(availableBlocks * blockSize);
    }

    // Total device memory in bytes from ActivityManager.MemoryInfo, or "0" when the service is
    // unavailable.
    private String getMemoryTotal() {
        ActivityManager activityManager = (ActivityManager) GlobalConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return String.valueOf(0);
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem);
    }

    // Available memory in bytes from the same MemoryInfo snapshot, or "0" when the service is
    // unavailable.
    private String getMemoryFree() {
        ActivityManager activityManager = (ActivityManager) GlobalConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return String.valueOf(0);
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.availMem);
    }

    /**
     * 开启扫码
     */
    private void openScanCodePage(final Message message) {
        // The result callback is registered before validation. A parameter error replies 1002 and
        // returns without opening a page, but the registration has already been made.
        ScanCodeService service = RouteProvider.getInstance().getService(ScanCodeService.class);
        // Both pairs of overloads reply the same way. Cancel sends 1000 and failures pass through
        // the service's code and message. Success maps the format to 1 for QR codes, 3 for manual
        // entry and 2 for anything else, then sends {format, content} under "data".
        service.registerCallback(new ScanCodeService.Callback() {
            @Override
            public void onCancel() {
                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, 1000, "扫码取消", message.isInvokeFromQuickJs());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, errorCode, errorMsg, message.isInvokeFromQuickJs());
            }

            @Override
            public void onSuccess(MaiaResult result) {
                Map<String, Object> content = new HashMap<>();
                if (result.getFormat() == MaiaBarcodeFormat.QR_CODE) {
                    content.put("format", 1);
                } else if (result.getFormat() == MaiaBarcodeFormat.MANUALLY_ENTER) {
                    content.put("format", 3);
                } else {
                    content.put("format", 2);
                }
                content.put("content", result.getText());
                Map<String, Object> extra = new HashMap<>();
                extra.put("data", content);
                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), extra, message.isInvokeFromQuickJs());
            }

            @Override
            public void onFail(Context context, int errorCode, String errorMsg) {
                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), null, errorCode, errorMsg, message.isInvokeFromQuickJs());
            }

            @Override
            public void onSuccess(Context context, MaiaResult result) {
                Map<String, Object> content = new HashMap<>();
                if (result.getFormat() == MaiaBarcodeFormat.QR_CODE) {
                    content.put("format", 1);
                } else if (result.getFormat() == MaiaBarcodeFormat.MANUALLY_ENTER) {
                    content.put("format", 3);
                } else {
                    content.put("format", 2);
                }
                content.put("content", result.getText());
                Map<String, Object> extra = new HashMap<>();
                extra.put("data", content);
                BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), extra, message.isInvokeFromQuickJs());
            }
        });

        // Defaults for missing or empty values: type "0", libraryType "0", onlyFromCamera "1",
        // isShowTorch "1", isShowInput "0", autoCancel "0". scanningTip has no default and may be
        // null.
        String type = TextUtils.isEmpty(message.getQueryMap().get("type")) ? "0" :
                      message.getQueryMap().get("type");
        String libraryTypeCode = TextUtils.isEmpty(message.getQueryMap().get("libraryType")) ? "0" :
                                 message.getQueryMap().get("libraryType");
        String onlyFromCamera = TextUtils.isEmpty(message.getQueryMap().get("onlyFromCamera")) ? "1" :
                                message.getQueryMap().get("onlyFromCamera");
        String isShowTorch = TextUtils.isEmpty(message.getQueryMap().get("isShowTorch")) ? "1" :
                             message.getQueryMap().get("isShowTorch");
        String isShowInput = TextUtils.isEmpty(message.getQueryMap().get("isShowInput")) ? "0" :
                             message.getQueryMap().get("isShowInput");
        String autoCancelStr = TextUtils.isEmpty(message.getQueryMap().get("autoCancel")) ? "0" :
                               message.getQueryMap().get("autoCancel");
        String scanningTipStr = message.getQueryMap().get("scanningTip");

        // A non-numeric autoCancel is only logged and stays 0, so it passes the 0/1 check below.
        // For example, "x" opens with autoCancel 0, while "2" parses and is then rejected with
        // 1002.
        int autoCancel = 0;
        try {
            autoCancel = Integer.parseInt(autoCancelStr);
        } catch (NumberFormatException exception) {
            LogUtils.d("cancelPage|" + autoCancelStr + "应为正整数");
        }

        // 识别码类型 0：全部，1：二维码，2：条形码
        if (!TextUtils.equals(type, String.valueOf(0))
            && !TextUtils.equals(type, String.valueOf(1))
            && !TextUtils.equals(type, String.valueOf(2))) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }
        // 扫码库类型 0：默认，1：自定义
        if (!TextUtils.equals(libraryTypeCode, String.valueOf(0))
            && !TextUtils.equals(libraryTypeCode, String.valueOf(1))) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }
        // 是否为摄像头
        if (!TextUtils.equals(onlyFromCamera, String.valueOf(0))
            && !TextUtils.equals(onlyFromCamera, String.valueOf(1))) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }
        // 闪光灯
        if (!TextUtils.equals(isShowTorch, String.valueOf(0))
            && !TextUtils.equals(isShowTorch, String.valueOf(1))) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }
        // 提示输入码
        if (!TextUtils.equals(isShowInput, String.valueOf(0))
            && !TextUtils.equals(isShowInput, String.valueOf(1))) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }
        // 自动关闭 0 或 1
        if (autoCancel != 0 && autoCancel != 1) {
            jsCallBack(message.getQueryMap().get("callback"), 1002, "非法传参");
            return;
        }

        // The custom library is opened with fixed arguments (120, a fixed retry text, 1) plus
        // onlyFromCamera, and ignores torch, input, autoCancel and scanningTip. The default
        // library receives all of those values. Only type "1" and "2" are tested here, so "0"
        // falls to the final branch and scans all formats.
        if (TextUtils.equals(type, String.valueOf(1))) {
            if (TextUtils.equals(libraryTypeCode, String.valueOf(1))) {
                // 自定义华为SDK
                service.openPage(LibraryType.HUAWEI_CUSTOM, SupportType.QR_CODE, 120, "无法识别，请重试", 1, onlyFromCamera);
            } else {
                // 默认华为SDK
                service.openPage(SupportType.QR_CODE, onlyFromCamera, isShowTorch, isShowInput, autoCancel, scanningTipStr);
            }

        } else if (TextUtils.equals(type, String.valueOf(2))) {
            if (TextUtils.equals(libraryTypeCode, String.valueOf(1))) {
                // 自定义华为SDK
                service.openPage(LibraryType.HUAWEI_CUSTOM, SupportType.BAR_CODE, 120, "无法识别，请重试", 1, onlyFromCamera);
            } else {
                // 默认华为SDK
                service.openPage(SupportType.BAR_CODE, onlyFromCamera, isShowTorch, isShowInput, autoCancel, scanningTipStr);
            }
        } else {
            // 默认全部（type为0）
            if (TextUtils.equals(libraryTypeCode, String.valueOf(1))) {
                // 自定义华为SDK
                service.openPage(LibraryType.HUAWEI_CUSTOM, SupportType.All, 120, "无法识别，请重试", 1, onlyFromCamera);
            } else {
                // 默认华为SDK
                service.openPage(SupportType.All, onlyFromCamera, isShowTorch, isShowInput, autoCancel, scanningTipStr);
            }
        }
    }

    // 获取GPS信息
    private void startGetGpsInfo(long maxWaitTime, final String jsCallback) {
        // Captured now because mMessage may be replaced by another request before the location
        // callback fires.
        final boolean isInvokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        MaiaGoogleLocationManager.getInstance().getLocationSync(maxWaitTime, new MaiaGoogleLocationManager.Callback() {

            @Override
            public void onResult(MaiaLocation result) {
                // With a result of code 0, latitude and longitude are sent as strings under "data"
                // with code 0. Otherwise the result's own code and message are sent, or 1002 with
                // a fixed message when the result is null.
                if (result != null && result.getCode() == 0) {
                    Map<String, String> data = new HashMap<>();
                    data.put("latitude", String.valueOf(result.getLatitude()));
                    data.put("longitude", String.valueOf(result.getLongitude()));
                    Map<String, Object> callBackInfo = new HashMap<>();
                    callBackInfo.put("data", data);
                    BridgeUtil.requestJsMethod(webViewReference.get(), jsCallback, callBackInfo, 0, "成功", isInvokeFromQuickJs);
                } else {
                    BridgeUtil.requestJsMethod(webViewReference.get(), jsCallback, null, result != null ? result.getCode() : 1002, result != null ? result.getMessage() : "无法获取GPS信息", isInvokeFromQuickJs);
                }
            }
        });
    }
}
