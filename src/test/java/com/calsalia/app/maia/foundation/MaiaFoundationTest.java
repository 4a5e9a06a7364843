/*
 * Checks the Maia foundation services after MaiaTestSupport.startApp, each fetched through
 * RouteProvider as the app would fetch it. The HTTP tests run a LocalServer with a fixed status
 * and body. They send through HttpService, await the callback with MaiaTestSupport.await, and read
 * the requests the server recorded. Each stops the server in a finally block. The other tests
 * cover route fallback, device id, key-value storage, analytics, event reporting, request bodies,
 * the recycler adapter and shell commands, mostly by observing logs, stores or returned values.
 */
package com.calsalia.app.maia.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.biz.service.APMService;
import com.calsalia.app.maia.base.biz.service.DeviceService;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.biz.service.StatisticsService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaDeviceIdListener;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.apm.service.APMServiceImpl;
import com.calsalia.app.maia.core.mvp.recycler.BaseRecyclerAdapter;
import com.calsalia.app.maia.core.mvp.recycler.BaseRecyclerItemPresenter;
import com.calsalia.app.maia.core.mvp.recycler.BaseRecyclerItemView;
import com.calsalia.app.maia.device.helper.CommandUtil;
import com.calsalia.app.maia.network.biz.core.HttpManager;
import com.calsalia.app.maia.network.biz.request.ProgressRequestBody;
import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.google.gson.JsonObject;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.AppBackend;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * The jobs of the Maia foundation, each reached as the program reaches it: the app (the manifest's
 * WiiApplication) starts Maia through MaiaInitTask once the user agrees, then the services through RouteProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MaiaFoundationTest {

    /** The app start (MaiaInitTask) sets up Maia: global config, routes, the HTTP client and APM. */
    @Test
    public void startSetsUpMaia() throws Exception {
        MaiaTestSupport.startApp();
        Application app = MaiaTestSupport.app();

        // The application the config holds is the same instance the app start used.
        assertSame(app, GlobalConfig.getApplication());
        // The app environment after start is the string "0".
        assertEquals("0", GlobalConfig.getAppEnv());
        assertNotNull(HttpManager.getInstance().getApiService());
        APMService apm = RouteProvider.getInstance().getService(APMService.class);
        // isInitialized is only on the implementation, hence the cast from the service interface.
        assertTrue(((APMServiceImpl) apm).isInitialized());
    }

    /** A GET through HttpServiceImpl reaches the server with the common headers and parses the reply. */
    @Test
    public void httpServiceGetsAndParses() throws Exception {
        MaiaTestSupport.startApp();
        // The server answers every request with status 200 and this JSON body.
        MaiaTestSupport.LocalServer server = new MaiaTestSupport.LocalServer(200,
                "{\"code\":7,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        try {
            HttpService http = RouteProvider.getInstance().getService(HttpService.class);
            Map<String, Object> params = new HashMap<>();
            // One parameter, so the expected URI is exactly "/ping?q=1". This shows GET sends its
            // parameters as the query string.
            params.put("q", "1");
            AtomicReference<Reply> result = new AtomicReference<>();
            // Only onSucceed is overridden. The reply is parsed into Reply, so "code":7 becomes
            // the int field code.
            http.get(server.base() + "/ping", params, new HttpResponse<Reply>() {
                @Override
                public void onSucceed(Reply success) {
                    result.set(success);
                }
            });
            MaiaTestSupport.await(() -> result.get() != null);

            assertEquals(7, result.get().code);
            MaiaTestSupport.Recorded request = server.requests.get(0);
            assertEquals("/ping?q=1", request.uri);
            // The server recorded the platform header as "Android", one of the common headers
            // added to each request.
            assertEquals("Android", request.platformHeader);
        } finally {
            server.stop();
        }
    }

    /** The error path: a non-2xx reply ends in onFailed with a ResponseException carrying the status. */
    @Test
    public void httpServiceReportsServerError() throws Exception {
        MaiaTestSupport.startApp();
        // A 500 status with a plain-text body drives the error path.
        MaiaTestSupport.LocalServer server = new MaiaTestSupport.LocalServer(500, "boom".getBytes(StandardCharsets.UTF_8));
        try {
            HttpService http = RouteProvider.getInstance().getService(HttpService.class);
            AtomicReference<Exception> error = new AtomicReference<>();
            // Only onFailed is overridden. A success would leave the reference null and the await
            // would time out.
            http.post(server.base() + "/fail", new HashMap<String, Object>(), new HttpResponse<String>() {
                @Override
                public void onFailed(Exception e) {
                    error.set(e);
                }
            });
            MaiaTestSupport.await(() -> error.get() != null);

            assertTrue(error.get() instanceof ResponseException);
            // The status comes back as the string "500", not the int.
            assertEquals("500", ((ResponseException) error.get()).getCode());
        } finally {
            server.stop();
        }
    }

    /** Put without a LifecycleOwner is sent unbound instead of failing for want of one. */
    @Test
    public void httpServicePutWithoutLifecycle() throws Exception {
        MaiaTestSupport.startApp();
        MaiaTestSupport.LocalServer server = new MaiaTestSupport.LocalServer(200, "done".getBytes(StandardCharsets.UTF_8));
        try {
            HttpService http = RouteProvider.getInstance().getService(HttpService.class);
            AtomicReference<String> result = new AtomicReference<>();
            // No HttpOpt is passed, which is the case with no LifecycleOwner to bind the request
            // to.
            http.put(server.base() + "/item", Collections.<String, Object>singletonMap("id", "9"), new HttpResponse<String>() {
                @Override
                public void onSucceed(String success) {
                    result.set(success);
                }
            });
            MaiaTestSupport.await(() -> result.get() != null);

            assertEquals("done", result.get());
            assertEquals("PUT", server.requests.get(0).method);
        } finally {
            server.stop();
        }
    }

    /** Delete with form parameters (JSON off) is sent as a DELETE and answered. */
    @Test
    public void httpServiceDeleteWithFormParams() throws Exception {
        MaiaTestSupport.startApp();
        MaiaTestSupport.LocalServer server = new MaiaTestSupport.LocalServer(200, "gone".getBytes(StandardCharsets.UTF_8));
        try {
            HttpService http = RouteProvider.getInstance().getService(HttpService.class);
            // The option is created unbound, and isJsonParams false switches the parameters from a
            // JSON body to form encoding.
            HttpOpt opt = HttpOpt.createUnbind(false);
            opt.isJsonParams = false;
            AtomicReference<String> result = new AtomicReference<>();
            // The request carries an empty map and a singleton map of id 9, with the unbound form
            // option last.
            http.delete(server.base() + "/item", new HashMap<String, Object>(), Collections.<String, Object>singletonMap("id", "9"),
                    new HttpResponse<String>() {
                        @Override
                        public void onSucceed(String success) {
                            result.set(success);
                        }
                    }, opt);
            MaiaTestSupport.await(() -> result.get() != null);

            assertEquals("gone", result.get());
            // The server saw the DELETE method, so form parameters do not change the verb.
            assertEquals("DELETE", server.requests.get(0).method);
        } finally {
            server.stop();
        }
    }

    /** A path no route matches is handed to DegradeServiceImpl, which logs it. */
    @Test
    public void lostRouteFallsBackToDegradeService() throws Exception {
        MaiaTestSupport.startApp();
        // Logging is switched on and the captured log cleared, so only lines from this navigation
        // are searched.
        com.calsalia.app.maia.base.util.LogUtils.initialize(true);
        ShadowLog.clear();

        // The path's first segment, "maia_app", is the group that appears in the logged line.
        ARouter.getInstance().build("/maia_app/nowhere").navigation(MaiaTestSupport.app());

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The expected log line has the form "onLost|path|group". Any matching line among all
            // captured logs passes.
            logged |= item.msg != null && item.msg.contains("onLost|/maia_app/nowhere|maia_app");
        }
        assertTrue(logged);
    }

    /** The device id comes back and stays the same on the next call. */
    @Test
    public void deviceIdIsStable() throws Exception {
        MaiaTestSupport.startApp();
        DeviceService device = RouteProvider.getInstance().getService(DeviceService.class);
        AtomicReference<String> first = new AtomicReference<>();
        AtomicReference<String> second = new AtomicReference<>();
        device.getDeviceId(MaiaTestSupport.app(), listener(first));
        // Each call is awaited before the next, so the two ids come from separate calls made in
        // sequence.
        MaiaTestSupport.await(() -> first.get() != null);
        device.getDeviceId(MaiaTestSupport.app(), listener(second));
        MaiaTestSupport.await(() -> second.get() != null);

        assertFalse(first.get().isEmpty());
        // Both calls return the same id.
        assertEquals(first.get(), second.get());
    }

    private static IMaiaDeviceIdListener listener(AtomicReference<String> into) {
        return new IMaiaDeviceIdListener() {
            @Override
            public void onGetDeviceId(String deviceId) {
                into.set(deviceId);
            }

            @Override
            public void onError(int code, String msg) {
                into.set("error:" + code);
            }
        };
    }

    /** Values put through KVDataServiceImpl come back, and remove drops them. */
    @Test
    public void kvDataStoresValues() throws Exception {
        MaiaTestSupport.startApp();
        KVDataService kv = RouteProvider.getInstance().getService(KVDataService.class);

        kv.putString("token", "abc");
        kv.putDouble("ratio", 2.5d);
        kv.putInt("count", 3);
        // Only "count" is removed, so the other two keys keep their values.
        kv.remove("count");

        assertEquals("abc", kv.getString("token", null));
        assertEquals(2.5d, kv.getDouble("ratio", 0d), 0d);
        // The removed key returns the supplied default -1.
        assertEquals(-1, kv.getInt("count", -1));
    }

    /**
     * Analytics calls reach the Zhuge stand-in, set up at start: Maia's statistics config first, then the
     * app's own Zhuge task (ZhugeInitTask, a background task after MaiaInitTask), whose upload address stays.
     */
    @Test
    public void statisticsReachZhuge() throws Exception {
        MaiaTestSupport.startApp();
        StatisticsService stats = RouteProvider.getInstance().getService(StatisticsService.class);

        // The properties are one pair, result=ok, so the recorded event carries a one-key object.
        stats.track("open_door", Collections.<String, Object>singletonMap("result", "ok"));

        List<Object[]> events = ZhugeSDK.getInstance().getEvents();
        // Events are checked from the end of the list, so any earlier events from startup do not
        // matter.
        Object[] last = events.get(events.size() - 1);
        assertEquals("track", last[0]);
        assertEquals("open_door", last[1]);
        // Each event entry holds the call kind, the event name and an org.json JSONObject of
        // properties.
        assertEquals("ok", ((org.json.JSONObject) last[2]).getString("result"));
        // The upload address is read after start, so it is the value left once all init tasks have
        // run.
        assertEquals("https://datain.example", ZhugeSDK.getInstance().getUploadURL());
    }

    /** An immediate Sharp event is gzipped and posted to the report endpoint. */
    @Test
    public void sharpEventIsReported() throws Exception {
        AppBackend backend = MaiaTestSupport.startApp();

        // The event id "door_opened" and the two extras are sent immediately rather than batched.
        SharpUtils.writeEventImmediately(MaiaTestSupport.app(), "door_opened", "gate", "east");
        // Polls the backend store until a report with this event id is stored.
        MaiaTestSupport.await(() -> backend.store().first("sharpReports", "eid", "door_opened") != null);

        JsonObject event = backend.store().first("sharpReports", "eid", "door_opened");
        assertEquals("gate", event.get("ext1").getAsString());
        assertEquals("east", event.get("ext2").getAsString());
        // The report also carries the app key that the updater test seeds as appKey.
        assertEquals("wii-maia-app-key", event.get("maiaAppKey").getAsString());
    }

    /** An upload body written twice (a logging interceptor's buffer, then the network) reaches the second sink whole. */
    @Test
    public void uploadBodyWrittenTwiceReachesTheSecondSink() throws Exception {
        // The wrapper is created with a null listener, so this test exercises the body writes, not
        // progress callbacks.
        RequestBody body = ProgressRequestBody.create(RequestBody.create(MediaType.parse("text/plain"), "part"), null);
        // The first write goes to a throwaway buffer. The second write must still deliver all 4
        // bytes.
        body.writeTo(new Buffer());
        Buffer network = new Buffer();
        body.writeTo(network);

        assertEquals("part", network.readUtf8());
    }

    /** A list set on an adapter keeps taking appended items, even when the caller's list is fixed-size. */
    @Test
    public void adapterAppendsToAListItWasGiven() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            public BaseRecyclerItemPresenter newPresenter(int viewType) {
                return null;
            }

            @Override
            public BaseRecyclerItemView newView(ViewGroup parent, int viewType) {
                return null;
            }
        };
        // Arrays.asList gives a fixed-size list, and adding to it directly would throw
        // UnsupportedOperationException.
        adapter.setData(Arrays.asList("a", "b"));

        adapter.appendData(Collections.singletonList("c"));

        // The adapter's data is all three items in order, so the append took effect despite the
        // fixed-size input.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getData());
    }

    /** A shell command that prints more than a pipe holds comes back whole. */
    @Test(timeout = 30000)
    public void commandWithLongOutputReturnsAllOfIt() {
        // Runs a real shell command. The output of 20000 numbered lines is far larger than a pipe
        // buffer holds.
        String out = CommandUtil.getSingleInstance().exec("seq 1 20000");

        assertTrue(out.startsWith("1\n2\n"));
        // Both ends are checked, so truncated output at either end fails the test. The 30 second
        // timeout turns a blocked exec into a failure instead of a hang.
        assertTrue(out.endsWith("\n20000\n"));
    }

    /**
     * Target type for the JSON reply: code and msg map from the body's keys of the same names.
     */
    public static class Reply {
        public int code;
        public String msg;
    }
}
