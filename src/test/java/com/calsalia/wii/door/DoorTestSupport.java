package com.calsalia.wii.door;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.welvetec.opendoor.prefs.PrefsManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.user.UserManager;
import lib.app.module.door.manager.DoorManager;
import standin.doorcloud.DoorCloudServer;

/**
 * Points the door cloud at its stand-in on this machine and grants what a door flow needs.
 */
final class DoorTestSupport {

    static DoorCloudServer setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PrefsManager.getInstance().init(app);
        PrefsManager.getInstance().putString(DoorManager.KEY_DOOR_CLOUD_ENVIRONMENT, "LOCAL");
        return DoorCloudServer.start();
    }

    /**
     * The signed-in user and current project, set as sign-in sets them.
     */
    static void signIn(int userId, String projectId, String projectName) {
        UserInfoBean user = new UserInfoBean();
        user.setId(userId);
        UserManager.getInstance().setUserInfo(user);
        SpaceInfoBean space = new SpaceInfoBean();
        space.setSpaceId(projectId);
        space.setName(projectName);
        UserManager.getInstance().setSpaceInfo(space);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Runs the main looper, 100 ms of its clock a turn, until the condition holds (network replies
     * come on other threads).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
