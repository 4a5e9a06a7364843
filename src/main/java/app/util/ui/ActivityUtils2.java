/*
 * Groups a static helper, applyEmptyLayout, that takes an Activity and returns without effect.
 */
package app.util.ui;

import android.app.Activity;

public class ActivityUtils2 {
    public static void applyEmptyLayout(Activity activity) {
    }
}
