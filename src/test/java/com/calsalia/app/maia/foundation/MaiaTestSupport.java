package com.calsalia.app.maia.foundation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.AppTestSupport;
import backend.AppBackend;

/**
 * Starts the program as a user does (the launcher, then Agree: the app starts Maia itself), with the
 * backend stand-in answering the hosts the code calls (stubs/hosts), and serves HTTP on 127.0.0.1 for
 * the jobs that are handed an address.
 */
final class MaiaTestSupport {
    private MaiaTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The install-time permissions as a device grants them, then the user's start. */
    static AppBackend startApp() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AppBackend backend = AppBackend.shared();
        backend.trustForThisJvm();
        AppTestSupport.launchAndAgree();
        return backend;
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
                        exchange.getRequestHeaders().getFirst("maiaPlatform")));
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

        Recorded(String method, String uri, String platformHeader) {
            this.method = method;
            this.uri = uri;
            this.platformHeader = platformHeader;
        }
    }
}
