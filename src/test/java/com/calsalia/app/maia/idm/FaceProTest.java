package com.calsalia.app.maia.idm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.entity.FaceProResponse;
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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

/** J22 face verification through FaceProService (server init, then the Aliyun face check). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceProTest {
    private final Map<String, JsonObject> posted = new ConcurrentHashMap<>();
    private HttpServer vision;

    @Before
    public void setUp() throws Exception {
        // The face service stands on this machine; requests for the code's hosts go to it.
        vision = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vision.createContext("/", exchange -> {
            posted.put(exchange.getRequestURI().getPath(), JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            byte[] reply = "{\"code\":200,\"message\":\"ok\",\"data\":{\"verifyType\":1,\"certifyId\":\"cid-1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        vision.start();
        int port = vision.getAddress().getPort();
        HttpConfig config = HttpConfig.create("http://127.0.0.1/");
        config.interceptors = Collections.singletonList(chain -> {
            HttpUrl url = chain.request().url();
            return chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        });
        IdmTestSupport.startMaia(IdmTestSupport.appContext(), config).enableFacePro(false);
    }

    @After
    public void tearDown() {
        vision.stop(0);
    }

    @Test
    public void verifiesRealName() throws Exception {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        FaceProModel model = new FaceProModel();
        model.userId = "u1";
        model.certName = "张三";
        model.certNo = "110101199001011234";
        AtomicReference<FaceProResponse> response = new AtomicReference<>();
        RouteProvider.getInstance().getService(FaceProService.class).verify(model, r -> {
            response.set(r);
            return true;
        });
        IdmTestSupport.await(() -> response.get() != null);
        assertEquals(1000, response.get().code);
        assertEquals("cid-1", response.get().certifyId);
        assertEquals(FaceProModel.FaceType.aliface, response.get().type);
        JsonObject init = posted.entrySet().stream().filter(e -> e.getKey().endsWith("/lfface/api/verify/initFaceVerify"))
                .findFirst().orElseThrow(() -> new AssertionError(posted.keySet())).getValue();
        assertEquals("张三", init.get("certName").getAsString());
    }

    @Test
    public void missingUserIdFailsBeforeAnyRequest() throws Exception {
        AtomicReference<FaceProResponse> response = new AtomicReference<>();
        RouteProvider.getInstance().getService(FaceProService.class).recognition(new FaceProModel(), r -> {
            response.set(r);
            return true;
        });
        IdmTestSupport.await(() -> response.get() != null);
        assertEquals(1001, response.get().code);
        assertEquals("用户id不能为空", response.get().message);
        assertEquals(0, posted.size());
    }
}
