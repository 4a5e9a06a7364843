package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.R;
import com.calsalia.idm.sdk.activity.CameraActivity;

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

/** J23 the in-house liveness flow: LfFaceSdk.verify, the camera page and the detection engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessTest {

    @Test
    public void framesPassLiveness() throws Exception {
        Application app = IdmTestSupport.appContext();
        IdmTestSupport.startMaia(app);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);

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
        Intent intent = shadowOf(host).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        SurfaceView surface = camera.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // No orientation sensor reading arrives here, so detection starts on the 10 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        byte[] frame = new byte[640 * 480 * 3 / 2];
        Camera opened = ReflectionHelpers.getField(camera, "mCamera");
        IdmTestSupport.await(() -> {
            if (result.get() == null) {
                shadowOf(opened).invokePreviewCallback(frame);
            }
            return result.get() != null;
        });
        assertEquals(3, result.get().size());
        assertTrue(result.get().get(0) != null);
        assertTrue(camera.isFinishing());
    }
}
