// Stand-in for EasyFloat (com.lzf.easyfloat): a small floating window kept by tag.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

/**
 * The overlay ("draw over other apps") permission.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system's overlay setting for this app; the result is the permission state when
     * the user comes back (checked on the activity's next resume).
     */
    public static void requestPermission(final Activity activity, final OnPermissionResult result) {
        if (checkPermission(activity)) {
            result.permissionResult(true);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        activity.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) {
                if (a == activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    result.permissionResult(checkPermission(a));
                }
            }
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }
}
