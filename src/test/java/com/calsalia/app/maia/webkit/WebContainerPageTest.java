package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.core.ui.activity.CommonWebviewActivity;
import com.calsalia.app.maia.webkit.ui.activity.JsBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void commonWebviewPageLoadsTheUrlOfItsExtrasUnderItsTitleBar() {
        WebkitTestSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra("page_param_url", "https://company.example/help.html")
                .putExtra("page_param_title", "帮助").putExtra("page_param_show_title", true);
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();

        assertEquals("https://company.example/help.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(page.getSupportActionBar().isShowing());
        assertEquals("帮助", page.getActivityTitle());
    }
}
