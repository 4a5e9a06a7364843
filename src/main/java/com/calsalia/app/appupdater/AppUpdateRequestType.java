/*
 * Picks the app-update check service for the current environment and builds its version-check
 * address. get() compares GlobalConfig.getAppEnv() with each constant's numeric value written as a
 * string, and falls back to UAT when none matches. Each constant supplies its own base address and
 * API key. A process-wide custom base, set through setCustomBaseUri, replaces every constant's
 * base whenever it is non-empty.
 */
package com.calsalia.app.appupdater;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;

/**
 * The update-check service of each environment (MAIA_ENV 0 production, 3 UAT).
 */
public enum AppUpdateRequestType {

    PRODUCT(0, "生产环境") {
        @Override
        public String getBaseUri() {
            return "https://maia-api.acme-corp.example/api";
        }

        @Override
        public String getApiKey() {
            return "YOUR_PROD_API_KEY";
        }
    },
    UAT(3, "测试环境") {
        @Override
        public String getBaseUri() {
            return "https://maia-api-uat.acme-corp.example/api";
        }

        @Override
        public String getApiKey() {
            return "YOUR_UAT_API_KEY";
        }
    };

    /**
     * When set, requests go to this base instead of the environment's.
     */
    private static String sCustomBaseUri;

    private final int value;
    private final String message;

    AppUpdateRequestType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    /**
     * Example: env "3" matches UAT's value, while env "1", null or empty matches neither value and
     * also ends in UAT.
     */
    public static AppUpdateRequestType get() {
        String appEnv = GlobalConfig.getAppEnv();
        for (AppUpdateRequestType item : values()) {
            if (TextUtils.equals(appEnv, String.valueOf(item.value))) {
                return item;
            }
        }
        return UAT;
    }

    /**
     * Static, so it affects all constants at once; passing null or an empty string brings back
     * each constant's own base.
     */
    public static void setCustomBaseUri(String baseUri) {
        sCustomBaseUri = baseUri;
    }

    public abstract String getBaseUri();

    public abstract String getApiKey();

    public String getCheckVersionUpdateUri() {
        // The check path is appended to whichever base is chosen, as plain string concatenation.
        String base = TextUtils.isEmpty(sCustomBaseUri) ? getBaseUri() : sCustomBaseUri;
        return base + "/maia/app/version/check";
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
