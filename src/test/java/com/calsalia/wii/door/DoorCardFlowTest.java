package com.calsalia.wii.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;

import com.welvetec.opendoor.bean.QDAccessResult;
import com.welvetec.opendoor.bundle.StandaloneCardBundle;
import com.welvetec.opendoor.callback.IReadCardCallback;
import com.welvetec.opendoor.callback.IWriteCardCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.app.module.door.manager.DoorManager;
import standin.doorcloud.DoorCloudServer;

@RunWith(RobolectricTestRunner.class)
public class DoorCardFlowTest {

    @Test
    public void readAndWriteCardAreReportedAndRecorded() throws Exception {
        DoorCloudServer cloud = DoorTestSupport.setUp();
        // Records already present are counted first, so the indexes below point at the two records
        // this test adds.
        int recordsBefore = cloud.getFlowRecords().size();
        DoorDeviceStandIn.install(RuntimeEnvironment.getApplication(), "QDC_0001", "AA:BB:CC:DD:EE:01");
        List<String> events = new ArrayList<>();

        DoorManager.getInstance().readCard(new IReadCardCallback() {
            @Override
            public void onRequestReadCard() {
                events.add("swipe");
            }

            @Override
            public void onReadCardResult(QDAccessResult result, String msg) {
                events.add("read " + result + " " + msg);
            }
        });
        DoorTestSupport.waitFor(() -> events.size() == 2);
        DoorManager.getInstance().writeCard(new IWriteCardCallback() {
            @Override
            public void onRequestReadCard() {
                events.add("swipe");
            }

            @Override
            public void onWriteCardAck(QDAccessResult result, String msg) {
                events.add("write " + result + " " + msg);
            }
        });
        DoorTestSupport.waitFor(() -> cloud.getFlowRecords().size() == recordsBefore + 2);

        assertEquals(Arrays.asList("swipe", "read SUCCESS 20240001", "swipe", "write SUCCESS 20240001"), events);
        assertEquals(103, cloud.getFlowRecords().get(recordsBefore).get("type").getAsInt());
        // The read record's steps must list each BLE and protocol stage in order, joined by
        // commas.
        assertEquals("BLE_SCAN_DEVICE,BLE_CONNECT_DEVICE,BLE_DISCOVER_SERVICE,READ_CARD_SEND_REQUEST,READ_CARD_RECEIVE_ACK,READ_CARD_RECEIVE_RESULT",
                cloud.getFlowRecords().get(recordsBefore).get("steps").getAsString());
        assertEquals(102, cloud.getFlowRecords().get(recordsBefore + 1).get("type").getAsInt());
    }

    @Test
    public void standaloneDeleteWithNoDeviceNearbyReportsNotFound() throws Exception {
        DoorTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        List<String> events = new ArrayList<>();
        DoorManager.getInstance().handleStandaloneCard(new StandaloneCardBundle(3, 77L),
                (operation, result, cardId) -> events.add(operation + " " + result + " " + cardId));
        DoorTestSupport.waitFor(() -> !events.isEmpty());
        // Exactly one event is expected: operation 3, the not-found error and card id 0.
        assertEquals(Arrays.asList("3 ERROR_NO_FIND_DEVICE 0"), events);
    }
}
