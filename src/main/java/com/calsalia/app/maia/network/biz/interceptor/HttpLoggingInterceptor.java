/*
 * Logs each call through the Logger at a level read once per call. NONE skips all logging; BASIC
 * logs the request line and the response line with timing; HEADERS adds every header; BODY adds
 * both bodies as well. To log them, the request body is written into a buffer and the response
 * body is peeked, so the call still sees both.
 */
package com.calsalia.app.maia.network.biz.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs requests and responses: the line (BASIC), the headers too (HEADERS) or the bodies too
 * (BODY).
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * volatile, so a level set on one thread is seen by calls running on other threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied to a local so that a setLevel() during the call cannot mix levels within one log.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        logger.log("--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        RequestBody requestBody = request.body();
        // A one-shot body can be written only once, so it is not logged, which leaves its single
        // write to the network.
        if (logBody && requestBody != null && !requestBody.isOneShot()) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            logger.log(buffer.readString(StandardCharsets.UTF_8));
        }
        logger.log("--> END " + request.method());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed milliseconds, measured around proceed(), so the time covers the network and
        // every interceptor after this one.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            // peekBody copies up to the given byte count without consuming the body; with
            // Long.MAX_VALUE the whole body is buffered in memory.
            logger.log(response.peekBody(Long.MAX_VALUE).string());
        }
        logger.log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }
}
