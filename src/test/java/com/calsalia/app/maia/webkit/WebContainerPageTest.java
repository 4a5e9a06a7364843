package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.ui.activity.JsBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerPageTest {

    @Test
    public void openPageFromItsRouteLoadsTheUrl() {
        JsBridgeService service = WebkitTestSupport.start();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/index.html");

        assertTrue(page instanceof JsBridgeActivity);
        assertEquals("https://company.example/index.html", WebkitTestSupport.shadowWeb(page).getLastLoadedUrl());
    }
}
