/*
 * Robolectric tests of device sync against the test backend, with the app started first and a
 * FragmentActivity built. One test seeds the backend's equipment store, runs the incremental sync
 * for project P1, and reads the device and its sync time from Room. The other stores an offline
 * device change in Room, runs the uploader, and checks that the backend received it and that
 * nothing is left pending. In both tests the user id from the service locator keys every Room
 * query.
 */
package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.DeviceBean;
import com.calsalia.wii.home.db.bean.DeviceIncrementBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.AppTestSupport;
import app.plugin.core.ServiceLocator;
import backend.AppBackend;

/**
 * Device sync (JS device:/syncDeviceList): DeviceSyncManager fetches the project's changed devices
 * from the equipment service and stores them in Room with the new sync time.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    @Test
    public void incrementalSyncStoresDevicesAndSyncTime() throws Exception {
        // The backend handle is kept so its store can be seeded with the changed devices the sync
        // will fetch.
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        // The single device has updatedTimeStamp 100. The sync should record it as the sync time
        // for project P1 with type 1, asserted below.
        backend.store().seed("{\"equipments\":[{\"projectId\":\"P1\",\"businessData\":[{\"equipmentCode\":\"E1\","
                + "\"equipmentType\":1,\"projectId\":\"P1\",\"equipmentName\":\"Pump\",\"qrcodeCode\":\"QR1\","
                + "\"qrcodeStatus\":1,\"updatedTimeStamp\":100}]}]}");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        AtomicInteger result = new AtomicInteger(-1);

        // The callback receives the sync outcome. -1 marks that it has not been called yet, and
        // the await below polls until that changes.
        DeviceSyncManager.startIncrementalSync("P1", "1", result::set);
        AppTestSupport.await(() -> result.get() != -1);

        assertEquals(1, result.get());
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        AppDatabase db = AppDatabase.getInstance(CoreApplication.getInstance());
        // The device is looked up by user and QR code. QR1 should map back to name Pump and to
        // equipment code E1 as primaryId.
        DeviceBean device = db.deviceDao().findDevice(userId, "QR1");
        long syncTime = db.syncDeviceDao().getSyncDeviceKey(userId, "P1", 1);
        assertNotNull(device);
        assertEquals("Pump", device.deviceName);
        assertEquals("E1", device.primaryId);
        assertEquals(100L, syncTime);
    }

    /** Offline edits (home start-up): DeviceSyncUploader posts the stored new device and marks it sent. */
    @Test
    public void uploaderPostsOfflineDeviceAndMarksItSent() throws Exception {
        // The backend handle is kept so the test can read what the uploader posted.
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        Robolectric.buildActivity(FragmentActivity.class).setup();
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        AppDatabase db = AppDatabase.getInstance(CoreApplication.getInstance());
        DeviceIncrementBean increment = new DeviceIncrementBean();
        increment.userId = userId;
        increment.deviceId = "R9";
        increment.projectId = "P2";
        increment.deviceType = 2;
        increment.saveType = 1;
        increment.businessData = "{\"requestId\":\"R9\",\"equipmentCode\":\"E9\",\"projectId\":\"P2\",\"equipmentName\":\"Fan\"}";
        // The increment is stored before the uploader starts, so it is pending when startSync
        // reads the user's increments.
        db.deviceIncrementDao().insertIncrement(increment);

        DeviceSyncUploader.startSync();
        // The wait ends when the user has no pending increments left, or after the 30 s limit of
        // await.
        AppTestSupport.await(() -> db.deviceIncrementDao().getIncrements(userId).isEmpty());

        // The posted record is found in the backend's equipments by equipment code E9, which is
        // taken from the stored businessData.
        JsonObject posted = backend.store().first("equipments", "equipmentCode", "E9");
        assertNotNull(posted);
        assertEquals("Fan", posted.get("equipmentName").getAsString());
        assertTrue(db.deviceIncrementDao().getIncrements(userId).isEmpty());
        // getIncrements is empty while findIncrementValue still finds R9, so sending marks the row
        // rather than deleting it.
        assertNotNull(db.deviceIncrementDao().findIncrementValue(userId, "R9"));
    }
}
