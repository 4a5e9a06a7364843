/*
 * Passes each line from HttpLoggingInterceptor to LogUtils at debug level, one call per line.
 */
package com.calsalia.app.maia.network.biz.core;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.interceptor.HttpLoggingInterceptor;

/**
 * Writes the HTTP log through LogUtils.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.d(message);
    }
}
