/*
 * Picks the app id, RSA public key and app secret for the current API host and stores them in
 * AppConfig during lazy init.
 */
package app.init.task;

import android.app.Application;

import app.common.util.SpUtils;
import app.config.AppConfig;
import app.config2.ApiConfig;
import app.startup.StartupTask;

public class CryptoInitTask extends StartupTask {

    @Override
    public void onLazyInit(Application context) {
        super.onLazyInit(context);
        initCryptoHost();
    }

    public static void initCryptoHost() {
        // The host saved under "xdj_current_host" takes precedence over ApiConfig's default. A
        // null result would make the String switch throw NullPointerException.
        String host = SpUtils.getString("xdj_current_host", ApiConfig.getHost());
        String appId = "";
        String rsaPublicKey = "";
        String appSecret = "";
        switch (host) {
            case "testapi.example/c4-openapi":
                appId = "";
                rsaPublicKey = "";
                appSecret = "";
                break;
            case "c4-openapi.example/c4-openapi":
                appId = "";
                rsaPublicKey = "";
                appSecret = "";
                break;
            default:
                break;
        }
        // All three setters run for every host, so an unmatched host overwrites any earlier
        // AppConfig values with the initial locals.
        AppConfig.getInstance().setAppId(appId);
        AppConfig.getInstance().setAppSecret(appSecret);
        AppConfig.getInstance().setRsaPublicKey(rsaPublicKey);
    }

    @Override
    public String getName() {
        return "CryptoInitial";
    }

}
