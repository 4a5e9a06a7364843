/*
 * An ARouter provider contract for barcode scanning. Callers register Callback objects, then open
 * a scan page with one of the openPage overloads. Results come back as a MaiaResult, an error code
 * with a message, or a cancel. An open page can be paused, resumed or closed for a given
 * LibraryType. Building a barcode bitmap from content is a separate path that answers through
 * BuildBitmapCallback. The openPage overloads take growing subsets of the same options: library,
 * supported code types, timeout with its tip text, auto-cancel, the camera-only flag, torch and
 * manual-input flags, and a scanning tip.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.scancode.LibraryType;
import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.base.entity.BuildBitmapOption;

/**
 * 扫码服务: opens a scan page, controls an open page and builds barcode bitmaps.
 */
public interface ScanCodeService extends IProvider {

    /**
     * addCallback and registerCallback both take a Callback; removeCallback and clearCallback take
     * callbacks away again, one at a time or all at once.
     */
    void addCallback(Callback callback);

    /**
     * Takes only content and format; the overload below adds a BuildBitmapOption for the bitmap's
     * settings.
     */
    void buildBitmap(String content, MaiaBarcodeFormat barcodeFormat, BuildBitmapCallback callback);

    void buildBitmap(String content, MaiaBarcodeFormat barcodeFormat, BuildBitmapOption option, BuildBitmapCallback callback);

    void clearCallback();

    /**
     * Closing names a LibraryType, so the page to close is chosen by the scanning library it was
     * opened with.
     */
    void closePage(LibraryType type);

    void onPauseScan();

    void onResumeScan();

    /**
     * The no-argument form leaves library, code types and every flag to the implementation.
     */
    void openPage();

    void openPage(LibraryType libraryType);

    void openPage(LibraryType libraryType, String onlyFromCamera);

    void openPage(LibraryType libraryType, SupportType supportType);

    void openPage(LibraryType libraryType, SupportType supportType, String onlyFromCamera);

    /**
     * timeout is an int whose unit is not shown here; timeoutTips is the text tied to it.
     */
    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips);

    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips, String onlyFromCamera);

    /**
     * autoCancel is an int, unlike the string-typed onlyFromCamera, isShowTorch and isShowInput
     * flags in the longer overloads.
     */
    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips, int autoCancel);

    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips, int autoCancel, String onlyFromCamera);

    /**
     * isShowTorch and isShowInput are passed as strings, just like onlyFromCamera.
     */
    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips, int autoCancel, String onlyFromCamera, String isShowTorch, String isShowInput);

    void openPage(LibraryType libraryType, SupportType supportType, int timeout, String timeoutTips, int autoCancel, String onlyFromCamera, String isShowTorch, String isShowInput, String scanningTip);

    /**
     * The SupportType-first overloads omit LibraryType, so the library is left to the
     * implementation.
     */
    void openPage(SupportType supportType);

    void openPage(SupportType supportType, String onlyFromCamera);

    void openPage(SupportType supportType, String onlyFromCamera, String isShowTorch, String isShowInput);

    void openPage(SupportType supportType, String onlyFromCamera, String isShowTorch, String isShowInput, int autoCancel);

    void openPage(SupportType supportType, String onlyFromCamera, String isShowTorch, String isShowInput, String scanningTip);

    void openPage(SupportType supportType, String onlyFromCamera, String isShowTorch, String isShowInput, int autoCancel, String scanningTip);

    void openPage(SupportType supportType, int timeout, String timeoutTips);

    void openPage(SupportType supportType, int timeout, String timeoutTips, String onlyFromCamera);

    void registerCallback(Callback callback);

    void removeCallback(Callback callback);

    /**
     * 扫码结果回调
     */
    interface Callback {
        /**
         * Each outcome has a second form that also takes a Context, so one Callback can handle
         * results with or without a context.
         */
        void onSuccess(MaiaResult result);

        void onSuccess(Context context, MaiaResult result);

        void onFail(int errorCode, String errorMsg);

        void onFail(Context context, int errorCode, String errorMsg);

        void onCancel();
    }

    /**
     * 生成码图回调
     */
    interface BuildBitmapCallback {
        /**
         * Either the built Bitmap, or an int code with a message.
         */
        void onSuccess(Bitmap bitmap);

        void onFail(int code, String msg);
    }
}
