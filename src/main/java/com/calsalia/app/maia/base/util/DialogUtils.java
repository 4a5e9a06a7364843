/*
 * Shows a confirm dialog with the library's ensure and cancel labels, and manages one shared
 * indeterminate loading dialog held in a static field, opened by showLoading and closed by
 * dismissLoading.
 */
package com.calsalia.app.maia.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calsalia.app.maia.base.R;

/**
 *  提示对话框工具
 *
 */
public class DialogUtils {

    public static void confirmDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener) {
        // Resolves both string resources with the given context and delegates to the String
        // overload.
        confirmDialog(context, context.getResources().getString(titleId), context.getResources().getString(messageId), positiveListener, cancelListener);
    }


    public static void confirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener cancelListener) {
        String dialogEnsureText = context.getResources().getString(R.string.maia_base_dialog_ensure);
        String dialogCancelText = context.getResources().getString(R.string.maia_base_dialog_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(dialogEnsureText, positiveListener);
        builder.setNegativeButton(dialogCancelText, cancelListener);
        // Builds and shows in one step; a null listener leaves that button only dismissing the
        // dialog.
        builder.show();
    }

    /**
     * Keeps the dialog, and with it its Activity, reachable until dismissLoading sets it to null.
     */
    private static ProgressDialog waitingDialog;

    /**
     * Only one loading dialog exists. A later call dismisses it and shows a new instance for the
     * given activity with the new title.
     */
    public static void showLoading(Activity activity, String message) {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        waitingDialog = new ProgressDialog(activity);

        // The message is shown as the dialog's title, not as its message text.
        waitingDialog.setTitle(message);
        waitingDialog.setIndeterminate(true);
        waitingDialog.show();
    }

    public static void dismissLoading() {
        // Does nothing if showLoading was never called. The instance is released after dismissal.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }
}
