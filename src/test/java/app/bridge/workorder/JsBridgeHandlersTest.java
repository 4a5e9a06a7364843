package app.bridge.workorder;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import app.common.util.SpUtils;

/** After JsBridgeHandlers.init, a page's JS call to the app's "sso" group is answered with the stored token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeHandlersTest {

    private static Object support(String name, Object... args) throws Exception {
        Class<?> c = Class.forName("com.calsalia.app.maia.webkit.WebkitTestSupport");
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void ssoGroupAnswersThePageWithTheStoredToken() throws Exception {
        JsBridgeService service = (JsBridgeService) support("start");
        SpUtils.putString("accessToken", "tok-123");
        JsBridgeHandlers.init();
        FragmentActivity page = (FragmentActivity) support("openPage", service, "https://company.example/s.html");

        assertTrue((Boolean) support("callFromJs", page, "maia://sso/getSsoToken?callback=cbSso"));
        String js = ((ShadowWebView) support("shadowWeb", page)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:cbSso(") && js.contains("tok-123"));
    }
}
