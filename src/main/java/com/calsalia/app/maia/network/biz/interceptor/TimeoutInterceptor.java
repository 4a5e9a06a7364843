/*
 * Applies the timeouts of the current HttpConfig to each call by deriving a chain with per-call
 * connect, read and write timeouts in seconds. A missing config, or a value of zero or less,
 * leaves the client's own timeout for that kind.
 */
package com.calsalia.app.maia.network.biz.interceptor;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.network.common.config.HttpManagerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Applies the configured connect/read/write timeouts (seconds; 0 keeps the client's) to each call.
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpConfig config = HttpManagerConfig.getInstance().getHttpConfig();
        Chain c = chain;
        if (config != null) {
            if (config.timeoutConnect > 0) {
                // Cast to int because the chain takes an int timeout.
                c = c.withConnectTimeout((int) config.timeoutConnect, TimeUnit.SECONDS);
            }
            if (config.timeoutRead > 0) {
                c = c.withReadTimeout((int) config.timeoutRead, TimeUnit.SECONDS);
            }
            if (config.timeoutWrite > 0) {
                c = c.withWriteTimeout((int) config.timeoutWrite, TimeUnit.SECONDS);
            }
        }
        return c.proceed(c.request());
    }
}
