package com.calsalia.app.maia.network.common.config;

public class NetworkConfig {
    /**
     * Size of the HTTP response cache: 10 MB.
     */
    public static final Long CACHE_SIZE = 10L * 1024 * 1024;
}
