/*
 * Lazily created singleton that holds the WeChat OpenSDK IWXAPI and its app id. Both getters
 * return null until registerApp has run. registerApp also initialises WechatManager with the
 * application context before building the API.
 */
package com.calsalia.app.maia.share.wx.manager;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 OpenSDK 的注册与持有
 */
public class IWXAPIManager {
    private IWXAPI iwxapi;
    private String wxAppId;

    /**
     * volatile so the double-checked locking in get() publishes a fully built instance.
     */
    private static volatile IWXAPIManager sInstance;

    private IWXAPIManager() {
    }

    public static IWXAPIManager get() {
        if (sInstance == null) {
            synchronized (IWXAPIManager.class) {
                if (sInstance == null) {
                    sInstance = new IWXAPIManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A later call replaces the held app id and API.
     */
    public void registerApp(Context context, String wxAppId) {
        this.wxAppId = wxAppId;
        WechatManager.get().init(context.getApplicationContext());
        // The application context keeps an activity out of the long-lived API. The third argument
        // turns on the SDK's signature check.
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, true);
        iwxapi.registerApp(wxAppId);
    }

    public IWXAPI getIWXAPI() {
        return iwxapi;
    }

    public String getWxAppId() {
        return wxAppId;
    }
}
