/*
 * Defines the two backend environments, each with a primary and a backup base URI and API key.
 * Every URI builder appends a fixed path to whichever base its primaryLine flag selects. get()
 * resolves the active environment once: it first uses the value cached in FPEnvSettings, and
 * otherwise parses the manifest meta-data value and caches the result.
 */
package com.calsalia.app.maia.facepro.config;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;

/**
 * 1，用PRODUCT的默认BaseURL,正式环境
 * 2，用UAT的默认BaseURL,测试环境
 *
 */
public enum FPEnvType {

    /**
     * Environment value 0, matched by typeOfValue and used by FPSharp to choose the release log
     * tag.
     */
    PRODUCT(0, "PROD") {

        @Override
        public String getGaiaApiKey() {
            return "";
        }

        @Override
        public String getBaseUri() {
            return "https://vision.company.example";
        }

        @Override
        public String getBackUpGaiaApiKey() {
            return "YOUR_PROD_BACKUP_GAIA_API_KEY";
        }

        @Override
        public String getBackUpBaseUri() {
            // 备份环境
            return "https://openapi.company.example/aiot-server";
        }

    },
    /**
     * Environment value 1, and also what typeOfValue returns for any value it does not recognise.
     */
    UAT(1, "UAT") {

        @Override
        public String getGaiaApiKey() {
            return "YOUR_UAT_GAIA_API_KEY";
        }

        @Override
        public String getBaseUri() {
            return "https://testapi.company.example/aiot-server-uat";
        }

        @Override
        public String getBackUpGaiaApiKey() {
            return "YOUR_UAT_BACKUP_GAIA_API_KEY";
        }

        @Override
        public String getBackUpBaseUri() {
            return "https://testapi.company.example/aiot-server-uat-backup";
        }
    };
    /**
     * Once an environment is set or cached, later changes to the meta-data have no effect for the
     * rest of the process.
     */
    public static FPEnvType get() {
        FPEnvType tenantEnv = FPEnvSettings.getInstance().getModuleEnv();
        if (tenantEnv != null) {
            return tenantEnv;
        }
        // 1.同meta获取value值
        Object nameValue = AppUtils.readMetaData(GlobalConfig.getApplication(), FPConstants.MAIA_FACE_PRO_ENV);
        // 2.解析枚举
        tenantEnv = typeOfValue(nameValue == null ? "0" : String.valueOf(nameValue));
        // The result is cached so the meta-data is read only on the first call. When the key is
        // missing, "0" is used and PRODUCT is chosen.
        FPEnvSettings.getInstance().setModuleEnv(tenantEnv);
        return tenantEnv;
    }

    /**
     * The numeric value is what typeOfValue compares against; message is only a label.
     */
    private final int value;
    private final String message;

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 根据环境值映射成枚举类型
     *
     * @param typeValue 环境值
     * @return 枚举环境，未匹配时为UAT
     */
    public static FPEnvType typeOfValue(String typeValue) {
        // The comparison is done on strings. For example, meta-data holding the integer 1 becomes
        // "1" and matches UAT, "0" matches PRODUCT, and "2" or null match nothing, so UAT is
        // returned.
        for (FPEnvType type : FPEnvType.values()) {
            if (TextUtils.equals(String.valueOf(type.getValue()), typeValue)) {
                return type;
            }
        }
        return UAT;
    }


    FPEnvType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public abstract String getGaiaApiKey();

    /**
     * true returns the primary key and false returns the backup key, which mirrors how the URI
     * builders choose a base.
     */
    public String getGaiaApiKey(boolean primaryLine) {
        if (primaryLine) {
            return getGaiaApiKey();
        }
        return getBackUpGaiaApiKey();
    }

    public abstract String getBackUpGaiaApiKey();

    public abstract String getBaseUri();

    public abstract String getBackUpBaseUri();


    /**
     * 人证核验
     *
     * @return Verify init URI
     */
    public String getVerifyInitUri() {
        // The no-argument URI builders always use the primary base.
        return getVerifyInitUri(true);
    }

    public String getVerifyInitUri(boolean primaryLine) {
        String baseUri = primaryLine ? getBaseUri() : getBackUpBaseUri();
        // For example, UAT with primaryLine false gives the UAT backup base followed by
        // /lfface/api/verify/initFaceVerify.
        return baseUri + "/lfface/api/verify/initFaceVerify";
    }

    /**
     * 人证核验
     *
     * @return Verify submit URI
     */
    public String getVerifySubmitUri() {
        return getVerifySubmitUri(true);
    }

    public String getVerifySubmitUri(boolean primaryLine) {
        String baseUri = primaryLine ? getBaseUri() : getBackUpBaseUri();
        return baseUri + "/lfface/api/verify/submitImages";
    }

    /**
     * 录脸活体
     *
     * @return Liveness init URI
     */
    public String getRecognitionInitUri() {
        return getRecognitionInitUri(true);
    }

    public String getRecognitionInitUri(boolean primaryLine) {
        String baseUri = primaryLine ? getBaseUri() : getBackUpBaseUri();
        // Liveness (recognition) uses the same path shape as verify, with liveness in place of
        // verify.
        return baseUri + "/lfface/api/liveness/initFaceVerify";
    }

    /**
     * 录脸活体
     *
     * @return Liveness submit URI
     */
    public String getRecognitionSubmitUri() {
        return getRecognitionSubmitUri(true);
    }

    public String getRecognitionSubmitUri(boolean primaryLine) {
        String baseUri = primaryLine ? getBaseUri() : getBackUpBaseUri();
        return baseUri + "/lfface/api/liveness/submitImages";
    }

    public String getSubmitStateUri() {
        return getSubmitStateUri(true);
    }

    /**
     * 录脸、验脸通用接口
     *
     * @return url
     */
    public String getSubmitStateUri(boolean primaryLine) {
        String baseUri = primaryLine ? getBaseUri() : getBackUpBaseUri();
        // The same state path serves both product types, so it takes no product argument.
        return baseUri + "/lfface/api/state/submit";
    }

}
