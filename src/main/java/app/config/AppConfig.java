/*
 * Process-wide mutable holder for the app's identity, keys, environment and network hooks, read by
 * the request code when it builds headers and signatures. Values are set through public fields or
 * setters before requests go out; string fields left unset stay null. The env string chooses
 * between two API keys and two base addresses.
 */
package app.config;

import app.network.error.ErrorListener;
import app.network.error.HeaderProvider;

/**
 * 配置信息
 */
public class AppConfig {

    public String userAgent;
    public String source;
    public String channelCode;
    public String appId;
    public String appSecret;
    public String rsaPublicKey;
    public String apiBaseUrl;
    /**
     * When set, its handleError sees every failure passed to NetRequests.deliverResult before the
     * callback does.
     */
    public ErrorListener httpConfig;
    public HeaderProvider headerConfig;  //请求头信息
    public boolean enabled = false;
    public String env;
    public String registrationId;

    /**
     * Holder idiom: the single instance is created when this nested class is first loaded, which
     * happens on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final AppConfig instance = new AppConfig();

        public static AppConfig getInstance() {
            return instance;
        }
    }

    public static AppConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    public String getSource() {
        return source;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    /**
     * Only an env exactly equal to "uat" selects the first key; null or any other value gives the
     * second.
     */
    public String getGaiaApiKey() {
        if ("uat".equals(env)) {
            return "YOUR_UAT_GAIA_API_KEY";

        } else {
            return "YOUR_GAIA_API_KEY";
        }
    }

    public HeaderProvider getHeaderConfig() {
        return headerConfig;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public ErrorListener getHttpConfig() {
        return httpConfig;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }

    public void setHttpConfig(ErrorListener httpConfig) {
        this.httpConfig = httpConfig;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Same env rule as getGaiaApiKey: "uat" picks the first address, and anything else, including
     * null, picks the second.
     */
    public String getBaseUrl() {
        if ("uat".equals(env)) {
            return "https://c4-uat.example";

        } else {
            return "https://c4.example";
        }
    }
}
