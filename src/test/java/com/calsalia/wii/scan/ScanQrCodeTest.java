/*
 * The first test drives the full lifecycle by hand. The transparent host starts the scanner, the
 * scanner finishes, its result reaches the host, and the host resumes. Then it checks the Flutter
 * target intent built from the looked-up record. The second test feeds a URL without
 * qrBusinessCode and checks that the host closes with no lookup.
 */
package com.calsalia.wii.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.scan.activity.ScanActivity;
import com.calsalia.wii.scan.view.AutoScannerView;
import com.calsalia.wii.workbench.activity.QRCodeFromFlutterTransparentActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.idlefish.flutterboost.wii.WiiBoostFlutterActivity;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import app.AppTestSupport;
import backend.AppBackend;

/**
 * The scan host opens ScanActivity through zxing's IntentIntegrator; a scanned platform code
 * is looked up on the backend and its Flutter target opens with the code's business id.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {

    @Test
    public void platformCodeOpensItsTarget() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // Record QB1 carries businessId B7 and a Flutter route as its jump address.
        backend.store().seed("{\"qrRecords\":[{\"qrBusinessCode\":\"QB1\",\"businessId\":\"B7\","
                + "\"xdjJumpAddress\":\"xiaodangjia://flutter/door/confirmAccessCard\"}]}");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent host = new Intent(app, QRCodeFromFlutterTransparentActivity.class).putExtra("extern", "B7");
        ActivityController<QRCodeFromFlutterTransparentActivity> qrScreen = Robolectric.buildActivity(QRCodeFromFlutterTransparentActivity.class, host).setup();
        QRCodeFromFlutterTransparentActivity qr = qrScreen.get();
        // The intent the host started must name ScanActivity, which the test then runs itself.
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The host is paused and stopped, as it would be while the scanner covers it.
        qrScreen.pause().stop();
        ActivityController<ScanActivity> scanScreen = Robolectric.buildActivity(ScanActivity.class, scan).setup();
        // The scanner's viewfinder must be the custom AutoScannerView.
        assertTrue(scanScreen.get().decoratedBarcodeView.getViewFinder() instanceof AutoScannerView);

        Result code = new Result("https://pms.example/qr?qrBusinessCode=QB1", null, null, BarcodeFormat.QR_CODE);
        Intent data = CaptureManager.resultIntent(new BarcodeResult(code, null), null);
        // The steps follow the platform's order: the scanner finishes and pauses, the result
        // reaches the host, and only then does the host restart and resume. The scanner is
        // destroyed last.
        scanScreen.get().finish();
        scanScreen.pause();
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, data);
        qrScreen.restart().start().resume();
        scanScreen.stop().destroy();
        // The host finishes after starting the target.
        AppTestSupport.await(qr::isFinishing);

        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(WiiBoostFlutterActivity.class.getName(), target.getComponent().getClassName());
        // The jump address is passed unchanged as the "url" extra.
        assertEquals("xiaodangjia://flutter/door/confirmAccessCard", target.getStringExtra("url"));
        // The record's businessId arrives as "id" inside the serializable url_param map.
        assertEquals("B7", ((Map<?, ?>) target.getSerializableExtra("url_param")).get("id"));
    }

    /** A scanned text that is no platform code closes the transparent host. */
    @Test
    public void otherCodeClosesTheHost() throws Exception {
        Application app = CoreApplication.getInstance();
        AppTestSupport.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRCodeFromFlutterTransparentActivity> host = Robolectric.buildActivity(QRCodeFromFlutterTransparentActivity.class).setup();
        Intent scan = shadowOf(app).getNextStartedActivity();
        // This URL has no qrBusinessCode parameter, so it is not a platform code.
        Result code = new Result("https://shop.example/item/12", null, null, BarcodeFormat.QR_CODE);
        shadowOf(host.get()).receiveResult(scan, Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(code, null), null));

        // This is asserted without awaiting, so the host finishes while it handles the result.
        assertTrue(host.get().isFinishing());
    }
}
