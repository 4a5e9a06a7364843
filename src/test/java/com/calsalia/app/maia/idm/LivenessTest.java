/*
 * Drives face liveness end to end under Robolectric, and checks how a failed detection action is
 * summarised. The first test registers a front camera, starts verify from a host activity, builds
 * the camera page from the intent it started, fires the surface callbacks by hand, advances the
 * main looper by ten seconds and feeds preview frames until the listener receives bitmaps. The
 * second test feeds a detection callback a run of occlusion frames and captures the failure
 * message its tracker receives.
 */
package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calsalia.idm.sdk.FaceAttr;
import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.R;
import com.calsalia.idm.sdk.activity.CameraActivity;
import com.calsalia.idm.sdk.callback.FaceDetectSimpleCallback;
import com.calsalia.idm.sdk.statistic.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The in-house liveness flow: LfFaceSdk.verify, the camera page and the detection engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessTest {

    @Test
    public void framesPassLiveness() throws Exception {
        Application app = IdmTestSupport.appContext();
        IdmTestSupport.startMaia(app);
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Camera id 1 is registered as front-facing with a 270 degree sensor orientation, so the
        // page has a front camera to open.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);

        // Holds the success bitmaps; the listener and the await lambda both need an effectively
        // final reference to it.
        AtomicReference<List<Bitmap>> result = new AtomicReference<>();
        LfFaceSdk.Configuration configuration = new LfFaceSdk.Configuration(app);
        configuration.setUid("10086");
        LfFaceSdk.getInstance().init(app, configuration, new LfFaceSdk.AbsLFFaceSdkListener() {
            public void onCancel() { }
            public void onFail() { }
            public void onSuccess(List<Bitmap> bitmaps) { result.set(bitmaps); }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LfFaceSdk.getInstance().verify(host);
        // verify starts the camera page; the test builds that page from the captured intent so it
        // gets the same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        SurfaceView surface = camera.findViewById(R.id.surface_view);
        // Nothing creates the surface here, so the test calls surfaceCreated itself on each
        // callback the page registered on the fake holder.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // No orientation sensor reading arrives here, so detection starts on the 10 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // One 640x480 YUV 4:2:0 frame: 307200 luma bytes plus 153600 chroma bytes, 460800 in all,
        // left at zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The page keeps the camera it opened in the private mCamera field, read by reflection so
        // the test can drive its preview callback.
        Camera opened = ReflectionHelpers.getField(camera, "mCamera");
        IdmTestSupport.await(() -> {
            // One frame is fed per poll, and feeding stops once the success listener has set the
            // result.
            if (result.get() == null) {
                shadowOf(opened).invokePreviewCallback(frame);
            }
            return result.get() != null;
        });
        assertEquals(3, result.get().size());
        assertTrue(result.get().get(0) != null);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void failedActionSummarisesManyOcclusionFrames() {
        // Only the tracker matters in this test, so the abstract callbacks are left empty.
        FaceDetectSimpleCallback callback = new FaceDetectSimpleCallback(IdmTestSupport.appContext()) {
            public void onSuccess(YuvImage[] images) { }
            public void onFail(int action, int code, String msg) { }
            public void onProcess(int status, int processCode, int code, String msg) { }
        };
        AtomicReference<String> summary = new AtomicReference<>();
        callback.mTracker = new EventTracker() {
            @Override
            public void endDetectActionFailed(Context context, int action, int code, String msg) {
                summary.set(msg);
            }
        };
        // All frames are reported for action 0 between its begin and its end, each with error code
        // 14.
        callback.actionBeginCallback(0);
        // 32 covered frames whose mouth and left-eye values rise in different orders.
        for (int i = 0; i < 32; i++) {
            FaceAttr attr = new FaceAttr();
            attr.setOcclusionMouth((i % 10) / 10f);
            // For i = 9, 19 and 29 the mouth value is 0.9 and the left eye (63, 133, 203 mod 10)
            // is 0.3; for i = 0, 10 and 20 both are 0. The left eye's own top value, 0.9 at i = 7,
            // comes with mouth 0.7.
            attr.setOcclusionEyeLeft((i * 7 % 10) / 10f);
            callback.imageDetectErrorCallback(0, 14, attr);
        }
        callback.actionEndCallback(0, false, 14, "脸部被遮挡");

        // Expected: code 14, 32 frames, then the three lowest and the three highest frames ranked
        // by mouth value, each keeping its own left-eye value; the third value is never set and
        // stays 0.
        assertEquals("14:32|(0.0000,0.0000,0.0000),(0.0000,0.0000,0.0000),(0.0000,0.0000,0.0000)"
                + "|(0.9000,0.3000,0.0000),(0.9000,0.3000,0.0000),(0.9000,0.3000,0.0000);", summary.get());
    }
}
