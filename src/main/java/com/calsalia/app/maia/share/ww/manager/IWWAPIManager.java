/*
 * Holds the process-wide WWAPI handle and the app, agent and schema identifiers that WWorkManager
 * copies onto outgoing messages. registerApp must run before any share, because until then
 * getIWWAPI and every identifier getter return null.
 */
package com.calsalia.app.maia.share.ww.manager;

import android.content.Context;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;

public class IWWAPIManager {

    private IWWAPI iwwapi;
    private String wwAppId;
    private String wwAgentId;
    private String wwSchemaId;

    /**
     * volatile pairs with the double-checked lock in get so that no thread sees a partly built
     * instance.
     */
    private static volatile IWWAPIManager sInstance;

    private IWWAPIManager() {

    }

    public static IWWAPIManager get() {
        if (sInstance == null) {
            synchronized (IWWAPIManager.class) {
                if (sInstance == null) {
                    sInstance = new IWWAPIManager();
                }
            }
        }
        return sInstance;
    }

    public String getWwAppId() {
        return wwAppId;
    }

    public void registerApp(Context context, String wwAppId, String wwSchemaId, String wwAgentId) {
        this.wwAppId = wwAppId;
        this.wwSchemaId = wwSchemaId;
        this.wwAgentId = wwAgentId;
        // Also passes the application context to WWorkManager, which sendReq needs for the package
        // and app name. The static field therefore holds the application context rather than
        // whatever context the caller passed.
        WWorkManager.get().init(context.getApplicationContext());

        // 通过WWAPIFactory工厂，获取IWWAPI的实例
        iwwapi = WWAPIFactory.createWWAPI(context.getApplicationContext());
        // 把schema注册到企业微信
        iwwapi.registerApp(this.wwSchemaId);
    }

    public IWWAPI getIWWAPI() {
        return iwwapi;
    }

    public String getWwAgentId() {
        return wwAgentId;
    }

    public String getWwSchemaId() {
        return wwSchemaId;
    }
}
