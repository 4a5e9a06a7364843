/*
 * Runs device screens against the in-process AppBackend that AppTestSupport starts. The preview
 * test registers a file on the backend and asks the IPreviewService found through ARouter to show
 * it. It then builds FilePreviewActivity from the started intent and waits for the download before
 * reading the stored content back through the content resolver. The device-home tests seed or
 * clear backend data, open DeviceActivity and wait until the sync panel hides or the tip shows,
 * then compare Room tables or views with what was seeded.
 */
package com.calsalia.wii.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.service.IPreviewService;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.devices.DeviceActivity;
import com.calsalia.wii.scan.QrLoginAndUploadTest;
import com.calsalia.wii.workbench.activity.FilePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.AppTestSupport;
import app.core.UrlRouter;
import app.plugin.core.ServiceLocator;
import app.state.StateHolder;
import backend.AppBackend;

/**
 * A file preview downloads the file and offers to open it; the device home downloads the
 * offline base data into Room.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    @Test
    public void previewServiceDownloadsFileAndOffersToOpenIt() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // addFile returns the URL the preview downloads from. The bytes "manual" are what the test
        // later reads back from the stored file's URI.
        String url = backend.addFile("manual.docx", "application/octet-stream", "manual".getBytes(StandardCharsets.UTF_8));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ARouter.getInstance().navigation(IPreviewService.class).previewFile(url, "设备说明书");
        // The test expects the preview intent to be recorded for the host activity. If no activity
        // was started, opened is null and the next line throws.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), opened.getComponent().getClassName());
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, opened).setup().get();
        // fileInfo becomes non-null once the download has finished. Until then the name, the open
        // button and the file URI below cannot be checked.
        AppTestSupport.await(() -> preview.fileInfo != null);

        assertEquals("设备说明书", preview.tvName.getText().toString());
        assertEquals(View.VISIBLE, preview.btnOpenByOtherApp.getVisibility());
        try (InputStream in = app.getContentResolver().openInputStream(preview.fileInfo.getUri())) {
            assertEquals("manual", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        preview.btnOpenByOtherApp.performClick();
        // Clicking the open button must hand the file to other apps with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(preview).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceHomeDownloadsBaseData() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // Seeds one project P1 with one zone, one category, QR code QR1, equipment E1 bound to
        // QR1, a supplier, a dictionary, an enum and a user authority, so each part of the
        // base-data download finds something.
        backend.store().seed("{\"projects\":[{\"projectId\":\"P1\",\"projectName\":\"一号园区\",\"cityName\":\"上海\"}],"
                + "\"zones\":[{\"projectId\":\"P1\",\"businessData\":[{\"zoneId\":\"Z1\",\"zoneName\":\"A栋\"}]}],"
                + "\"categories\":[{\"projectId\":\"P1\",\"businessData\":[{\"categoryCode\":\"C1\",\"categoryName\":\"水泵\"}]}],"
                + "\"qrCodes\":[{\"projectId\":\"P1\",\"businessData\":[{\"projectId\":\"P1\",\"projectName\":\"一号园区\",\"qrcodeCode\":\"QR1\",\"qrcodeStatus\":1,\"updateTime\":5}]}],"
                + "\"equipments\":[{\"projectId\":\"P1\",\"businessData\":[{\"equipmentCode\":\"E1\",\"equipmentType\":1,\"projectId\":\"P1\","
                + "\"equipmentName\":\"水泵一\",\"qrcodeCode\":\"QR1\",\"qrcodeStatus\":1,\"updatedTimeStamp\":100}]}],"
                + "\"suppliers\":[{\"projectId\":\"P1\",\"businessData\":[{\"supplierId\":11,\"supplierName\":\"维保公司\"}]}],"
                + "\"dicts\":[{\"dictKey\":\"FWBZ\",\"children\":[{\"id\":1,\"dictKey\":\"1\",\"dictName\":\"标准\"}]}],"
                + "\"enums\":[{\"LiftTypeEnum\":{\"1\":\"曳引\"}}],\"userAuth\":[{\"authorities\":[\"device:edit\"]}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        UrlRouter.openUrl(host, "xiaodangjia://devices/homePage");
        // The URL route must resolve to DeviceActivity. The test waits for the started intent
        // rather than reading it at once.
        Intent opened = AppTestSupport.awaitStarted();
        assertEquals(DeviceActivity.class.getName(), opened.getComponent().getClassName());
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, opened).setup().get();
        // Hiding the sync container is taken as the sign that the base-data download has finished.
        AppTestSupport.await(() -> device.syncContainer.getVisibility() == View.GONE);

        assertEquals(View.GONE, device.syncContainer.getVisibility());
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        AppDatabase db = AppDatabase.getInstance(app);
        // The checks are per signed-in user: exactly one project for that user, barcode QR1
        // stored, and the device looked up by user and QR1 carrying E1's equipmentName as its
        // deviceName.
        assertEquals(1, db.projectDao().countProjectsByUser(userId));
        assertNotNull(db.barcodeDao().findByBarCode("QR1"));
        assertEquals("水泵一", db.deviceDao().findDevice(userId, "QR1").deviceName);
    }

    /** A user without projects gets nothing synced, so the device home shows the failure and its retry. */
    @Test
    public void deviceHomeWithoutProjectsShowsSyncFailed() throws Exception {
        // Clearing the projects collection leaves the user with none. The StateHolder reset here
        // drops state that earlier tests in the same process left behind, and the reset in finally
        // gives later tests a clean start even if this test fails.
        AppTestSupport.start(CoreApplication.getInstance()).store().clear("projects");
        StateHolder.getInstance().reset();
        try {
            DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
            // Waits for either ending, sync done or tip shown, so the assertion below decides the
            // outcome in both cases.
            AppTestSupport.await(() -> device.syncContainer.getVisibility() == View.GONE || device.tipText.getVisibility() == View.VISIBLE);

            assertEquals(View.VISIBLE, device.tipText.getVisibility());
        } finally {
            StateHolder.getInstance().reset();
        }
    }
}
