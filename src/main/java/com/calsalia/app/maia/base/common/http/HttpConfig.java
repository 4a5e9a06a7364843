package com.calsalia.app.maia.base.common.http;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * Settings of the Maia HTTP client (Maia.enableHttp). Timeouts are in seconds.
 */
public class HttpConfig {
    /**
     * Only field set by create; every other field keeps the defaults below.
     */
    public String baseUrl;
    public Map<String, String> headerParams;
    public Map<String, String> urlParams;
    public Map<String, String> bodyParams;
    public List<Interceptor> interceptors;
    public List<Interceptor> networkInterceptors;
    public List<Converter.Factory> converterList;
    public Gson gson;
    public boolean cacheEnable;
    public boolean loggerEnable;
    /**
     * SSL verification is on unless turned off.
     */
    public boolean isSSLVerityEnable = true;
    public HttpLogLevel logLevel = HttpLogLevel.NONE;
    /**
     * Left at 0 when not set, unlike the other three timeouts.
     */
    public long timeoutCall;
    /**
     * Defaults are 15 seconds to connect, and 30 seconds each to read and write.
     */
    public long timeoutConnect = 15;
    public long timeoutRead = 30;
    public long timeoutWrite = 30;

    public static HttpConfig create(String baseUrl) {
        HttpConfig config = new HttpConfig();
        config.baseUrl = baseUrl;
        return config;
    }
}
