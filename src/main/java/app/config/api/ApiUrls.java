/*
 * Builds endpoint URLs from the configured API base URL. The base URL is read once, when these
 * constants are first initialised.
 */
package app.config.api;

import app.config.AppConfig;

public interface ApiUrls {


    String baseUrl = AppConfig.getInstance().getApiBaseUrl();


    String logoutUrl = baseUrl + "/propertyApp/v1/auth/logout";


    String userInfoUrl = baseUrl + "/propertyApp/v1/index/user";

    String appConfigUrl = baseUrl + "/propertyApp/v1/index/getAppConfig";


    String logoutMsgUrl = baseUrl + "/propertyApp/v1/appMsg/logoutMsg";

}
