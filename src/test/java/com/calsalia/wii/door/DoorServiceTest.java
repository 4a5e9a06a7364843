/*
 * Drives a door opening through the service interface instead of a screen. It prepares the local
 * door cloud and a signed-in user, and installs a door device under a name and address. It then
 * calls initServices and openDoor and pumps the main looper until the cloud holds a new open
 * record. Last, it checks the latest toast and that record's device name and zero result code.
 */
package com.calsalia.wii.door;

import static org.junit.Assert.assertEquals;

import com.calsalia.wii.base.service.IDoorService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.plugin.core.ServiceLocator;
import standin.doorcloud.DoorCloudServer;

@RunWith(RobolectricTestRunner.class)
public class DoorServiceTest {

    @Test
    public void openDoorThroughTheServiceShowsAndRecordsTheResult() throws Exception {
        DoorCloudServer cloud = DoorTestSupport.setUp();
        DoorTestSupport.signIn(7, "P1", "一期");
        // Counting first means the new record is found at this index, whatever the cloud already
        // held.
        int before = cloud.getOpenRecords().size();
        DoorDeviceStandIn.install(RuntimeEnvironment.getApplication(), "QDB_0002", "AA:BB:CC:DD:EE:02");

        IDoorService doorService = ServiceLocator.getInstance().getDoorService();
        doorService.initServices();
        doorService.openDoor();
        DoorTestSupport.waitFor(() -> cloud.getOpenRecords().size() > before);

        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = cloud.getOpenRecords().get(before);
        assertEquals("QDB_0002", record.get("mac").getAsString());
        assertEquals(0, record.get("result_code").getAsInt());
    }
}
