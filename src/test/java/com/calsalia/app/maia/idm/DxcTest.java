package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.dxc.listener.DxcCheckEvaluateListener;
import com.calsalia.app.maia.dxc.util.DxcUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

/** J21 the feedback entry: DxcUtils asks the feedback service, then shows the floating layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DxcTest {
    private final List<JsonObject> posted = new ArrayList<>();
    private HttpServer feedback;

    @Before
    public void setUp() throws Exception {
        // The feedback service stands on this machine; requests for the code's feedback host are
        // sent to it instead.
        feedback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feedback.createContext("/", exchange -> {
            posted.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            byte[] reply = "{\"code\":0,\"data\":{\"needEval\":true,\"floatingLayerWord\":\"请评价\",\"url\":\"http://127.0.0.1/eval\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        feedback.start();
        HttpConfig config = HttpConfig.create("http://127.0.0.1/");
        int port = feedback.getAddress().getPort();
        config.interceptors = Collections.singletonList(chain -> {
            HttpUrl url = chain.request().url();
            return chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        });
        IdmTestSupport.startMaia(IdmTestSupport.appContext(), config).enableDxc();
    }

    @After
    public void tearDown() {
        feedback.stop(0);
    }

    @Test
    public void showsFloatingEntryWhenEvaluationIsDue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> word = new AtomicReference<>();
        DxcUtils.show("oa001", "13800000000", "android", 60, 180, listener(word), null);
        IdmTestSupport.await(() -> word.get() != null);
        assertEquals("请评价", word.get());
        assertEquals("oa001", posted.get(0).get("oaAccount").getAsString());
        assertEquals("13800000000", posted.get(0).get("phone").getAsString());
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        IdmTestSupport.await(() -> !wm.getViews().isEmpty());
    }

    @Test
    public void accountIsSentAsAccount() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<String> word = new AtomicReference<>();
        DxcUtils.showByAccount("android", "oa002", 60, 180, listener(word), null);
        IdmTestSupport.await(() -> word.get() != null);
        assertEquals("oa002", posted.get(0).get("oaAccount").getAsString());
        assertEquals("android", posted.get(0).get("clientType").getAsString());
        assertTrue(!posted.get(0).has("phone"));
    }

    private static DxcCheckEvaluateListener listener(AtomicReference<String> word) {
        return new DxcCheckEvaluateListener() {
            public void onCheckEvaluateStart() { }
            public void onCheckEvaluateSuccess(boolean needEval, String floatingLayerWord, String url) { word.set(floatingLayerWord); }
            public void onCheckEvaluateFail(String message) { word.set("fail " + message); }
        };
    }
}
