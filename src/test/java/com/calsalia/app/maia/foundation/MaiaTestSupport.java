package com.calsalia.app.maia.foundation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.calsalia.app.appupdater.AppUpdateRequestType;
import com.calsalia.app.maia.sharp.env.SharpEnvSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.init.task.MaiaInitTask;

/**
 * Starts Maia the way the program does (MaiaInitTask -> AppInitializer.init2) and serves HTTP on
 * 127.0.0.1 for the jobs that call out.
 */
final class MaiaTestSupport {
    /** A closed port on this machine. */
    static final String NOWHERE = "http://127.0.0.1:9";
    private static boolean routesRegistered;

    private MaiaTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The program's start: MMKV, then MaiaInitTask. Hosts the code would call out to (Sharp
     * reports, IDM sign-in, update check) are pointed at a closed port on this machine first.
     */
    static Application startApp() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MMKV.initialize(app);
        MMKV.defaultMMKV().encode("idm_auth_current_host", NOWHERE);
        SharpEnvSettings.getInstance().setCustomBaseUri(NOWHERE);
        AppUpdateRequestType.setCustomBaseUri(NOWHERE);
        registerRoutes();
        MaiaInitTask.initMaiaHost(app);
        return app;
    }

    /**
     * On a device ARouter finds the generated route tables by scanning the dex files; under
     * Robolectric there are none, so they are handed over as its register plugin does.
     */
    static synchronized void registerRoutes() {
        if (routesRegistered) {
            return;
        }
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            URL dir = MaiaTestSupport.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (File f : new File(dir.toURI()).listFiles()) {
                String name = f.getName();
                if (name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$")
                        || name.startsWith("ARouter$$Interceptors$$")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
            routesRegistered = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies are posted to it). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A local HTTP server answering every path with one body; it keeps the requests it got. */
    static final class LocalServer {
        final HttpServer server;
        final List<Recorded> requests = new CopyOnWriteArrayList<>();

        LocalServer(final int status, final byte[] body) throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            serve("/", status, body);
            server.start();
        }

        /** Answers the path (and below) with the body. */
        void serve(String path, final int status, final byte[] body) {
            server.createContext(path, (HttpExchange exchange) -> {
                requests.add(new Recorded(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                        exchange.getRequestHeaders().getFirst("maiaPlatform"),
                        exchange.getRequestHeaders().getFirst("maiaAppKey"), readAll(exchange.getRequestBody())));
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }

        String base() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        void stop() {
            server.stop(0);
        }
    }

    static final class Recorded {
        final String method;
        final String uri;
        final String platformHeader;
        final String appKeyHeader;
        final byte[] body;

        Recorded(String method, String uri, String platformHeader, String appKeyHeader, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.platformHeader = platformHeader;
            this.appKeyHeader = appKeyHeader;
            this.body = body;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
