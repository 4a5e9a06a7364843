/*
 * Maps any error thrown by a request to a ResponseException, checking kinds in order. An existing
 * ResponseException is returned as it is, and HTTP errors keep their status code. Timeouts,
 * connection failures and JSON parse errors get this class's own codes with a fixed message.
 * Anything else gets UNKNOWN with the error's own message.
 */
package com.calsalia.app.maia.network.common.exception;

import com.calsalia.app.maia.base.exception.ResponseException;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns any request error into a ResponseException with a code and a readable message.
 */
public class ExceptionEngine {

    public static final String UNKNOWN = "1000";
    public static final String PARSE_ERROR = "1001";
    public static final String NETWORK_ERROR = "1002";
    public static final String TIMEOUT = "1003";

    private ExceptionEngine() {
    }

    public static Exception handleException(Throwable e) {
        if (e instanceof ResponseException) {
            return (ResponseException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The original error is kept as the cause.
            return new ResponseException(String.valueOf(httpException.code()), httpException.message(), e);
        }
        if (e instanceof SocketTimeoutException) {
            return new ResponseException(TIMEOUT, "网络连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseException(NETWORK_ERROR, "网络连接失败", e);
        }
        if (e instanceof JsonParseException) {
            return new ResponseException(PARSE_ERROR, "数据解析失败", e);
        }
        // The message is null when the error carries none.
        return new ResponseException(UNKNOWN, e.getMessage(), e);
    }
}
