/*
 * Process-wide static settings for IDM login. It holds the environment code, the face-verification
 * parameters that callers set, and the constant keys used for encryption. The host comes from app
 * meta-data and can be overridden at runtime through an MMKV entry. None of the static fields are
 * saved, so they reset when the process restarts.
 */
package com.calsalia.app.maia.idmauth.env;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.tencent.mmkv.MMKV;

/**
 * IDM 登录环境：服务地址、密码加密公钥、H5 解密用 AES 密钥（掩码形式）及实人认证参数。
 * 服务地址取 MMKV 的 idm_auth_current_host，未设置时取 meta-data IDM_AUTH_HOST。
 */
public class IDMAuthEnv {
    /**
     * The default environment; envCode starts with this value.
     */
    public static final int ENV_PRODUCT = 0;

    /**
     * The MMKV key whose value overrides the host from meta-data.
     */
    private static final String KEY_CURRENT_HOST = "idm_auth_current_host";

    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCj+TUIvykxuRA786mQ8nQWmwdf6ALd8a0IK2Nk1x3xvbVkYHzdrbYEMaQ8MsE/afQ5uG6qP5eOrALQmOzzE98FZDK9r0IfbLiXpOE6r1A6MJzoZt53DPGRwHR9dUW2OAzNin0TSQRZb2aSNhEdQ0A2K60E7KzIM/Ii6HfLcvHnQIDAQAB";

    private static final String AES_KEY = "7a42159c1a0edb4d493dca80635f3fa7";

    /**
     * Static and unsynchronized, so the last setter call from any thread wins.
     */
    private static int envCode = ENV_PRODUCT;
    /**
     * The three face parameters stay null until their setters are called.
     */
    private static String faceSceneId;
    private static String faceToken;
    private static String faceGaiaApiKey;

    public static void setEnvCode(int code) {
        envCode = code;
    }

    public static int getEnvCode() {
        return envCode;
    }

    public static String getHostUrl() {
        // Reads meta-data each time, so a missing entry yields an empty default instead of null.
        Object host = AppUtils.readMetaData(GlobalConfig.getApplication(), "IDM_AUTH_HOST");
        String defaultHost = host == null ? "" : String.valueOf(host);
        MMKV mmkv = MMKV.defaultMMKV();
        // If MMKV gives no default instance, the meta-data host is used. Otherwise a stored host
        // wins and the meta-data value is only the fallback.
        return mmkv == null ? defaultHost : mmkv.decodeString(KEY_CURRENT_HOST, defaultHost);
    }

    public static String getRSAPublicKey() {
        return RSA_PUBLIC_KEY;
    }

    public static String getAESKey() {
        return AES_KEY;
    }

    public static String getFaceSceneId() {
        return faceSceneId;
    }

    public static void setFaceSceneId(String sceneId) {
        faceSceneId = sceneId;
    }

    public static String getFaceToken() {
        return faceToken;
    }

    public static void setFaceToken(String token) {
        faceToken = token;
    }

    public static String getFaceGaiaApiKey() {
        return faceGaiaApiKey;
    }

    public static void setFaceGaiaApiKey(String gaiaApiKey) {
        faceGaiaApiKey = gaiaApiKey;
    }
}
