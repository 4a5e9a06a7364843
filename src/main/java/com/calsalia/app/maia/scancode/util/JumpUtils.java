/*
 * Maps a LibraryType to one of three capture screens. launch opens the matching route through
 * ARouter and passes the options Bundle along as extras. closePage calls the static closePage of
 * the matching capture activity. Both switches list the same three types, so any value they do not
 * list falls through both without any action.
 */
package com.calsalia.app.maia.scancode.util;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.common.scancode.LibraryType;
import com.calsalia.app.maia.scancode.activity.HWCaptureActivity;
import com.calsalia.app.maia.scancode.activity.HWCustomCaptureActivity;
import com.calsalia.app.maia.scancode.activity.ZXCaptureActivity;

public class JumpUtils {
    /**
     * 根据不同的类型跳转二维码扫描Activity
     *
     * @param context     Context
     * @param options     options
     * @param libraryType libraryType
     */
    public static void launch(Context context, Bundle options, LibraryType libraryType) {
        // A null libraryType makes this switch throw NullPointerException. A type that has no case
        // here launches no screen.
        switch (libraryType) {
            case ZXING:
                ARouter.getInstance()
                        .build("/maia_scancode/page/capturezxing")
                        .with(options)
                        .navigation(context);
                break;
            case HUAWEI:
                ARouter.getInstance()
                        .build("/maia_scancode/page/capturehw")
                        .with(options)
                        .navigation(context);
                break;
            case HUAWEI_CUSTOM:
                ARouter.getInstance()
                        .build("/maia_scancode/page/capturehwcustom")
                        .with(options)
                        .navigation(context);
                break;
        }
    }

    /**
     * 根据不同的类型关闭二维码扫描Activity
     */
    public static void closePage(LibraryType libraryType) {
        // Each case here must match the route that launch opens for the same type, so that the
        // activity being closed is the one that was opened.
        switch (libraryType) {
            case ZXING:
                ZXCaptureActivity.closePage();
                break;
            case HUAWEI:
                HWCaptureActivity.closePage();
                break;
            case HUAWEI_CUSTOM:
                HWCustomCaptureActivity.closePage();
                break;
        }
    }
}
