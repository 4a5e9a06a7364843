package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.AppTestSupport;
import app.plugin.core.ServiceLocator;
import backend.AppBackend;

/**
 * Device sync (JS device:/syncDeviceList): DeviceSyncManager fetches the project's changed devices
 * from the equipment service and stores them in Room with the new sync time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class DeviceSyncTest {

    @Test
    public void incrementalSyncStoresDevicesAndSyncTime() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        backend.store().seed("{\"equipments\":[{\"projectId\":\"P1\",\"businessData\":[{\"equipmentCode\":\"E1\","
                + "\"equipmentType\":1,\"projectId\":\"P1\",\"equipmentName\":\"Pump\",\"qrcodeCode\":\"QR1\","
                + "\"qrcodeStatus\":1,\"updatedTimeStamp\":100}]}]}");
        Robolectric.buildActivity(FragmentActivity.class).setup();
        AtomicInteger result = new AtomicInteger(-1);

        DeviceSyncManager.startIncrementalSync("P1", "1", result::set);
        AppTestSupport.await(() -> result.get() != -1);

        assertEquals(1, result.get());
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        AppDatabase db = AppDatabase.getInstance(CoreApplication.getInstance());
        // Room refuses queries on the main thread.
        DeviceBean device = Executors.newSingleThreadExecutor().submit(() -> db.deviceDao().findDevice(userId, "QR1")).get();
        long syncTime = Executors.newSingleThreadExecutor().submit(() -> db.syncDeviceDao().getSyncDeviceKey(userId, "P1", 1)).get();
        assertNotNull(device);
        assertEquals("Pump", device.deviceName);
        assertEquals("E1", device.primaryId);
        assertEquals(100L, syncTime);
    }
}
