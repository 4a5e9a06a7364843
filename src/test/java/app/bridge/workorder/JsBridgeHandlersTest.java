/*
 * Robolectric tests on a bare Application, without the app's own start, of the bridge after
 * JsBridgeHandlers.init. They cover a page's sso call answered from stored data, a Flutter call
 * that reaches back into the page, and a workOrder call missing an optional parameter. Each test
 * starts the web kit, runs init and opens its page itself.
 */
package app.bridge.workorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.WebkitTestSupport;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.common.util.SpUtils;
import app.plugin.core.ServiceLocator;
import io.flutter.plugin.common.MethodCall;

/** After JsBridgeHandlers.init, a page's JS call to the app's "sso" group is answered with the stored token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeHandlersTest {

    @Test
    public void ssoGroupAnswersThePageWithTheStoredToken() throws Exception {
        JsBridgeService service = WebkitTestSupport.start();
        // The token is stored before init and before the page's call, and the reply is expected to
        // contain it.
        SpUtils.putString("accessToken", "tok-123");
        JsBridgeHandlers.init();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/s.html");

        // callFromJs reports whether the call was taken. The reply is then the last JavaScript
        // evaluated in the page.
        assertTrue(WebkitTestSupport.callFromJs(page, "maia://sso/getSsoToken?callback=cbSso"));
        String js = WebkitTestSupport.shadowWeb(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:cbSso(") && js.contains("tok-123"));
    }

    /** The shell's start registers the web channel; Flutter's reloadWebPage calls the page's JS back. */
    @Test
    public void flutterReloadCallsThePageBack() throws Exception {
        JsBridgeService service = WebkitTestSupport.start();
        // The shell start comes before init and before the page opens, so the web channel is
        // registered when the Dart call below is dispatched.
        ServiceLocator.getInstance().getShellService().initShell(RuntimeEnvironment.getApplication());
        JsBridgeHandlers.init();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/s.html");

        Object[] reply = new Object[1];
        // The reply arrives as an Object array of status and payload. The page is then called back
        // with the function named by callJsMethod.
        FlutterBoost.instance().getEngine().getDartExecutor().dispatchFromDart("com.calsalia.wii.in/plugin/web",
                new MethodCall("reloadWebPage", Collections.singletonMap("callJsMethod", "cbReload")), r -> reply[0] = r);
        assertArrayEquals(new Object[]{"success", true}, (Object[]) reply[0]);
        String js = WebkitTestSupport.shadowWeb(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:cbReload("));
    }

    /** A page's refreshWorkOrderList without a refreshType is answered as handled, not thrown. */
    @Test
    public void refreshWorkOrderListWithoutTypeIsHandled() throws Exception {
        JsBridgeService service = WebkitTestSupport.start();
        JsBridgeHandlers.init();
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/s.html");

        // Only the return value is checked: the call without refreshType must be taken and must
        // not throw out of callFromJs.
        assertTrue(WebkitTestSupport.callFromJs(page, "maia://workOrder/refreshWorkOrderList"));
    }
}
