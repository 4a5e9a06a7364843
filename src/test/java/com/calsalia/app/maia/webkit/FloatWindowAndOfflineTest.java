/*
 * Each test starts JsBridgeService through WebkitTestSupport in setUp, opens a web page, and
 * checks how the page behaves. The float-window test fakes a running task whose base activity is
 * JsBridgeActivity01, calls the bridge's float-window URLs from JavaScript, and checks both the
 * stack manager's map and the bottom sheet that is drawn. The other two tests call the page's
 * WebViewClient.shouldInterceptRequest directly: once for a file from a saved offline package, and
 * once where a registered interceptor answers a request first.
 */
package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity01;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeStackManager;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowAndOfflineTest {
    private JsBridgeService service;

    @Before
    public void setUp() {
        // A new service is started for every test, so state from an earlier test's pages does not
        // carry over through this field.
        service = WebkitTestSupport.start();
    }

    @Test
    public void floatWindowPageOpensInItsSlotAndIsKept() {
        WebFloatBean bean = new WebFloatBean();
        // The float window id is the key under which the stack manager keeps the page, as the
        // containsKey check below shows.
        bean.setFloatWindowId("order-1");
        bean.setUrl("https://company.example/order.html");
        bean.setTitle("order");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The device reports the float page's task in front (Robolectric has no task list of its own).
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The task's base activity is the first float slot, JsBridgeActivity01, which is the page
        // class the test expects to open.
        task.baseActivity = new android.content.ComponentName(host, JsBridgeActivity01.class);
        task.numRunning = 1;
        android.app.ActivityManager am = (android.app.ActivityManager) host.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));

        service.openPageFloatWindow(host, bean);
        FragmentActivity page = WebkitTestSupport.startNext(host);

        assertTrue(page instanceof JsBridgeActivity01);
        String js = null;
        // callFromJs returning true means the bridge handled the URL; the callback name in the
        // query is what the page's reply is sent to.
        assertTrue(WebkitTestSupport.callFromJs(page, "maia://floatWindow/addFloatWindow?callback=cbFloat"));
        js = WebkitTestSupport.shadowWeb(page).getLastEvaluatedJavascript();
        // The reply is JSON embedded in a JavaScript string literal, so its quotes appear escaped,
        // as \"status\":\"0\".
        assertTrue(js, js.contains("\\\"status\\\":\\\"0\\\""));
        assertTrue(JsBridgeStackManager.get().getCurrentStackMap().containsKey("order-1"));

        // The page's bottom sheet opens with its float toggle drawn.
        assertTrue(WebkitTestSupport.callFromJs(page, "maia://floatWindow/showAction?callback=cbShow"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        // The sheet is measured at exactly 1080 wide and at most 1920 tall, then laid out, so the
        // RecyclerView creates its item views and the child count and title can be read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        RecyclerView items = root.findViewById(R.id.rv_system);
        assertEquals(1, items.getChildCount());
        // One item is expected, and its title must be the exact text shown here.
        assertEquals("取消浮窗", ((android.widget.TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void offlinePackageFileIsServedToThePage() throws Exception {
        BridgeOffLineCache.saveHtmlVersion("demo", "3");
        // The files go under the OFFLINE directory for "demo", in a subfolder named after the
        // version saved above, "3".
        File dir = new File(DirectoryTypeOfUpdate.OFFLINE.getAbsolutePath("demo"), "3");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "index.html"))) {
            w.write("<html>offline</html>");
        }
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/d.html");
        WebView view = WebkitTestSupport.webViewOf(page);

        // Calling the client directly mimics the WebView asking for a resource; the local-offline
        // URL names the package and the file inside it.
        WebResourceResponse response = shadowOf(view).getWebViewClient()
                .shouldInterceptRequest(view, WebkitTestSupport.request("https://local-offline/demo/index.html"));

        assertNotNull(response);
        assertEquals("text/html", response.getMimeType());
        // The body must be exactly the file's contents, decoded as UTF-8.
        assertEquals("<html>offline</html>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void registeredInterceptorAnswersBeforeTheOfflineOne() throws Exception {
        // The interceptor answers only the path /api/hello and returns null for any other request,
        // so other requests fall through to later handling.
        service.registerInterceptor(ctx -> "/api/hello".equals(ctx.getUri().getPath())
                ? new WebResourceResponse("text/plain", "UTF-8", new java.io.ByteArrayInputStream("hi".getBytes())) : null);
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/e.html");
        WebView view = WebkitTestSupport.webViewOf(page);

        WebResourceResponse response = shadowOf(view).getWebViewClient()
                .shouldInterceptRequest(view, WebkitTestSupport.request("https://company.example/api/hello"));

        // The body is the interceptor's "hi", so the registered interceptor answered this request
        // before any other handling did.
        assertEquals("hi", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }
}
