/*
 * Sends bridge URLs through an open page's WebViewClient and checks the JavaScript the page gets
 * back. Each test runs on a freshly started kit from setUp and opens its own page through the
 * service. Most checks go through call, which asserts the client took the URL and returns the
 * script last evaluated on the page. Some tests also change service state, such as the white list
 * or an app handler, or read the page window's flags.
 */
package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * JS calls (maia://handler/method?callback=fn) from an open page reach their handler and the reply
 * comes back to the page as fn("{status, message, ...}").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeCallsTest {
    /**
     * Set again in setUp before each test, so no test shares a kit with an earlier one.
     */
    private JsBridgeService service;

    @Before
    public void setUp() {
        service = WebkitTestSupport.start();
    }

    /**
     * The returned script is this call's reply only if the handler evaluated something; otherwise
     * it is whatever the page evaluated last, possibly an earlier reply.
     */
    private String call(FragmentActivity page, String url) {
        assertTrue(WebkitTestSupport.callFromJs(page, url));
        return WebkitTestSupport.shadowWeb(page).getLastEvaluatedJavascript();
    }

    @Test
    public void builtInHandlerGroupsAnswerThePage() {
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/a.html");

        // The regex checks that the reply calls the function named by the callback query parameter
        // and carries a mode field, e.g. javascript:cbNav({...mode...}).
        assertTrue(call(page, "maia://navBar/getMode?callback=cbNav").matches("javascript:cbNav\\(.*mode.*\\)"));
        assertTrue(call(page, "maia://network/getNetworkType?callback=cbNet").contains("networkType"));
        assertTrue(call(page, "maia://browser/hideIndicator?callback=cbBrowser").startsWith("javascript:cbBrowser("));
        // An unknown method on a known handler group and an unknown handler group give different
        // codes; only the presence of each code is checked.
        assertTrue(call(page, "maia://navBar/noSuchMethod?callback=cbNo").contains("10001"));
        assertTrue(call(page, "maia://noSuchPlugin/x?callback=cbNone").contains("10000"));
    }

    @Test
    public void brightnessThatIsNoWholeNumberIsAnsweredWithAnError() {
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/e.html");

        // 50.5 is not a whole number, so the handler answers with an error code instead of setting
        // the brightness.
        assertTrue(call(page, "maia://bundle/setScreenBrightness?mode=50.5&callback=cbLight").contains("1000"));
    }

    @Test
    public void appHandlerAndNativeCallJsReachThePage() {
        // The app handler writes its own reply through callJs, sending it to the callback named in
        // the query, and returns true to claim the message.
        service.registerHandler("demo", message -> {
            service.callJs(message.getQueryMap().get("callback"), "{\"v\":\"42\"}", false);
            return true;
        });
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/b.html");

        String js = call(page, "maia://demo/get?callback=cbDemo");
        // The JSON payload reaches the page as a quoted JavaScript string with its inner quotes
        // escaped, not as an object literal.
        assertEquals("javascript:cbDemo(\"{\\\"v\\\":\\\"42\\\"}\")", js);
    }

    @Test
    public void pageOffTheWhiteListIsRefused() {
        service.whiteList(true);
        service.addWhiteList(Collections.singleton("company.example"));
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://other.example/c.html");
        // Gives the shadow WebView a history entry for the off-list host, so the page's history
        // holds that URL when the call is checked.
        WebkitTestSupport.shadowWeb(page).pushEntryToHistory("https://other.example/c.html");

        String js = call(page, "maia://navBar/getMode?callback=cbWl");
        assertNotNull(js);
        assertTrue(js, js.contains("9000"));
        // Turns the check off again once the assertions have passed.
        service.whiteList(false);
    }

    @Test
    public void canScreenShotSecuresAndFreesThePageWindow() {
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/d.html");

        assertTrue(call(page, "maia://logr/canScreenShot?state=0&callback=cbShot").contains("成功"));
        // Masking with FLAG_SECURE isolates that one bit: state=0 must set it on the page window,
        // and state=1 below must clear it.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        call(page, "maia://logr/canScreenShot?state=1&callback=cbShot");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void webWithAnEmptyModeOpensThePage() {
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/e.html");

        // An empty mode parameter must still open the URL-decoded target; startNext fails with an
        // AssertionError if no screen is launched within ten seconds.
        assertTrue(WebkitTestSupport.callFromJs(page, "maia://navigation/web?url=https%3A%2F%2Fcompany.example%2Ff.html&mode=&callback=cbWeb"));
        assertNotNull(WebkitTestSupport.startNext(page));
    }
}
