/*
 * Renders barcode bitmaps from text and opens a scanner page over the current top activity. Bitmap
 * building runs as a task handed to ExecutorUtils.submit. That task maps the requested format to
 * an HMS scan type, calls ScanUtil.buildBitmap and reports success or a numbered failure through
 * the caller's callback, posted with MainThreadPostUtils. The many openPage overloads fill in
 * defaults and converge on one nine-argument method, which hides the keyboard, packs the settings
 * into a Bundle, checks camera and storage permissions and launches the scanner through JumpUtils
 * only once they are granted. Scan callbacks are kept in the shared ScanCodeBundleContainer
 * singleton, and pause and resume requests are broadcast as ScanStateMessage events on the default
 * EventBus.
 */
package com.calsalia.app.maia.scancode.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.common.scancode.LibraryType;
import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.BuildBitmapOption;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.scancode.entity.ScanStateMessage;
import com.calsalia.app.maia.scancode.store.ScanCodeBundleContainer;
import com.calsalia.app.maia.scancode.util.JumpUtils;
import com.calsalia.app.maia.scancode.util.ViewUtils;

import com.tbruyelle.rxpermissions3.Permission;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path, so callers can obtain the service by route rather than
 * by constructing the class.
 */
@Route(path = "/maia_scancode/service/scancode")
public class ScanCodeServiceImpl implements ScanCodeService {
    private static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    private static final String PERMISSION_READ_STORAGE =
            Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PERMISSION_WRITE_STORAGE =
            Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Requested together in this order: write storage, read storage, camera. The plain-activity
     * branch of openPage checks them in the same order, so a missing write-storage permission is
     * requested before camera.
     */
    private static final String[] PERMISSIONS = {
        PERMISSION_WRITE_STORAGE, PERMISSION_READ_STORAGE, PERMISSION_CAMERA
    };

    @Override
    public void init(Context context) {}

    @Override
    public void addCallback(Callback callback) {
        // Callbacks are stored in the ScanCodeBundleContainer singleton rather than in this
        // object, so openPage later reads them back from there when reporting permission denials.
        ScanCodeBundleContainer.getInstance().addCallback(callback);
    }

    @Override
    public void buildBitmap(
            String content, MaiaBarcodeFormat barcodeFormat, BuildBitmapCallback callback) {
        // Convenience overload: the drawing options are derived from the format alone by
        // BuildBitmapOption.create, and the work is delegated to the four-argument version.
        buildBitmap(
                content,
                barcodeFormat,
                BuildBitmapOption.create(barcodeFormat),
                callback);
    }

