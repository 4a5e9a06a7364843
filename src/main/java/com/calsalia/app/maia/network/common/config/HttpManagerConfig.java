/*
 * Single process-wide holder for the HttpConfig, which TimeoutInterceptor reads on every call.
 * Until setHttpConfig is called it returns null, and that interceptor treats null as no override.
 */
package com.calsalia.app.maia.network.common.config;

import com.calsalia.app.maia.base.common.http.HttpConfig;

/**
 * Holds the HttpConfig the client was built from.
 */
public class HttpManagerConfig {

    private static final HttpManagerConfig INSTANCE = new HttpManagerConfig();
    private HttpConfig httpConfig;

    public static HttpManagerConfig getInstance() {
        return INSTANCE;
    }

    private HttpManagerConfig() {
    }

    public HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }
}
