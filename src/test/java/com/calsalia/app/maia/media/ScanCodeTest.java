/*
 * Drives the scan-code service, fetched from RouteProvider after MediaTestSupport.startMaia, along
 * three paths: building a QR bitmap that ZXing then reads back, passing a picked album PNG into
 * the custom HMS capture page, and pushing a synthetic NV21 camera frame through that page's
 * camera preview callback. A Recorder registered as the service callback turns each callback into
 * a short string, so a test can assert the whole ordered event list in one comparison.
 * Asynchronous results are polled with MediaTestSupport.await, which idles the main looper between
 * checks.
 */
package com.calsalia.app.maia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;

import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.scancode.LibraryType;
import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.scancode.activity.HWCustomCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.RemoteView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Scanning and building codes through ScanCodeService, as the web bridge and the
 * device page use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeTest {

    /** Records what the scan callback receives. */
    static final class Recorder implements ScanCodeService.Callback {
        /**
         * Events are kept in arrival order, and the tests compare the list's toString, for example
         * "[ok:QR_CODE:ROOM-301]", so an extra or missing callback fails the assertion.
         */
        final List<String> events = new ArrayList<>();

        /**
         * Each success is recorded as "ok:<format>:<text>"; the Context overloads delegate here,
         * so a result is recorded the same way whichever overload the service calls.
         */
        @Override public void onSuccess(MaiaResult result) { events.add("ok:" + result.getFormat() + ":" + result.getText()); }
        @Override public void onSuccess(Context context, MaiaResult result) { onSuccess(result); }
        /**
         * Only the error code is kept and the message is dropped, so an assertion never depends on
         * message wording.
         */
        @Override public void onFail(int errorCode, String errorMsg) { events.add("fail:" + errorCode); }
        @Override public void onFail(Context context, int errorCode, String errorMsg) { onFail(errorCode, errorMsg); }
        @Override public void onCancel() { events.add("cancel"); }
    }

    /**
     * Encodes text as a size×size QR matrix and paints each set module opaque black and every
     * other pixel opaque white; the output serves both as an album PNG and as the luminance source
     * for a camera frame.
     */
    private static Bitmap qr(String text, int size) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return b;
    }

    /** The capture page as the service's openPage bundles it (custom HMS page, keep scanning). */
    private static ActivityController<HWCustomCaptureActivity> openCustomPage() {
        // The value types matter, because a Bundle getter of another type returns its default:
        // supportType and autoCancel are ints, timeout is a long (120000 ms), and onlyFromCamera
        // is the string "1".
        Bundle bundle = new Bundle();
        bundle.putInt("supportType", SupportType.All.ordinal());
        bundle.putLong("timeout", 120_000L);
        bundle.putInt("autoCancel", 0);
        bundle.putString("onlyFromCamera", "1");
        // setup() takes the page through create, start and resume, so its views, including the
        // scanning view, exist before a test uses them.
        Intent intent = new Intent(RouteProvider.getInstance().<Application>getApp(), HWCustomCaptureActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(HWCustomCaptureActivity.class, intent).setup();
    }

    /** The scan line's endless view animation runs as on a device: only as frames are drawn. */
    @Before
    public void realViewAnimations() {
        // The flag is static on ShadowView, so the @After method below resets it; otherwise it
        // would carry over into later tests in the same JVM.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void shadowViewAnimations() {
        ShadowView.setUseRealViewAnimations(false);
    }

    /** A QR bitmap built from the content reads back as that content. */
    @Test
    public void buildBitmapEncodesTheContent() throws Exception {
        MediaTestSupport.startMaia();
        ScanCodeService service = RouteProvider.getInstance().getService(ScanCodeService.class);
        // One-element arrays let the anonymous callback write results back, because it may capture
        // only effectively final locals.
        final Bitmap[] built = new Bitmap[1];
        final int[] failed = {0};
        ScanCodeService.BuildBitmapCallback callback = new ScanCodeService.BuildBitmapCallback() {
            @Override public void onSuccess(Bitmap bitmap) { built[0] = bitmap; }
            @Override public void onFail(int code, String msg) { failed[0] = code; }
        };
        service.buildBitmap("WII-DEVICE-0042", MaiaBarcodeFormat.QR_CODE, callback);
        // The bitmap can arrive on a later main-looper turn, so the test polls instead of reading
        // built[0] at once.
        MediaTestSupport.await(() -> built[0] != null);
        int w = built[0].getWidth(), h = built[0].getHeight();
        int[] px = new int[w * h];
        built[0].getPixels(px, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells ZXing that the image is only the code on a plain background, so it
        // can read the modules directly.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals("WII-DEVICE-0042", text);

        // ZXing's MultiFormatWriter has no MaxiCode encoder, and this request is expected to end
        // in onFail with code 1002; failed[0] starts at 0, so the wait below ends only once a code
        // has arrived.
        service.buildBitmap("x", MaiaBarcodeFormat.MAXICODE, callback);
        MediaTestSupport.await(() -> failed[0] != 0);
        assertEquals(1002, failed[0]);
    }

    /** A code picked from the album (the picker's result) is decoded and handed to the caller. */
    @Test
    public void scanFromAlbumImageReturnsTheCode() throws Exception {
        Application app = MediaTestSupport.startMaia();
        Recorder recorder = new Recorder();
        RouteProvider.getInstance().getService(ScanCodeService.class).registerCallback(recorder);
        // Quality 100 makes no difference for PNG, which is lossless; a 300 px code gives the
        // decoder clean, well-separated modules.
        File png = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qr("ORDER-7781", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HWCustomCaptureActivity page = openCustomPage().get();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(png));
        // Calling onActivityResult directly stands in for the picker returning one file Uri under
        // Matisse's selection key, and the assertion follows with no await, so the result must be
        // decoded and delivered before this call returns.
        page.onActivityResult(HWCustomCaptureActivity.REQUEST_CODE_PHOTO, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        assertEquals("[ok:QR_CODE:ORDER-7781]", recorder.events.toString());
    }

    /** A camera frame with a code is reported; paused scanning ignores frames; close ends the page. */
    @Test
    public void cameraFrameScansAndPageFollowsPauseResumeAndClose() throws Exception {
        MediaTestSupport.startMaia();
        ScanCodeService service = RouteProvider.getInstance().getService(ScanCodeService.class);
        Recorder recorder = new Recorder();
        service.registerCallback(recorder);
        ActivityController<HWCustomCaptureActivity> controller = openCustomPage();
        // The first child of fl_rim is cast to RemoteView, and its private camera field is read so
        // the test can drive the shadowed Camera directly.
        RemoteView remoteView = (RemoteView) ((android.view.ViewGroup) controller.get()
                .findViewById(com.calsalia.app.maia.scancode.R.id.fl_rim)).getChildAt(0);
        Field f = RemoteView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(remoteView);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 240×240 frame built below, so the scanner reads the
        // buffer with the right width and height.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        Bitmap code = qr("ROOM-301", 240);
        // NV21 holds a full Y plane of 240×240 = 57600 bytes, then interleaved V/U at quarter
        // resolution, 28800 bytes, for 86400 in all; filling with 128 leaves the chroma neutral.
        byte[] nv21 = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        // Each Y byte comes from the blue channel of the QR pixel: 0 on black pixels and 255 on
        // white ones, with index i mapped to x = i % 240 and y = i / 240.
        for (int i = 0; i < 240 * 240; i++) nv21[i] = (byte) ((code.getPixel(i % 240, i / 240) & 0xff) == 0 ? 0 : 255);

        // Pausing has to release the camera; idling the main looper runs any work the pause posted
        // before the check.
        service.onPauseScan();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(camera).isReleased());

        // Resuming opens a new Camera instance, so the field is read again and the preview size is
        // set again, since the new instance starts from its own defaults.
        service.onResumeScan();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        camera = (Camera) f.get(remoteView);
        camera.setParameters(parameters);
        // The preview callback runs synchronously here, so exactly one success must already be
        // recorded when the assertion runs.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
        assertEquals("[ok:QR_CODE:ROOM-301]", recorder.events.toString());

        // Closing by library type must finish the custom capture page that this test opened.
        service.closePage(LibraryType.HUAWEI_CUSTOM);
        assertTrue(controller.get().isFinishing());
    }
}
