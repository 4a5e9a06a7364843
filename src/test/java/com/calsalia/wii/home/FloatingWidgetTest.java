package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.biz.container.Maia;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import app.AppTestSupport;
import app.common.util.SpUtils;
import app.core.AppInitializer;
import backend.AppBackend;

/** J8m: 2 s after home starts, the feedback service is asked about the signed-in user and its floating entry shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class FloatingWidgetTest {

    @Test
    public void floatingEntryShowsTwoSecondsAfterHomeStarts() throws Exception {
        AppBackend backend = HomeStartupTest.signedIn();
        HomeStartupTest.cachedProfile();
        backend.store().seed("{\"evaluations\":[{\"oaAccount\":\"zhangsan\",\"needEval\":true,\"floatingLayerWord\":\"请评价\","
                + "\"url\":\"" + backend.baseUrl() + "/eval\"}]}");
        // Maia as the start task sets it up for the stand-in's host (AppStart does the same).
        AppInitializer.init2(CoreApplication.getInstance(), false, "");
        // The feedback service's host is fixed in the code.
        HttpConfig http = HttpConfig.create("https://" + SpUtils.getString("xdj_current_host", "") + "/");
        http.interceptors = Collections.singletonList(AppTestSupport.platformHostsToStandIn(backend));
        Maia.getInstance().enableHttp(http);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) home.getSystemService(Context.WINDOW_SERVICE));
        int before = wm.getViews().size();
        // The buttons have loaded (the start-up jobs ran with them); the widget comes 2 s later.
        AppTestSupport.await(() -> !backend.store().all("loginDevices").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.await(() -> wm.getViews().size() > before);

        JsonObject check = backend.store().all("evaluationChecks").get(0).getAsJsonObject();
        assertEquals("zhangsan", check.get("oaAccount").getAsString());
        assertEquals(HomeStartupTest.PHONE, check.get("phone").getAsString());
        assertTrue(wm.getViews().stream().anyMatch(v -> v.getClass().getName().startsWith("com.calsalia.app.maia.dxc.view.")));
    }
}
