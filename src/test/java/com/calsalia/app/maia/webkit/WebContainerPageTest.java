/*
 * Checks the web page screens of the kit. They cover opening a page through its route, a
 * CommonWebviewActivity built from extras, a retry view after a load error with the progress bar
 * off, and headers sent again on reload. They also cover an unhandled payment link, the location
 * prompt and compressing a photo. Every test except the photo one starts the kit with
 * WebkitTestSupport.start. The tests call WebViewClient and WebChromeClient callbacks directly and
 * read the results from the shadow WebView, the page's views or the window.
 */
package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.core.R;
import com.calsalia.app.maia.core.ui.activity.CommonWebviewActivity;
import com.calsalia.app.maia.core.ui.activity.WebViewActivity;
import com.calsalia.app.maia.webkit.ui.activity.JsBridgeActivity;
import com.calsalia.app.maia.webkit.util.PicCompressUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerPageTest {

    @Test
    public void openPageFromItsRouteLoadsTheUrl() {
        JsBridgeService service = WebkitTestSupport.start();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/index.html");

        // The route opened by the service resolves to JsBridgeActivity.
        assertTrue(page instanceof JsBridgeActivity);
        assertEquals("https://company.example/index.html", WebkitTestSupport.shadowWeb(page).getLastLoadedUrl());
    }

    @Test
    public void commonWebviewPageLoadsTheUrlOfItsExtrasUnderItsTitleBar() {
        WebkitTestSupport.start();
        // The URL, title and show-title flag travel as extras; the flag set to true is why the
        // action bar must be showing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebviewActivity.class)
                .putExtra("page_param_url", "https://company.example/help.html")
                .putExtra("page_param_title", "帮助").putExtra("page_param_show_title", true);
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();

        assertEquals("https://company.example/help.html", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(page.getSupportActionBar().isShowing());
        assertEquals("帮助", page.getActivityTitle());
    }

    @Test
    public void pageWithoutProgressBarStillOffersARetryWhenItFailsToLoad() {
        WebkitTestSupport.start();
        WebViewActivity page = Robolectric.buildActivity(PageWithoutProgressBar.class).setup().get();
        WebView view = page.getWebView();

        // Reports a host lookup failure straight to the page's WebViewClient, as a failed
        // main-frame load would.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebkitTestSupport.request("https://company.example/help.html"),
                new WebResourceError() {
                    @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                    @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
                });

        // The empty view with the retry must become visible even though the progress bar is off.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty_view).getVisibility());
    }

    /** A web page that turns its progress bar off, as WebViewActivity lets its pages do. */
    public static class PageWithoutProgressBar extends WebViewActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            setProgressBarShow(false);
            super.onCreate(savedInstanceState);
        }

        @Override
        public String getLocalPagePath() {
            return "https://company.example/help.html";
        }

        @Override
        public String getActivityTitle() {
            return "";
        }

        /**
         * Left empty so title changes from the WebView do nothing in this page.
         */
        @Override
        public void onWebViewTitleChanged(WebView view, String title) {
        }
    }

    @Test
    public void reloadSendsThePageHeadersAgain() {
        JsBridgeService service = WebkitTestSupport.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://company.example/orders.html");
        // Headers go into the bundle under param_header as a serializable HashMap.
        bundle.putSerializable("param_header", new HashMap<>(Collections.singletonMap("token", "t-1")));
        service.openPage(host, bundle);
        FragmentActivity page = WebkitTestSupport.startNext(host);

        // reLoad on the page's fragment must load again with the same headers the bundle supplied.
        WebkitTestSupport.fragmentOf(page).reLoad();

        assertEquals(Collections.singletonMap("token", "t-1"), WebkitTestSupport.shadowWeb(page).getLastAdditionalHttpHeaders());
    }

    @Test
    public void payLinkWithoutItsAppInstalledLeavesThePageOpen() {
        JsBridgeService service = WebkitTestSupport.start();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/pay.html");
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent, so the payment scheme has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(WebkitTestSupport.callFromJs(page, "weixin://wap/pay?prepayid=wx1"));
        // The client still claims the URL, and the page must not finish when no app can take the
        // link.
        assertFalse(page.isFinishing());
    }

    @Test
    public void pageAskingForLocationGetsItOnlyWhenTheUserAllows() {
        JsBridgeService service = WebkitTestSupport.start();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/map.html");
        List<String> answers = new ArrayList<>();

        // The callback records the origin and the allow flag; the retain flag is ignored.
        WebkitTestSupport.shadowWeb(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                "https://company.example/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        // No answer may be given before the user responds to the dialog.
        assertTrue(answers.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer, allowing the origin that asked.
        assertEquals(Collections.singletonList("https://company.example/ true"), answers);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressingASmallPhotoWithAChineseNameKeepsThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file name contains non-ASCII characters, so the compressor must handle such paths.
        File photo = new File(app.getFilesDir(), "照片.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 120 by 80 bitmap saved as JPEG at quality 90 gives a small photo.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        File compressed = PicCompressUtils.getCompressFile(app, photo.getPath(), 500);

        // The original photo must still exist beside the compressed file.
        assertTrue(photo.isFile());
        assertTrue(compressed.isFile());
    }
}
