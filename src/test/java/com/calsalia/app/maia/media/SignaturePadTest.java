/*
 * Opens the signature pad through SignaturePadService from a host FragmentActivity, captures the
 * Intent it starts, and builds SignaturePadActivity from that Intent. The test then checks that
 * confirming an empty pad opens no dialog, draws one stroke, confirms again, accepts the
 * confirmation dialog, and waits for the callback. The path it returns must name a non-empty file
 * inside a directory called "signature".
 */
package com.calsalia.app.maia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.SignaturePadService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.signaturepad.R;
import com.calsalia.app.maia.signaturepad.SignaturePadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The signature pad, opened through SignaturePadService as the web bridge does, returns the
 * path of the saved signature image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturePadTest {

    /**
     * All four events share the down time t, so the pad sees them as a single gesture from (20,20)
     * to (200,90) over 90 ms; every point lies inside the 400×300 bounds given to the pad below.
     */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 140, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 90, 0));
    }

    @Test
    public void signingReturnsTheSavedImage() throws Exception {
        MediaTestSupport.startMaia();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignaturePadService service = RouteProvider.getInstance().getService(SignaturePadService.class);
        final String[] result = new String[1];
        // Failures are stored as "fail:<message>", so a failed save still ends the wait and then
        // shows up in the file assertion's message.
        service.registerCallback(new SignaturePadService.SignatureCallback() {
            @Override public void onResult(String path) { result[0] = path; }
            @Override public void onFail(String message) { result[0] = "fail:" + message; }
        });
        service.openPage(host, "仅供验收使用", "张三", "2号楼302");
        // The page is started through the service, so the test polls until the host has a started
        // Intent before taking it.
        MediaTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SignaturePadActivity.class.getName(), intent.getComponent().getClassName());

        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, intent).setup().get();
        View signature = pad.findViewById(R.id.signature_pad);
        // An explicit layout gives the pad real bounds, so the stroke coordinates land on it and
        // the saved image has a size.
        signature.layout(0, 0, 400, 300);
        pad.findViewById(R.id.tv_ok).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());   // nothing signed yet: only a toast
        stroke(signature);
        pad.findViewById(R.id.tv_ok).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // tv_right is the dialog button that confirms and sets off the save.
        confirm.findViewById(R.id.tv_right).performClick();

        MediaTestSupport.await(() -> result[0] != null);
        File saved = new File(result[0]);
        // The path itself is the assertion message, so a "fail:" result or a wrong path shows up
        // in the test output.
        assertTrue(result[0], saved.isFile() && saved.length() > 0);
        assertTrue(saved.getParentFile().getName().equals("signature"));
    }
}
