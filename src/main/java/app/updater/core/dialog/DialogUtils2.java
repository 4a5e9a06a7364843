/*
 * Shows or dismisses a dialog only when its showing state calls for it, and catches and logs any
 * exception instead of passing it to the caller.
 */
package app.updater.core.dialog;

import android.app.Dialog;
import android.util.Log;

import com.calsalia.app.appupdater.sharp.SharpHelper;

public class DialogUtils2 {

    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("AppUpdateDialogUtils", e.getMessage(), e);
        }
    }

    public static void showSafely(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                // Reached only after show() returns without throwing.
                SharpHelper.appUpdaterDialogShow();
            }
        } catch (Exception e) {
            Log.e("AppUpdateDialogUtils", e.getMessage(), e);
        }
    }
}