    @Override
    public void buildBitmap(
            final String content,
            final MaiaBarcodeFormat barcodeFormat,
            final BuildBitmapOption option,
            final BuildBitmapCallback callback) {
        // All of the encoding work runs inside the submitted Runnable, so this method returns
        // before any result exists; the outcome arrives only through the callback.
        ExecutorUtils.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // Failure code 1001 for null or empty content; nothing is encoded.
                        if (TextUtils.isEmpty(content)) {
                            notifyFail(1001, "Content is empty");
                            return;
                        }

                        // Translates the app's format enum into the HMS scan-type constant, kept
                        // as a String so that a null value can mark an unmapped format. Thirteen
                        // formats are mapped here; ITF maps to the ITF-14 type.
                        String format = null;
                        if (barcodeFormat == MaiaBarcodeFormat.QR_CODE) {
                            format = String.valueOf(HmsScanBase.QRCODE_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.AZTEC) {
                            format = String.valueOf(HmsScanBase.AZTEC_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.DATA_MATRIX) {
                            format = String.valueOf(HmsScanBase.DATAMATRIX_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.PDF_417) {
                            format = String.valueOf(HmsScanBase.PDF417_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.CODE_93) {
                            format = String.valueOf(HmsScanBase.CODE93_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.CODE_39) {
                            format = String.valueOf(HmsScanBase.CODE39_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.CODE_128) {
                            format = String.valueOf(HmsScanBase.CODE128_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.EAN_13) {
                            format = String.valueOf(HmsScanBase.EAN13_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.EAN_8) {
                            format = String.valueOf(HmsScanBase.EAN8_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.ITF) {
                            format = String.valueOf(HmsScanBase.ITF14_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.UPC_A) {
                            format = String.valueOf(HmsScanBase.UPCCODE_A_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.UPC_E) {
                            format = String.valueOf(HmsScanBase.UPCCODE_E_SCAN_TYPE);
                        } else if (barcodeFormat == MaiaBarcodeFormat.CODABAR) {
                            format = String.valueOf(HmsScanBase.CODABAR_SCAN_TYPE);
                        }
                        // Any format without a branch above leaves format null and is reported
                        // with code 1002, naming the format in the message.
                        if (TextUtils.isEmpty(format)) {
                            notifyFail(
                                    1002,
                                    "The type  of "
                                            + barcodeFormat.toString()
                                            + " is not supported");
                            return;
                        }

                        try {
                            HmsBuildBitmapOption opts = null;
                            // The builder settings are identical in both branches except for
                            // setQRLogoBitmap, which is added only when the option carries a logo
                            // bitmap.
                            if (option.getBitmap() != null) {
                                opts =
                                        new HmsBuildBitmapOption.Creator()
                                                .setBitmapBackgroundColor(
                                                        option.getBackgroundColor())
                                                .setBitmapColor(option.getColor())
                                                .setBitmapMargin(option.getMargin())
                                                .setQRLogoBitmap(option.getBitmap())
                                                .create();
                            } else {
                                opts =
                                        new HmsBuildBitmapOption.Creator()
                                                .setBitmapBackgroundColor(
                                                        option.getBackgroundColor())
                                                .setBitmapColor(option.getColor())
                                                .setBitmapMargin(option.getMargin())
                                                .create();
                            }

                            // The String form of the scan type is parsed back to an int for the
                            // HMS call; width and height come straight from the option.
                            Bitmap bitmap =
                                    ScanUtil.buildBitmap(
                                            content,
                                            Integer.parseInt(format),
                                            option.getWidth(),
                                            option.getHeight(),
                                            opts);
                            // A null bitmap from the library is reported as code 1003, while a
                            // thrown exception is reported as code 1004 with the exception's
                            // message. Every path through run therefore ends in exactly one notify
                            // call.
                            if (bitmap != null) {
                                notifySuccess(bitmap);
                            } else {
                                notifyFail(1003, "Create bitmap failed");
                            }
                        } catch (Exception exp) {
                            notifyFail(1004, exp.getMessage());
                        }
                    }

                    // Results are posted through MainThreadPostUtils instead of being delivered on
                    // the executor task. A null callback is allowed, and the result is then
                    // dropped.
                    private void notifySuccess(final Bitmap bitmap) {
                        MainThreadPostUtils.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(bitmap);
                                        }
                                    }
                                });
                    }

                    private void notifyFail(final int code, final String msg) {
                        MainThreadPostUtils.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFail(code, msg);
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public void clearCallback() {
        // Delegates to the container, which owns all registered scan callbacks.
        ScanCodeBundleContainer.getInstance().clearCallback();
    }

    @Override
    public void closePage(LibraryType type) {
        // Page closing is handled entirely by JumpUtils for the given library type.
        JumpUtils.closePage(type);
    }

    /**
     * Broadcasts a ScanStateMessage with type 1 for pause. onResumeScan sends type 0, and
     * subscribers tell the two apart only by this number.
     */
    @Override
    public void onPauseScan() {
        ScanStateMessage message = new ScanStateMessage();
        message.type = 1;
        EventBus.getDefault().post(message);
    }

    @Override
    public void onResumeScan() {
        ScanStateMessage message = new ScanStateMessage();
        message.type = 0;
        EventBus.getDefault().post(message);
    }

    /**
     * Keeps the given library and onlyFromCamera flag, and scans all supported types with the
     * defaults below.
     */
    @Override
    public void openPage(LibraryType libraryType, String onlyFromCamera) {
        openPage(libraryType, SupportType.All, onlyFromCamera);
    }

    @Override
    public void openPage(LibraryType libraryType, SupportType supportType) {
        openPage(libraryType, supportType, "1");
    }

    /**
     * Supplies the default timeout of 120 seconds and the default timeout tip string used by the
     * other short overloads.
     */
    @Override
    public void openPage(LibraryType libraryType, SupportType supportType, String onlyFromCamera) {
        openPage(libraryType, supportType, 120, "无法识别，请重试", onlyFromCamera);
    }

    @Override
    public void openPage(
            LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips) {
        // onlyFromCamera defaults to "1" in this and most other overloads.
        openPage(libraryType, supportType, timeout, timeoutTips, "1");
    }

    @Override
    public void openPage(
            LibraryType libraryType,
            SupportType supportType,
            int timeout,
            String timeoutTips,
            String onlyFromCamera) {
        // autoCancel defaults to 0 in this chain.
        openPage(libraryType, supportType, timeout, timeoutTips, 0, onlyFromCamera);
    }

    @Override
    public void openPage(
            LibraryType libraryType,
            SupportType supportType,
            int timeout,
            String timeoutTips,
            int autoCancel) {
        openPage(libraryType, supportType, timeout, timeoutTips, autoCancel, "1");
    }

    @Override
    public void openPage(
            final LibraryType libraryType,
            final SupportType supportType,
            final int timeout,
            final String timeoutTips,
            int autoCancel,
            final String onlyFromCamera) {
        // isShowTorch defaults to "1" and isShowInput to "0". For example, openPage() resolves
        // through the chain to library HUAWEI, SupportType.All, timeout 120, autoCancel 0,
        // onlyFromCamera "1", torch "1", input "0".
        openPage(
                libraryType,
                supportType,
                timeout,
                timeoutTips,
                autoCancel,
                onlyFromCamera,
                "1",
                "0");
    }

    @Override
    public void openPage(
            LibraryType libraryType,
            SupportType supportType,
            int timeout,
            String timeoutTips,
            int autoCancel,
            String onlyFromCamera,
            String isShowTorch,
            String isShowInput) {
        // The scanning tip defaults to the support type's own tips text.
        openPage(
                libraryType,
                supportType,
                timeout,
                timeoutTips,
                autoCancel,
                onlyFromCamera,
                isShowTorch,
                isShowInput,
                supportType.getTips());
    }

    @Override
    public void openPage(
            final LibraryType libraryType,
            final SupportType supportType,
            final int timeout,
            final String timeoutTips,
            int autoCancel,
            final String onlyFromCamera,
            final String isShowTorch,
            final String isShowInput,
            final String scanningTip) {
        // The page is always opened over whatever activity TopActivityProvider currently reports,
        // not over an activity supplied by the caller.
        final Activity activity = TopActivityProvider.getInstance().getTopActivity();
        // The callback is captured before the permission request so that denial reports can reach
        // it from the listener or from the plain-activity branch.
        final ScanCodeService.Callback mCallback =
                ScanCodeBundleContainer.getInstance().getCallback();
        // Opening stops silently when the top activity is already destroyed; no callback is
        // invoked in that case.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Looks for an EditText anywhere in the window's view tree and hides the soft keyboard
        // using its window token, so the keyboard is closed before the scanner page opens.
        View view = activity.getWindow().getDecorView();
        if (view instanceof ViewGroup) {
            EditText editText = ViewUtils.findEditText((ViewGroup) view);
            if (editText != null) {
                Application app = GlobalConfig.getApplication();
                InputMethodManager imm =
                        (InputMethodManager) app.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }

        // Everything the scanner page needs travels in this Bundle. Enum values are stored by
        // ordinal: supportType as an int and libraryType as a long, with nulls replaced by
        // SupportType.All and LibraryType.HUAWEI.
        final Bundle bundle = new Bundle();
        bundle.putInt(
                "supportType",
                supportType == null ? SupportType.All.ordinal() : supportType.ordinal());
        bundle.putLong(
                "libraryType",
                libraryType == null ? LibraryType.HUAWEI.ordinal() : libraryType.ordinal());
        // The timeout is given in seconds but stored in milliseconds; long multiplication keeps
        // large values from overflowing int. For example, the default 120 becomes 120000.
        bundle.putLong("timeout", timeout * 1000L);
        bundle.putString("timeoutTips", timeoutTips);
        bundle.putInt("autoCancel", autoCancel);
        bundle.putString("isShowTorch", isShowTorch);
        bundle.putString("onlyFromCamera", onlyFromCamera);
        bundle.putString("isShowInput", isShowInput);
        // An empty or null scanningTip falls back to supportType.getTips() here as well, so
        // callers may pass an empty string to get the default.
        bundle.putString(
                "scanningTip",
                TextUtils.isEmpty(scanningTip) ? supportType.getTips() : scanningTip);
        // FragmentActivity hosts go through PermissionProvider, and the scanner is launched only
        // from grantAll.
        if (activity instanceof FragmentActivity) {
            PermissionProvider.getInstance()
                    .reqPermissions(
                            (FragmentActivity) activity,
                            new PermissionProvider.ReqPermissionsResult() {
                                @Override
                                public void grantAll() {
                                    JumpUtils.launch(
                                            activity,
                                            bundle,
                                            libraryType == null ? LibraryType.HUAWEI : libraryType);
                                }

                                @Override
                                public void granted(
                                        Permission result,
                                        int totalCount,
                                        int grantedCount,
                                        int deniedCount) {
                                    // Per-permission grants are only logged as
                                    // total|granted|denied counts; launching waits for grantAll.
                                    LogUtils.d(totalCount + "|" + grantedCount + "|" + deniedCount);
                                }

                                @Override
                                public void deniedAlways(
                                        Permission result,
                                        int totalCount,
                                        int grantedCount,
                                        int deniedCount) {
                                    // Both permanent and ordinary denials end the same way:
                                    // failure code 2002 to the captured callback plus a toast.
                                    onPermissionDenied(result.name, mCallback);
                                }

                                @Override
                                public void denied(
                                        Permission result,
                                        int totalCount,
                                        int grantedCount,
                                        int deniedCount) {
                                    onPermissionDenied(result.name, mCallback);
                                }
                            },
                            PERMISSIONS);
        } else if (activity instanceof Activity) {
            // Plain activities: request the first missing permission, launch only once all are granted
            for (String permission : PERMISSIONS) {
                int permissionCheck = ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Only the first missing permission is requested, with request code 0. The
                    // method then reports the denial and returns without launching, so openPage
                    // has to be called again after the user answers.
                    ActivityCompat.requestPermissions(activity, new String[] {permission}, 0);
                    onPermissionDenied(permission, mCallback);
                    return;
                }
            }
            // Reached only when the loop found every permission already granted; a null library
            // type falls back to HUAWEI, matching the Bundle's default.
            JumpUtils.launch(
                    activity, bundle, libraryType == null ? LibraryType.HUAWEI : libraryType);
        }
    }

    @Override
    public void openPage() {
        // Entry point with all defaults: every supported type, camera only, and the HUAWEI library
        // reached further down the chain.
        openPage(SupportType.All, "1");
    }

    @Override
    public void openPage(LibraryType libraryType) {
        // Keeps the given library and fills in every other setting with its default.
        openPage(libraryType, "1");
    }

    @Override
    public void openPage(SupportType supportType) {
        openPage(supportType, "1");
    }

    @Override
    public void openPage(SupportType supportType, String onlyFromCamera) {
        // Adds the default 120-second timeout and the default timeout tip string before
        // delegating.
        openPage(supportType, 120, "无法识别，请重试", onlyFromCamera);
    }

    @Override
    public void openPage(
            SupportType supportType, String onlyFromCamera, String isShowTorch, String isShowInput) {
        // The torch and input flags come from the caller, while the scanning tip is taken from the
        // support type.
        openPage(supportType, onlyFromCamera, isShowTorch, isShowInput, supportType.getTips());
    }

    @Override
    public void openPage(
            SupportType supportType,
            String onlyFromCamera,
            String isShowTorch,
            String isShowInput,
            int autoCancel) {
        // Same as the overload above but with an explicit autoCancel value.
        openPage(
                supportType,
                onlyFromCamera,
                isShowTorch,
                isShowInput,
                autoCancel,
                supportType.getTips());
    }

    @Override
    public void openPage(
            SupportType supportType,
            String onlyFromCamera,
            String isShowTorch,
            String isShowInput,
            String scanningTip) {
        // autoCancel defaults to 0 when only a custom scanning tip is supplied.
        openPage(supportType, onlyFromCamera, isShowTorch, isShowInput, 0, scanningTip);
    }

    @Override
    public void openPage(
            SupportType supportType,
            String onlyFromCamera,
            String isShowTorch,
            String isShowInput,
            int autoCancel,
            String scanningTip) {
        // Overloads without a LibraryType always use HUAWEI together with the 120-second timeout
        // and the default tip.
        openPage(
                LibraryType.HUAWEI,
                supportType,
                120,
                "无法识别，请重试",
                autoCancel,
                onlyFromCamera,
                isShowTorch,
                isShowInput,
                scanningTip);
    }

    @Override
    public void openPage(SupportType supportType, int timeout, String timeoutTips) {
        // Uses the caller's timeout and tip with camera-only set to "1".
        openPage(LibraryType.HUAWEI, supportType, timeout, timeoutTips, "1");
    }

    @Override
    public void openPage(
            SupportType supportType, int timeout, String timeoutTips, String onlyFromCamera) {
        openPage(LibraryType.HUAWEI, supportType, timeout, timeoutTips, onlyFromCamera);
    }

    @Override
    public void registerCallback(ScanCodeService.Callback callback) {
        // registerCallback, addCallback and removeCallback all delegate to the shared container,
        // each to a different container method.
        ScanCodeBundleContainer.getInstance().registerCallback(callback);
    }

    @Override
    public void removeCallback(ScanCodeService.Callback callback) {
        ScanCodeBundleContainer.getInstance().addRemoveCallback(callback);
    }

    /**
     * Shared denial handling: reports code 2002 to the callback if one is present, shows a toast
     * whether or not it is, and logs the name of the permission that was refused.
     */
    private void onPermissionDenied(String permission, ScanCodeService.Callback scanCodeCallback) {
        if (scanCodeCallback != null) {
            scanCodeCallback.onFail(2002, "相机或存储权限未打开");
        }
        MainThreadPostUtils.toast("请开启相机和存储权限");
        LogUtils.d(permission);
    }
}
