/*
 * A holder for a response's status code and its header map. Each header name maps to one string
 * value.
 */
package com.calsalia.app.maia.base.common.http;

import java.util.Map;

/**
 * The status and headers of a response.
 */
public class HttpResponseHeaderBean {

    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private Map<String, String> headers;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
