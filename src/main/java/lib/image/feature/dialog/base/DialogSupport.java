package lib.image.feature.dialog.base;

import android.content.Context;

/**
 * Dialog support: keeps the application context that dialogs are built with.
 */
public final class DialogSupport {

    private static Context sContext;

    private DialogSupport() {
    }

    public static void dialogBuilder(Context context) {
        sContext = context.getApplicationContext();
    }
}
