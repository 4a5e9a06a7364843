/*
 * Finds the Activity behind a view and checks whether an Activity is still usable.
 */
package com.calsalia.app.maia.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {

    public static Activity findActivity(View view) {
        // Returns the first view's context up the parent chain that is itself an Activity; a
        // wrapping context does not match, and a non-View parent or null view ends with null.
        while (view != null) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return null;
    }

    public static <T extends Activity> T findActivity(View view, Class<T> targetActivityClazz) {
        Activity activity = findActivity(view);
        if (activity != null) {
            // null both when no Activity is found and when it is another class.
            if (targetActivityClazz.isInstance(activity)) {
                return (T) activity;
            }
        }
        return null;
    }

    public static boolean isActivityContext(Context context) {
        return context instanceof Activity;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A null Activity counts as destroyed; before API 17 only isFinishing is checked.
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity == null || activity.isFinishing();
        }
    }
}
