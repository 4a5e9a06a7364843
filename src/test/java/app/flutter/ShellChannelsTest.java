/*
 * Checks that the shell's Flutter channels carry calls in both directions. startShell initialises
 * the shell through ServiceLocator and returns the DartExecutor of the FlutterBoost engine. listen
 * registers a Dart-side handler that collects every MethodCall the native side sends on a channel.
 * callFromDart injects a call as if Dart had sent it. Each test calls startShell before it listens
 * or calls, because the executor only exists once the shell has set up the engine. Native results
 * are checked through Robolectric shadows of the activities that get started.
 */
package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.WebkitTestSupport;
import com.calsalia.wii.workbench.activity.FilePreviewActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.workorder.JsBridgeHandlers;
import app.common.util.SpUtils;
import app.plugin.core.ServiceLocator;
import app.workbench.image.LocationHelper;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** The shell's Flutter channels: each is joined at the shell's start and reached as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ShellChannelsTest {

    /**
     * Shell channel names are this prefix plus a plugin name. For example, PLUGIN + "share" yields
     * the channel the share test listens on.
     */
    private static final String PLUGIN = "com.calsalia.wii.in/plugin/";

    private DartExecutor startShell() {
        // initShell must come first, because getEngine below reads the engine that this call sets
        // up.
        ServiceLocator.getInstance().getShellService().initShell(RuntimeEnvironment.getApplication());
        return FlutterBoost.instance().getEngine().getDartExecutor();
    }

    /** What the Dart side receives on a channel. */
    private static List<MethodCall> listen(DartExecutor dart, String channel) {
        // The handler appends in arrival order, so get(0) is the first message sent on the channel
        // after listen was called.
        List<MethodCall> calls = new ArrayList<>();
        // The cast assumes every message on this channel is a MethodCall. Any other type would
        // throw inside the handler and never reach the list.
        dart.setDartHandler(channel, (message, reply) -> calls.add((MethodCall) message));
        return calls;
    }

    private static void callFromDart(DartExecutor dart, String channel, String method, Object args) {
        // A null reply means any result the native handler produces is dropped. The tests check
        // side effects instead, such as started intents.
        dart.dispatchFromDart(channel, new MethodCall(method, args), null);
    }

    /** Refreshing the user sends Flutter the header set, with the stored token and host. */
    @Test
    public void refreshUserSendsTheHeadersToFlutter() {
        DartExecutor dart = startShell();
        // The token and host are stored after the shell starts but before refreshUser. The
        // assertions show they are read when refreshUser runs.
        SpUtils.putString("accessToken", "tok-40");
        SpUtils.putString("xdj_current_host", "api.example/c4");
        // Registered before refreshUser, so the appInit call it triggers is captured.
        List<MethodCall> calls = listen(dart, PLUGIN + "appInit");

        ServiceLocator.getInstance().getUserService().refreshUser();

        assertEquals("appInit", calls.get(0).method);
        Map<String, String> headers = calls.get(0).arguments();
        // The stored value "tok-40" arrives with a "Bearer " prefix added.
        assertEquals("Bearer tok-40", headers.get("Authorization"));
        assertEquals("api.example/c4", headers.get("currentHost"));
        // Only the presence of the public key header is checked, not its value.
        assertNotNull(headers.get("App-Public-Key"));
    }

    /** A page's share reaches Flutter as a share event; Flutter's enterpriseShare reaches WeCom. */
    @Test
    public void shareGoesToFlutterAndFlutterSharesToWeCom() throws Exception {
        JsBridgeService service = WebkitTestSupport.start();
        DartExecutor dart = startShell();
        // The bridge handlers are initialised after the shell and before the page opens. The
        // listener at the next line is also in place before the page's share call runs.
        JsBridgeHandlers.init();
        List<MethodCall> shares = listen(dart, PLUGIN + "share");
        FragmentActivity page = WebkitTestSupport.openPage(service, "https://company.example/s.html");

        // The JSON object is URI-encoded so its braces and quotes survive inside the query of the
        // bridge URL. The type parameter "text" becomes the method name of the forwarded call.
        WebkitTestSupport.callFromJs(page, "maia://share/invokeShare?type=text&channel=wechat&object="
                + Uri.encode("{\"text\":\"明天停水\"}"));
        assertEquals("text", shares.get(0).method);
        Map<String, Object> shared = shares.get(0).arguments();
        // The object arrives as a fastjson JSONObject parsed from the query, not as the raw
        // string.
        assertEquals("明天停水", ((JSONObject) shared.get("object")).getString("text"));

        PackageInfo weCom = new PackageInfo();
        weCom.packageName = "com.tencent.wework";
        Application app = RuntimeEnvironment.getApplication();
        // Installing the package with the shadow package manager makes the share target appear
        // present on the device.
        shadowOf(app.getPackageManager()).installPackage(weCom);
        callFromDart(dart, PLUGIN + "enterpriseShare", "enterpriseShare", Collections.singletonMap("content", "明天停水"));
        // getNextStartedActivity removes the intent it returns, so the read at the later share
        // sees the next started intent, not this one.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.wework", sent.getPackage());
        assertEquals("明天停水", sent.getStringExtra("text"));

        Map<String, Object> miniApp = new HashMap<>();
        miniApp.put("userName", "gh_1");
        miniApp.put("path", "pages/index");
        miniApp.put("title", "报修");
        callFromDart(dart, PLUGIN + "enterpriseShare", "enterpriseShareMiniApp", miniApp);
        sent = shadowOf(app).getNextStartedActivity();
        // The userName "gh_1" sent from Dart comes back with "@app" appended.
        assertEquals("gh_1@app", sent.getStringExtra("username"));
        // Image bytes are attached even though the Dart arguments contained none.
        assertNotNull(sent.getByteArrayExtra("hdImageData"));
    }

    /** Flutter's previewImage and previewFile open the preview screens over the top page. */
    @Test
    public void previewOpensThePreviewScreens() {
        DartExecutor dart = startShell();
        // The preview intents are read from this activity's shadow. The assertions show the
        // screens are started from the top activity.
        Activity top = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        callFromDart(dart, PLUGIN + "preview", "previewImage", Collections.singletonMap("url", "https://img.example/a.png"));
        assertEquals(GPreviewActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        Map<String, Object> file = new HashMap<>();
        file.put("url", "https://files.example/manual.pdf");
        file.put("title", "说明书");
        callFromDart(dart, PLUGIN + "preview", "previewFile", file);
        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The title passed from Dart is carried in the key_file_name extra.
        assertEquals("说明书", opened.getStringExtra("key_file_name"));
    }

    /** The QR service's clearCache restarts the one-shot location; the fix reaches Flutter as wii_location. */
    @Test
    public void locationFixReachesFlutter() {
        DartExecutor dart = startShell();
        // The location event comes on "flutter_boost/event", not on a channel under PLUGIN.
        List<MethodCall> events = listen(dart, "flutter_boost/event");

        ServiceLocator.getInstance().getQrCodeService().clearCache();
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as successful. The fix is handed straight to LocationHelper's
        // listener rather than produced by a real location client.
        fix.setErrorCode(0);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setAddress("一期东门");
        LocationHelper.getLocationListener().onLocationChanged(fix);

        assertEquals("wii_location", events.get(0).method);
        Map<String, String> location = events.get(0).arguments();
        assertEquals("一期东门", location.get("title"));
        // Latitude 31.2 is sent as the string "x" and longitude 121.4 as "y".
        assertEquals("31.2", location.get("x"));
        assertEquals("121.4", location.get("y"));
    }
}
