/*
 * Holds the process-wide WebKitConfig. The instance starts with WebKitConfig.create(), and init
 * replaces it only when GlobalConfig has a non-empty app key; otherwise init throws.
 */
package com.calsalia.app.maia.webkit.common;

import android.text.TextUtils;

import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.config.GlobalConfig;

/**
 * 全局管理类
 */
public class BridgeManager {

    private WebKitConfig mWebKitConfig;

    public static BridgeManager getInstance() {
        return BridgeManagerCreater.mInstance;
    }

    public WebKitConfig getWebKitConfig() {
        return mWebKitConfig;
    }

    public void init(WebKitConfig config) {
        if (TextUtils.isEmpty(GlobalConfig.getAppKey())) {
            throw new IllegalArgumentException("Please config the meta-data tag named MAIA_APP_KEY in your AndroidManifest.xml");
        }
        // The assignment follows the check, so a failed init leaves the previous config in place.
        this.mWebKitConfig = config;
    }

    private BridgeManager() {
        mWebKitConfig = WebKitConfig.create();
    }

    public static class BridgeManagerCreater {
        private static BridgeManager mInstance = new BridgeManager();
    }
}
