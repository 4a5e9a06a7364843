package com.calsalia.app.maia.base.common.http;

/**
 * How much of each request the HTTP log shows.
 */
public enum HttpLogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
