/*
 * Lists the reporting environments, each with a numeric value, a label, an upload base address, an
 * API key, and a UV statistics address and key. get picks the active environment: an override from
 * the environment settings first, then the constant whose value as text equals the configured app
 * environment, and UAT otherwise. The upload address is the custom base address from those
 * settings when it is non-empty, otherwise the environment's own base, followed by a fixed report
 * path.
 */
package com.calsalia.app.maia.sharp.env;

import android.text.TextUtils;

import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;

/**
 * 区分环境，主要用于上报数据的 BaseUri
 */
public enum SharpEnvironmentType {

    /**
     * 生产环境
     */
    PRODUCT(0, "生产环境") {
        @Override
        public String getBaseUri() {
            return "https://report-api.acme-corp.example/api";
        }

        @Override
        public String getApiKey() {
            return "YOUR_API_KEY";
        }

        @Override
        public String getUVStatisticsApiKey() {
            return "YOUR_UV_STATISTICS_API_KEY";
        }

        @Override
        public String getUVStatisticsUri() {
            return "https://ops-prod.acme-corp.example/v2/api/uv";
        }
    },
    /**
     * 预生产环境
     */
    UAT(3, "预生产环境") {
        @Override
        public String getBaseUri() {
            return "http://stats-uat.acme-corp.example/api/mstats";
        }

        @Override
        public String getApiKey() {
            return null;
        }

        @Override
        public String getUVStatisticsApiKey() {
            return "YOUR_UAT_UV_STATISTICS_API_KEY";
        }

        @Override
        public String getUVStatisticsUri() {
            return "https://ops-uat.acme-corp.example/v2/api/uv";
        }
    };


    private String message;
    private int value;

    SharpEnvironmentType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    /**
     * 获取接口服务域名地址
     */
    public abstract String getBaseUri();

    /**
     * 获取数据上传的完整URI地址
     */
    public String getDataUploadUri() {
        // For example, with no custom base set, PRODUCT appends the report path to its own base
        // address. A custom base replaces the base for every environment.
        return (TextUtils.isEmpty(SharpEnvSettings.getInstance().getCustomBaseUri()) ? getBaseUri() : SharpEnvSettings.getInstance().getCustomBaseUri()) + "/maia/report/cp";
    }

    /**
     * 获取api_key
     */
    public abstract String getApiKey();

    public abstract String getUVStatisticsUri();

    public abstract String getUVStatisticsApiKey();

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取环境，优先获取内部指定的环境
     */
    public static SharpEnvironmentType get() {
        SharpEnvironmentType moduleEnv = SharpEnvSettings.getInstance().getModuleEnv();
        if (moduleEnv != null) {
            return moduleEnv;
        }

        // A config value of "0" gives PRODUCT and "3" gives UAT. Any other value, such as "1",
        // falls through to UAT.
        for (SharpEnvironmentType s : SharpEnvironmentType.values()) {
            if (TextUtils.equals(SharpGlobalConfig.getAppEnv(), String.valueOf(s.getValue()))) {
                return s;
            }
        }
        return UAT;
    }

    public static SharpEnvironmentType typeOfValue(String env) {
        // Unlike get, an unmatched or null value returns null here, so callers must check the
        // result.
        for (SharpEnvironmentType s : SharpEnvironmentType.values()) {
            if (TextUtils.equals(String.valueOf(s.getValue()), env)) {
                return s;
            }
        }
        return null;
    }
}
