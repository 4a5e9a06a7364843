package com.calsalia.wii.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.webkit.WebkitTestSupport;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.devices.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import app.AppTestSupport;
import app.device.sync.DeviceSyncUploader;
import app.plugin.core.ServiceLocator;
import app.res3.IdRes;
import backend.AppBackend;

/**
 * The device home's base-data page (offline H5) asks for a project's sync over the JS bridge
 * (device:/syncData); the devices land in Room and the page gets its callback. A device
 * created offline on the create page is kept and later uploaded. Apart from DeviceScreensTest: the
 * device home keeps what it has downloaded for the life of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncPageTest {

    @Test
    public void syncPageOfDeviceHomeSyncsProjectForJs() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // Seeds project P2 with empty zones, categories and suppliers and a single equipment, E2
        // on QR2, so the Room check below depends on that one device.
        backend.store().seed("{\"zones\":[{\"projectId\":\"P2\",\"businessData\":[]}],\"categories\":[{\"projectId\":\"P2\",\"businessData\":[]}],"
                + "\"suppliers\":[{\"projectId\":\"P2\",\"businessData\":[]}],\"dicts\":[],\"enums\":[{\"WhetherEnum\":{\"1\":\"是\"}}],"
                + "\"equipments\":[{\"projectId\":\"P2\",\"businessData\":[{\"equipmentCode\":\"E2\",\"equipmentType\":1,\"projectId\":\"P2\","
                + "\"equipmentName\":\"风机\",\"qrcodeCode\":\"QR2\",\"qrcodeStatus\":1,\"updatedTimeStamp\":200}]}]}");
        WebkitTestSupport.start();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        device.findViewById(IdRes.rl_sync_data).performClick();
        FragmentActivity page = WebkitTestSupport.startNext(device);
        // The URL names the project, device type 1 and the JS function cbSync that the native side
        // must call back when the sync is done.
        WebkitTestSupport.callFromJs(page, "maia://device/syncData?projectId=P2&deviceType=1&callback=cbSync");
        ShadowWebView web = WebkitTestSupport.shadowWeb(page);
        // Waits until the last evaluated script mentions cbSync. String.valueOf turns a null
        // script, before any has run, into the text "null" instead of throwing.
        AppTestSupport.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("cbSync"));

        // The script must be a javascript: URL that calls cbSync. The script itself is used as the
        // assertion message, so a failure shows what was evaluated.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("javascript:cbSync("));
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        assertEquals("风机", AppDatabase.getInstance(app).deviceDao().findDevice(userId, "QR2").deviceName);
    }

    @Test
    public void offlineDeviceFromCreatePageIsUploaded() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        WebkitTestSupport.start();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        device.findViewById(IdRes.ll_create_device).performClick();
        FragmentActivity page = WebkitTestSupport.startNext(device);
        // businessData is URL-encoded JSON, so its braces, quotes and non-ASCII name travel as one
        // query parameter of the bridge URL.
        String businessData = URLEncoder.encode("{\"requestId\":\"R5\",\"equipmentCode\":\"E5\",\"projectId\":\"P3\",\"equipmentName\":\"水箱\"}", "UTF-8");
        WebkitTestSupport.callFromJs(page, "maia://device/addDeviceWithoutNet?requestId=R5&projectId=P3&deviceType=2&saveType=1&businessData="
                + businessData + "&callback=cbAdd");
        // The home start-up sends what was stored offline.
        DeviceSyncUploader.startSync();
        // Polls the backend store until equipment E5 appears, which shows the offline record has
        // been uploaded.
        AppTestSupport.await(() -> backend.store().first("equipments", "equipmentCode", "E5") != null);

        assertEquals("水箱", backend.store().first("equipments", "equipmentCode", "E5").get("equipmentName").getAsString());
    }
}
