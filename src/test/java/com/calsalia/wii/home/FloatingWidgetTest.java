/*
 * Checks the delayed floating entry on the home page. A signed-in user with a cached profile and
 * one seeded evaluation entry opens home, and the test waits for the login-device record that
 * marks the start-up jobs as run. It then advances the main clock 2 s and waits for a new window
 * view. Last, it checks the evaluation check the backend received and that some window view
 * belongs to the dxc view package.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.calsalia.wii.home.ui.home.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import app.AppTestSupport;
import backend.AppBackend;

/** 2 s after home starts, the feedback service is asked about the signed-in user and its floating entry shows. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetTest {

    @Test
    public void floatingEntryShowsTwoSecondsAfterHomeStarts() throws Exception {
        AppBackend backend = HomeStartupTest.signedIn();
        HomeStartupTest.cachedProfile();
        backend.store().seed("{\"evaluations\":[{\"oaAccount\":\"zhangsan\",\"needEval\":true,\"floatingLayerWord\":\"请评价\","
                + "\"url\":\"" + backend.baseUrl() + "/eval\"}]}");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) home.getSystemService(Context.WINDOW_SERVICE));
        // Views already in the window manager; the entry counts as shown once the count grows past
        // this.
        int before = wm.getViews().size();
        // The buttons have loaded (the start-up jobs ran with them); the widget comes 2 s later.
        AppTestSupport.await(() -> !backend.store().all("loginDevices").isEmpty());
        // The clock is advanced only after the start-up marker appears, so the 2 s delay is
        // measured from the finished start-up jobs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.await(() -> wm.getViews().size() > before);

        // The first stored evaluation check must carry the cached profile's OA account and the
        // signed-in phone.
        JsonObject check = backend.store().all("evaluationChecks").get(0).getAsJsonObject();
        assertEquals("zhangsan", check.get("oaAccount").getAsString());
        assertEquals(HomeStartupTest.PHONE, check.get("phone").getAsString());
        assertTrue(wm.getViews().stream().anyMatch(v -> v.getClass().getName().startsWith("com.calsalia.app.maia.dxc.view.")));
    }
}
