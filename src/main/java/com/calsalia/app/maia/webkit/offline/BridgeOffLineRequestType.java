/*
 * Selects the backend environment for offline-package requests and builds its endpoint URLs. Each
 * constant overrides getApiKey and getBaseUri, and the check-version, register-device and
 * delete-device URIs append fixed paths to that base. get prefers an override from
 * BridgeOffLineEnvSettings, then matches the app environment, and falls back to PRODUCT.
 */
package com.calsalia.app.maia.webkit.offline;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;

public enum BridgeOffLineRequestType {
    PRODUCT(0, "生产环境") {
        @Override
        public String getApiKey() {
            return "YOUR_PRODUCT_API_KEY";
        }

        @Override
        public String getBaseUri() {
            return "https://platform.example/openapi/maiaplat-prod";
        }
    },
    TEST(1, "测试环境") {
        @Override
        public String getApiKey() {
            return "YOUR_TEST_API_KEY";
        }

        @Override
        public String getBaseUri() {
            return "http://api-sit.example/maiaplat-sit";
        }
    },
    DEV(2, "开发环境") {
        @Override
        public String getApiKey() {
            return "YOUR_DEV_API_KEY";
        }

        @Override
        public String getBaseUri() {
            return "http://api-sit.example/maiaplat-dev";
        }
    },
    UAT(3, "预生产环境") {
        @Override
        public String getApiKey() {
            return "YOUR_UAT_API_KEY";
        }

        @Override
        public String getBaseUri() {
            return "http://api-sit.example/maiaplat-uat";
        }
    };

    public abstract String getApiKey();

    public abstract String getBaseUri();

    /**
     * value is the numeric code compared as text against the app environment; message is a display
     * label.
     */
    private int value;
    private String message;

    /**
     * Example: with no module override and GlobalConfig.getAppEnv() returning 1, the loop matches
     * TEST; an unmatched or null environment yields PRODUCT.
     */
    public static BridgeOffLineRequestType get() {
        BridgeOffLineRequestType type = BridgeOffLineEnvSettings.getInstance().getModuleEnv();
        if (type != null) {
            return type;
        }
        for (BridgeOffLineRequestType requestType : BridgeOffLineRequestType.values()) {
            if (TextUtils.equals(GlobalConfig.getAppEnv(), String.valueOf(requestType.getValue()))) {
                return requestType;
            }
        }
        return PRODUCT;
    }

    /**
     * Unlike get, an unknown value returns null rather than PRODUCT, so callers must handle it.
     */
    public static BridgeOffLineRequestType typeOfValue(String value) {
        for (BridgeOffLineRequestType requestType : BridgeOffLineRequestType.values()) {
            if (TextUtils.equals(String.valueOf(requestType.getValue()), value)) {
                return requestType;
            }
        }
        return null;
    }

    public String getCheckVersionUpdateUri() {
        // For DEV this yields the DEV base URI followed by /fastGrayRelease/checkVersion.
        return getBaseUri() + "/fastGrayRelease/checkVersion";
    }

    public String getDeleteDeviceUri() {
        return getBaseUri() + "/fastGrayRelease/deleteDevice";
    }

    public String getMessage() {
        return message;
    }

    public String getRegisterDeviceUri() {
        return getBaseUri() + "/fastGrayRelease/registerDevice";
    }

    public int getValue() {
        return value;
    }

    BridgeOffLineRequestType(int value, String message) {
        this.value = value;
        this.message = message;
    }

}
