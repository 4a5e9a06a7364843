/*
 * Lists the mini-app backend environments, each giving its own base URI and API key, with the
 * endpoint addresses built by appending fixed paths to the base URI. get picks the active
 * environment: an override from MiniAppEnvSettings first, then the environment whose numeric value
 * matches GlobalConfig.getAppEnv(), else PRODUCT.
 */
package com.calsalia.app.maia.webkit.mini.update;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;

public enum MiniAppRequestType {
    PRODUCT(0, "生产环境") {
        @Override
        public String getBaseUri() {
            return "https://openapi.prod.example/maiaplat-prod";
        }

        @Override
        public String getApiKey() {
            return "YOUR_PRODUCT_API_KEY";
        }


    },
    SIT(1, "测试环境") {
        @Override
        public String getBaseUri() {
            return "http://api.test.example/maiaplat-sit";
        }

        @Override
        public String getApiKey() {
            return "YOUR_SIT_API_KEY";
        }
    },
    DEV(2, "开发环境") {
        @Override
        public String getBaseUri() {
            return "http://api.test.example/maiaplat-dev";
        }

        @Override
        public String getApiKey() {
            return "YOUR_DEV_API_KEY";
        }
    },
    UAT(3, "预生产环境") {
        @Override
        public String getBaseUri() {
            return "http://api.test.example/maiaplat-uat";
        }

        @Override
        public String getApiKey() {
            return "YOUR_UAT_API_KEY";
        }
    },
    ;

    /**
     * Numeric code compared as a string with the app environment setting, e.g. "2" matches DEV.
     */
    private int value;
    private String message;

    MiniAppRequestType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public abstract String getBaseUri();

    public abstract String getApiKey();

    /**
     * An env string with no match, such as "5", gives PRODUCT here.
     */
    public static MiniAppRequestType get() {
        MiniAppRequestType moduleEnvConfig = MiniAppEnvSettings.getInstance().getModuleEnv();
        if (moduleEnvConfig != null) {
            return moduleEnvConfig;
        }
        MiniAppRequestType[] values = values();
        for (MiniAppRequestType value : values) {
            if (TextUtils.equals(GlobalConfig.getAppEnv(), String.valueOf(value.getValue()))) {
                return value;
            }
        }
        return PRODUCT;
    }

    /**
     * Unlike get, an unmatched value such as "5" returns null, so callers must check for it.
     */
    public static MiniAppRequestType typeOfValue(String value) {
        MiniAppRequestType[] values = values();
        for (MiniAppRequestType miniAppType : values) {
            if (TextUtils.equals(String.valueOf(miniAppType.getValue()), value)) {
                return miniAppType;
            }
        }
        return null;
    }

    /**
     * 获取分析接口地址
     */
    public String getAnalysisCodeUri() {
        return getBaseUri() + "/miniapp/mobile/analysisCode";
    }

    /**
     * 获取检测版本更新接口地址
     */
    public String getCheckVersionUpdateUri() {
        return getBaseUri() + "/miniapp/mobile/checkVersion";
    }

    /**
     * 获取操作白名单接口的地址
     */
    public String getWhiteListUri() {
        return getBaseUri() + "/miniapp/mobile/whitelist";
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
