package com.calsalia.app.maia.base.common.statistics;

/**
 * Analytics settings; empty fields fall back to the manifest meta-data.
 */
public class StatisticsConfig {
    public String customUploadUrl;
    public String channel;
    public String deviceId;

    public static StatisticsConfig create() {
        return new StatisticsConfig();
    }
}
