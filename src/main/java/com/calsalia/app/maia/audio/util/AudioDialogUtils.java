/*
 * Builds a non-cancelable dialog holding only an indeterminate ProgressBar, so the user cannot
 * close it with back and the caller must dismiss it.
 */
package com.calsalia.app.maia.audio.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 识别请求进行中的等待框
 */
public final class AudioDialogUtils {

    private AudioDialogUtils() {
    }

    public static Dialog newTipsDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        return dialog;
    }
}
