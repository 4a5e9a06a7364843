package app.core;

import android.app.Application;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.image.ImageConfig;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.biz.container.Maia;

import app.common.util.SpUtils;
import app.config2.ApiConfig;

/**
 * Sets up the Maia components at app start (MaiaInitTask).
 */
public class AppInitializer {

    /**
     * Id of the H5 offline package the home page opens.
     */
    public static String appId = "";

    private AppInitializer() {
    }

    /**
     * Entry of the H5 offline package; page paths are appended to it.
     */
    public static String getOfflineUrl() {
        return "longfor://local-offline." + appId + "/dist/index.html#";
    }

    /**
     * Initialises Maia and the services the app uses. env "prod" selects the production
     * environment (MAIA_ENV 0), anything else UAT (MAIA_ENV 3).
     */
    public static void init(Application application, boolean isDebug, String env) {
        GlobalConfig.setAppEnv("prod".equals(env) ? "0" : "3");
        String baseUrl = "https://" + SpUtils.getString("xdj_current_host", ApiConfig.getHost()) + "/";
        Maia.getInstance()
                .init(application, isDebug)
                .enableHttp(HttpConfig.create(baseUrl))
                .enableWebKit(WebKitConfig.create())
                .enableImage(ImageConfig.create())
                .enableStatistics()
                .enableAPM()
                .enableIDMAuth()
                .enableFacePro(isDebug)
                .enableDxc()
                .enableIFlyAudio();
    }

    /**
     * Registers the app with WeChat (wxAppId) and WeCom (corpId, agentId, secret) for sharing.
     */
    public static void registerShareApps(String wxAppId, String wwCorpId, String wwAgentId, String wwSecret) {
        ShareService shareService = RouteProvider.getInstance().getService(ShareService.class);
        if (shareService == null || GlobalConfig.getApplication() == null) {
            LogUtils.e("registerShareApps|fails|ShareService==null");
            return;
        }
        shareService.registerWxApp(GlobalConfig.getApplication(), wxAppId);
        shareService.registerWWApp(GlobalConfig.getApplication(), wwCorpId, wwAgentId, wwSecret);
    }
}
