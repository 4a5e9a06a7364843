/*
 * Reads location state through the app's CoreApplication instance rather than a passed context.
 * isLocationEnabled counts either the GPS or the network provider as enough, and
 * openLocationSettings opens the system location page.
 */
package lib.app.module.base.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.calsalia.wii.core.CoreApplication;

/**
 * Location services state of the device, and the system page that turns them on.
 */
public class LocationUtil {

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) CoreApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled; otherwise one enabled provider of the two
        // makes the result true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed because the activity is started from an application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreApplication.getInstance().startActivity(intent);
    }
}
