/*
 * Selects the base address and API header key for the feedback service. Each constant overrides
 * getBaseUri and getHeaderKey, and getCheckEvaluateUri builds its endpoint from the chosen base.
 * get resolves the active constant: a manual override in DxcEnvSettings wins; otherwise the string
 * from GlobalConfig.getAppEnv is compared with each constant's numeric value as text.
 */
package com.calsalia.app.maia.dxc.env;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;

public enum DxcRequestType {

    PRODUCT(0, "生产环境") {
        @Override
        public String getBaseUri() {
            return "https://openapi.vendor.example/maia-feedback-prod";
        }

        @Override
        public String getHeaderKey() {
            return "YOUR_PROD_API_KEY";
        }
    },
    TEST(1, "测试环境") {
        @Override
        public String getBaseUri() {
            return "https://testapi.vendor.example/maia-feedback-uat";
        }

        @Override
        public String getHeaderKey() {
            return "YOUR_TEST_API_KEY";
        }
    },
    DEV(2, "开发环境") {
        @Override
        public String getBaseUri() {
            return "http://api.vendor-sit.example/maia-feedback-sit";
        }

        @Override
        public String getHeaderKey() {
            return "YOUR_DEV_API_KEY";
        }
    };
    
    private int value;
    private String message;

    /**
     * Example: an app env of "2" matches DEV, whose value is 2. An env of "5" or null matches
     * nothing and falls back to TEST.
     */
    public static DxcRequestType get() {

        // 如果手动设置过，以手动设置为准
        DxcRequestType type = DxcEnvSettings.getInstance().getModuleEnv();
        if (type != null) {
            return type;
        }

        // 根据配置文件获取地址
        String appEnv = GlobalConfig.getAppEnv();
        DxcRequestType[] items = values();
        for (DxcRequestType item : items) {
            if (TextUtils.equals(appEnv, String.valueOf(item.getValue()))) {
                return item;
            }
        }
        return TEST;
    }

    public String getCheckEvaluateUri() {
        return getBaseUri() + "/feedbackRecord/checkEvaluate";
    }

    public abstract String getBaseUri();

    public abstract String getHeaderKey();

    /**
     * Uses the same matching as get, but returns null when nothing matches instead of falling back
     * to TEST, so callers must check for null.
     */
    public static DxcRequestType typeOfValue(String code) {
        DxcRequestType[] items = values();
        for (DxcRequestType item : items) {
            if (TextUtils.equals(String.valueOf(item.getValue()), code)) {
                return item;
            }
        }
        return null;
    }

    DxcRequestType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
