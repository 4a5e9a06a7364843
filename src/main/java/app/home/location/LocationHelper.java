/*
 * Obtains a single high-accuracy AMap position fix and hands the resulting address to an
 * AMapCallback, caching address, latitude and longitude in static fields for later reads. locate
 * finds the top FragmentActivity, then checkPermissionAndLocate either starts locating at once
 * when every checked permission is granted, or first requires a location provider to be on and
 * then asks for permissions. startLocation builds a fresh client per request; its listener stores
 * the fix and passes it through requestAddress to deliverResult, which builds the AMapResult. Each
 * startLocation call replaces the static client, option and listener fields, and stopLocation
 * reads them.
 */
package app.home.location;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.map.AMapResult;
import com.calsalia.wii.lib_view.CommonDialog;

import app.common.util.ActivityStack;
import app.common.util.AppUtil;
import app.common.util.LogUtils2;
import app.map.AMapCallback;
import com.tbruyelle.rxpermissions3.Permission;

public class LocationHelper {
    /**
     * Permissions requested by checkPermissionAndLocate; hasAllPermissions checks these four plus
     * READ_PHONE_STATE.
     */
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Address from the latest fix: null until the first callback arrives, and set to an empty
     * string after a failed fix.
     */
    public static String address;

    /**
     * Client, option and listener of the most recent startLocation call; each call overwrites
     * them, so stopLocation acts only on the latest client.
     */
    public static AMapLocationClient locationClient;
    public static AMapLocationClientOption locationOption;
    public static AMapLocationListener locationListener;
    //纬度
    public static double latitude;
    //经度
    public static double longitude;

    public static AMapLocationListener getLocationListener() {
        return locationListener;
    }

    public static void requestAddress(AMapCallback callback) {
        deliverResult(callback);
    }

    public static void openAppSettings() {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.parse("package:" + CoreApplication.getInstance().getPackageName()));
        // Starting the settings screen needs an Activity, so the fragment-activity lookup is tried
        // first and the raw top of ActivityStack second.
        Activity activity = getTopFragmentActivity();
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        activity.startActivity(localIntent);
    }

    public static boolean hasAllPermissions() {
        // True only when both location permissions, both storage permissions and READ_PHONE_STATE
        // are granted; any missing one sends checkPermissionAndLocate down the request path.
        return ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermissions() {
        // Checks only the two location permissions, so it can be true while hasAllPermissions is
        // false.
        return ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(CoreApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }


    public static String getAddress() {
        return address;
    }

    public static LatLng getLatLng() {
        // A longitude of exactly 0 counts as no fix yet, so this is null before the first
        // successful fix; a failed fix leaves the old coordinates, so the last good position is
        // returned.
        return longitude == 0 ? null : new LatLng(latitude, longitude);
    }

    public static FragmentActivity getTopFragmentActivity() {
        // TopActivityProvider is asked first and ActivityStack second; the result is null when
        // neither top activity is a FragmentActivity, which the permission request requires.
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        return null;
    }

    public static void locate(AMapCallback callback) {
        FragmentActivity activity = getTopFragmentActivity();
        // With no FragmentActivity on top, the request is dropped and the callback never fires.
        if (activity == null)
            return;
        checkPermissionAndLocate(activity, callback);
    }

    public static void checkPermissionAndLocate(final FragmentActivity activity, final AMapCallback callback) {
        // When everything is already granted, the location-service check is skipped as well, so
        // locating starts even if the GPS and network providers are off.
        if (hasAllPermissions()) {
            startLocation(callback);
            return;
        }
        // Reached only when permissions are missing: if no provider is on, the user is sent to
        // location settings and nothing is requested, so a later locate call must retry.
        if (!checkLocationService(activity))
            return;
        // Only grantAll starts locating; denied shows the blocking dialog, and granted and
        // deniedAlways do nothing, so the callback is not invoked in those cases.
        PermissionProvider.getInstance().reqPermissions(activity, new PermissionProvider.ReqPermissionsResult() {
            @Override
            public void granted(@Nullable Permission result, int index, int count, int total) {
            }

            @Override
            public void denied(@Nullable Permission result, int index, int count, int total) {
                showPermissionDeniedDialog(activity);
            }

            @Override
            public void deniedAlways(@Nullable Permission result, int index, int count, int total) {
            }

            @Override
            public void grantAll() {
                startLocation(callback);
            }
        }, locationPermissions);
    }

    public static boolean isGpsEnabled() {
        final LocationManager locationManager = (LocationManager) CoreApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider only; network-based location being on does not count here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void deliverResult(AMapCallback callback) {
        if (callback != null) {
            AMapResult aMapResult = new AMapResult();
            // With GPS off the address is reported as empty even when one is cached; for example,
            // network provider on and GPS off gives an empty address.
            if (isGpsEnabled()) {
                aMapResult.setAddress(address);
            } else {
                aMapResult.setAddress("");
            }
            callback.onResult(aMapResult);
        }
    }

    public static boolean checkLocationService(Activity activity) {
        final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Passes when either the GPS or the network provider is on; with both off it shows a
        // toast, opens the system location source settings and returns false.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(activity.getApplicationContext(), "请开启位置信息", Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return false;
        }
        return true;
    }

    public static void showPermissionDeniedDialog(final Activity activity) {
        // Non-cancelable dialog with two exits: confirm opens this app's settings page and then
        // finishes every activity in ActivityStack, while cancel finishes them directly.
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setMessage("缺少定位权限，无法正常使用app");
        builder.setConfirmText("设置");
        builder.setConfirmListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + AppUtil.getPackageName(activity)));
            activity.startActivity(intent);
            ActivityStack.getInstance().finishAll();
        });
        builder.setCancelText("退出");
        builder.setCancelListener(v -> ActivityStack.getInstance().finishAll());
        builder.setCancelable(false);
        builder.show();

    }

    public static void startLocation(final AMapCallback callback) {
        try {
            // Privacy display and consent are reported to AMap as shown and agreed before the
            // client is constructed.
            AMapLocationClient.updatePrivacyShow(CoreApplication.getInstance(), true, true);
            AMapLocationClient.updatePrivacyAgree(CoreApplication.getInstance(), true);
            // A new client for each call; the final local copy lets the listener destroy exactly
            // this client even after the static field has been replaced.
            final AMapLocationClient client = new AMapLocationClient(CoreApplication.getInstance());
            locationClient = client;
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A client gives one fix; it is destroyed once that fix has come.
                    client.onDestroy();
                    if (getLocationListener() == null) {
                        return;
                    }
                    // A null location produces no callback. Error code 0 means success; on failure
                    // only the address is cleared, and the coordinates from the previous fix are
                    // kept.
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            address = aMapLocation.getAddress();
                            latitude = aMapLocation.getLatitude();
                            longitude = aMapLocation.getLongitude();
                        } else {
                            LogUtils2.log("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                            address = "";
                        }
                        // Delivered on both success and failure through deliverResult, which still
                        // blanks the address when GPS is off.
                        requestAddress(callback);
                    }
                }
            };
            locationClient.setLocationListener(locationListener);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // setOnceLocation makes the client stop after its first result, which matches the
            // destroy in the listener.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopLocation() {
        // Detaches the listener from the latest client only; the client itself is not destroyed
        // here.
        if (locationClient != null) locationClient.unRegisterLocationListener(locationListener);
    }
}
