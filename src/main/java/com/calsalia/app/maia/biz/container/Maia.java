/*
 * Holds one app-wide instance that starts optional components, each found through RouteProvider,
 * from a single chain of calls. init must run first: it stores the Application and the debug flag,
 * then sets up global config, the RouteProvider registry and logging, and starts Sitracker. Each
 * enable method looks up its service and hands it the stored Application, the debug flag or a
 * caller config. It logs an error instead of throwing when the app or the service is missing, and
 * returns this so calls can be chained. Many methods return early while app is null, but the AIoT
 * search, both APM, HTTP, IDM auth, push and Sitracker methods do not check it.
 */
package com.calsalia.app.maia.biz.container;

import android.app.Application;
import android.content.Context;

import com.calsalia.app.maia.base.biz.service.AIoTSearchService;
import com.calsalia.app.maia.base.biz.service.APMService;
import com.calsalia.app.maia.base.biz.service.ConfigService;
import com.calsalia.app.maia.base.biz.service.DRouterService;
import com.calsalia.app.maia.base.biz.service.DaoService;
import com.calsalia.app.maia.base.biz.service.DebugKitService;
import com.calsalia.app.maia.base.biz.service.DxcService;
import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.IFlyService;
import com.calsalia.app.maia.base.biz.service.IPushService;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.biz.service.LogrService;
import com.calsalia.app.maia.base.biz.service.NFCService;
import com.calsalia.app.maia.base.biz.service.SitrackerService;
import com.calsalia.app.maia.base.biz.service.StatisticsService;
import com.calsalia.app.maia.base.biz.service.WaterMarkService;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.image.ImageConfig;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.statistics.StatisticsConfig;
import com.calsalia.app.maia.base.common.watermark.WaterMarkConfig;
import com.calsalia.app.maia.base.config.APMConfig;
import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.core.ApiServiceFactory;
import com.calsalia.app.maia.network.biz.core.HttpManager;

import java.util.HashMap;

/**
 * Maia领域Core
 * <p>
 * 业务层、基础层 全局方法入口类
 */
public class Maia {

    /**
     * Set only by init. Until then it is null, and the methods that check it only log and skip
     * their component.
     */
    private Application app;
    /**
     * Set only by init. It picks the DevOpenHelper class over OpenHelper and is handed to AIoT
     * search, IDM auth, push and the WebKit config.
     */
    private boolean isDebug;

    /**
     * Changes the caller's HttpConfig in place, creating the header map when it is null so that
     * putAll has a target.
     */
    private void appendCommonParams(HttpConfig config) {
        if (config.headerParams == null) {
            config.headerParams = new HashMap<>();
        }
        // putAll overwrites any caller header that shares a key with the common parameters, so the
        // common values win.
        config.headerParams.putAll(CommonUtils.commonParamsMap());
        LogUtils.d("公共参数|" + JsonUtils.toJson(config.headerParams));
    }

    /**
     * Reads the DAO package name from manifest meta-data, loads its helper and master classes by
     * reflection, and passes both to DaoService. Any exception, such as a class that cannot be
     * found, is caught and logged, so startup goes on without a database.
     */
    private void doEnableDB(Context context, String dbName) {
        try {
            LogUtils.d("initGreenDao start");
            // 读取 DAO 包名，反射加载 OpenHelper 和 DaoMaster
            String daoName = (String) AppUtils.readMetaData(context, "MAIA_DATABASE_DAO_PACKAGE");
            // The helper class name depends on isDebug, so it must be read after init has set the
            // flag.
            Class<?> helperClazz = Class.forName(getOpenHelperClazzName(daoName));
            // The raw Class type is kept as it is handed to initDao; only the name is built here,
            // as the package plus ".DaoMaster".
            Class masterClazz = Class.forName(daoName + ".DaoMaster");
            DaoService dbService = RouteProvider.getInstance().getService(DaoService.class);
            if (dbService != null) {
                dbService.initDao(helperClazz, masterClazz, context, dbName);
            } else {
                LogUtils.e("enableDB|fails|DaoService==null");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Order matters: RouteProvider must be initialized before enableSitracker asks it for a
     * service, and GlobalConfig and LogUtils are set up before any component starts.
     */
    private Maia enableBasic() {
        GlobalConfig.init(app);
        RouteProvider.getInstance().init(app, isDebug);
        LogUtils.initialize(isDebug);
        enableSitracker();
        return this;
    }

    /**
     * The holder idiom creates the instance when InstanceHolder is first used, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    public static Maia getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        private static final Maia INSTANCE = new Maia();

        private InstanceHolder() {
        }
    }

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private Maia() {
    }

    /**
     * Example: daoName "a.b" with isDebug true gives "a.b.DaoMaster$DevOpenHelper", and with
     * isDebug false gives "a.b.DaoMaster$OpenHelper".
     */
    private String getOpenHelperClazzName(String daoName) {
        return daoName + ".DaoMaster$" + (isDebug ? "DevOpenHelper" : "OpenHelper");
    }

    /**
     * Does not check app, so before init it passes null and the default false flag to initSearch.
     */
    public Maia enableAIoTSearch() {
        LogUtils.d("enableAIoTSearch");
        AIoTSearchService searchService = RouteProvider.getInstance().getService(AIoTSearchService.class);
        if (searchService != null) {
            searchService.initSearch(app, isDebug);
        } else {
            LogUtils.e("AIoT搜索组件为扩展组件，请单独依赖");
        }
        return this;
    }


    /**
     * Takes no config and needs no app; the overload below passes an APMConfig to initAPM instead.
     */
    public Maia enableAPM() {
        LogUtils.d("enableAPM");
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        if (apmService != null) {
            apmService.initAPM();
        } else {
            LogUtils.e("enableAPM|fails|apmService==null");
        }
        return this;
    }

    public Maia enableConfig() {
        LogUtils.d("enableConfig");
        if (app == null) {
            LogUtils.e("enableConfig|fails|app==null");
            return this;
        }
        ConfigService configService = RouteProvider.getInstance().getService(ConfigService.class);
        if (configService != null) {
            configService.initConfig(app);
        } else {
            LogUtils.e("enableConfig|fails|ConfigService==null");
        }
        return this;
    }

    /**
     * dbName is passed on to initDao without any check.
     */
    public Maia enableDB(String dbName) {
        if (app == null) {
            LogUtils.e("enableDB|fails|app==null");
            return this;
        } else {
            doEnableDB(app, dbName);
        }
        return this;
    }

    public Maia enableDRouter() {
        LogUtils.d("enableDRouter");
        if (app == null) {
            LogUtils.e("enableDRouter|fails|app==null");
            return this;
        }
        DRouterService dRouterService = RouteProvider.getInstance().getService(DRouterService.class);
        if (dRouterService != null) {
            dRouterService.initDRouter(app);
        } else {
            LogUtils.e("enableDRouter|fails|dRouterService==null");
        }
        return this;
    }

    /**
     * The Boolean parameter shadows the isDebug field, so this gate uses the caller's value and
     * not the one given to init. A null argument fails when it is unboxed at the !isDebug test.
     */
    public Maia enableDebugKit(Boolean isDebug) {
        LogUtils.d("enableDebugKit");
        if (app == null) {
            LogUtils.e("enableDebugKit|fails|app==null");
            return this;
        } else if (!isDebug) {
            LogUtils.v("enableDebugKit|fails|isDebug==false,不启动调试工具");
            return this;
        }
        DebugKitService debugKitService = RouteProvider.getInstance().getService(DebugKitService.class);
        if (debugKitService != null) {
            debugKitService.initDebugKit(app);
        } else {
            LogUtils.e("enableDebugKit|fails|debugKitService==null|调试组件为扩展组件，请单独依赖");
        }
        return this;
    }

    public Maia enableDxc() {
        if (app == null) {
            LogUtils.e("enableDxc|fails|app==null");
            return this;
        }
        DxcService dxcService = RouteProvider.getInstance().getService(DxcService.class);
        if (dxcService != null) {
            dxcService.initDxc(app);
        } else {
            LogUtils.e("enableDxc|fails|DxcService==null");
        }
        return this;
    }

    /**
     * The boolean parameter shadows the field, so FacePro gets the caller's flag and not the one
     * stored by init.
     */
    public Maia enableFacePro(boolean isDebug) {
        LogUtils.d("enableFacePro");
        if (app == null) {
            LogUtils.e("enableFacePro|fails|app==null");
            return this;
        }
        FaceProService faceProService = RouteProvider.getInstance().getService(FaceProService.class);
        if (faceProService != null) {
            faceProService.initFacePro(isDebug);
        } else {
            LogUtils.e("enableFacePro|fails|FaceProService==null");
        }
        return this;
    }

    /**
     * Has no app check. Common headers are merged into the config before the ApiService is built,
     * and HttpManager is initialized only when the factory returns a service.
     */
    public Maia enableHttp(HttpConfig config) {
        appendCommonParams(config);
        ApiService apiService = ApiServiceFactory.getDefaultApiService(app, config);
        if (apiService != null) {
            HttpManager.getInstance().init(app, apiService);
        } else {
            LogUtils.e("enableHttp|fails|ApiService==null");
        }
        return this;
    }

    public Maia enableIDMAuth() {
        LogUtils.d("enableIDMAuth");
        IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
        if (authService != null) {
            // initAuth runs before checkAccessToken, so the token check uses the debug setting
            // given here.
            authService.initAuth(isDebug);
            authService.checkAccessToken(null);
        } else {
            LogUtils.e("IDM登录SDK组件为扩展组件，请单独依赖");
        }
        return this;
    }

    /**
     * Unlike the other methods this one calls enableIFlyAudio on the service rather than an init
     * method.
     */
    public Maia enableIFlyAudio() {
        LogUtils.d("enableIFlyAudio");
        if (app == null) {
            LogUtils.e("enableIFlyAudio|fails|app==null");
            return this;
        }
        IFlyService ifly = RouteProvider.getInstance().getService(IFlyService.class);
        if (ifly != null) {
            ifly.enableIFlyAudio(app);
        } else {
            LogUtils.e("enableIFlyAudio|fails|AudioService==null");
        }
        return this;
    }

    public Maia enableImage(ImageConfig config) {
        LogUtils.d("enableImage");
        if (app == null) {
            LogUtils.e("enableImage|fails|app==null");
            return this;
        }
        ImageService imageService = RouteProvider.getInstance().getService(ImageService.class);
        if (imageService != null) {
            imageService.initImage(app, config);
        } else {
            LogUtils.e("enableImage|fails|imageService==null");
        }
        return this;
    }

    /**
     * openLog is called only after initLogr, and only when isLog is true; if isLog is false the
     * component is set up but its log is not opened.
     */
    public Maia enableLogr(boolean isLog) {
        LogUtils.d("enableLogr");
        if (app == null) {
            LogUtils.e("enableLogr|fails|app==null");
            return this;
        }
        LogrService logrService = RouteProvider.getInstance().getService(LogrService.class);
        if (logrService != null) {
            logrService.initLogr(app);
            if (isLog) {
                logrService.openLog();
            }
        } else {
            LogUtils.e("enableLogr|fails|LogrService==null");
        }
        return this;
    }

    public Maia enableNFC() {
        if (app == null) {
            LogUtils.e("enableNFC|fails|app==null");
            return this;
        }
        NFCService nfcService = RouteProvider.getInstance().getService(NFCService.class);
        if (nfcService != null) {
            nfcService.initNFC(app);
        } else {
            LogUtils.e("enableNFC|fails|NFCService==null");
        }
        return this;
    }

    public Maia enablePush() {
        LogUtils.d("enablePush");
        IPushService pushService = RouteProvider.getInstance().getService(IPushService.class);
        if (pushService != null) {
            // The debug mode is set before init, so it is already in place while the push service
            // starts.
            pushService.setDebugMode(isDebug);
            pushService.init(app);
        } else {
            LogUtils.e("enablePush|fails|pushService==null|消息推送组件为扩展组件，请单独依赖");
        }
        return this;
    }

    /**
     * enableBasic already calls this during init, so calling it again calls startSitracker a
     * second time.
     */
    public Maia enableSitracker() {
        LogUtils.d("enableSitracker");
        SitrackerService sitrackerService = RouteProvider.getInstance().getService(SitrackerService.class);
        if (sitrackerService != null) {
            sitrackerService.startSitracker();
        } else {
            LogUtils.e("Sitracker为扩展组件，请单独依赖");
        }
        return this;
    }

    /**
     * Uses the StatisticsConfig.create() default for callers that pass no config.
     */
    public Maia enableStatistics() {
        return enableStatistics(StatisticsConfig.create());
    }

    public Maia enableStatistics(StatisticsConfig config) {
        LogUtils.d("enableStatistics");
        if (app == null) {
            LogUtils.e("enableStatistics|fails|app==null");
            return this;
        }
        StatisticsService statisticsService = RouteProvider.getInstance().getService(StatisticsService.class);
        if (statisticsService != null) {
            statisticsService.initStat(app, config);
        } else {
            LogUtils.e("enableStatistics|fails|statisticsService==null");
        }
        return this;
    }

    public Maia enableWaterMark(WaterMarkConfig config) {
        if (app == null) {
            LogUtils.e("enableWaterMark|fails|app==null");
            return this;
        }
        WaterMarkService waterMarkService = RouteProvider.getInstance().getService(WaterMarkService.class);
        if (waterMarkService != null) {
            waterMarkService.initWaterMark(app, config);
        } else {
            LogUtils.e("enableWaterMark|fails|WaterMarkService==null");
        }
        return this;
    }

    /**
     * When the JsBridge service is present, webKitConfig must not be null, because the method
     * writes its isDebug field and reads enableX5.
     */
    public Maia enableWebKit(WebKitConfig webKitConfig) {
        if (app == null) {
            LogUtils.e("enableWebKit|fails|app==null");
            return this;
        }
        JsBridgeService jsb = RouteProvider.getInstance().getService(JsBridgeService.class);
        if (jsb != null) {
            // The config's own debug value is overwritten with the flag from init before
            // initWebkit reads it.
            webKitConfig.isDebug = isDebug;
            jsb.initWebkit(webKitConfig, app);
            // X5 is switched on only after initWebkit, and only when the config asks for it.
            if (webKitConfig.enableX5) {
                jsb.enableX5(app);
            }
        } else {
            LogUtils.e("enableWebKit|fails|JsBridgeService==null");
        }
        return this;
    }

    /**
     * Must be called before the enable methods. Calling it again replaces app and isDebug and runs
     * enableBasic again, so Sitracker is started again too.
     */
    public Maia init(Application app, boolean is_debug) {
        this.app = app;
        this.isDebug = is_debug;
        return enableBasic();
    }

    /**
     * Passes the object to RouteProvider to be injected, which needs the RouteProvider.init done
     * in enableBasic.
     */
    public void inject(Object thiz) {
        RouteProvider.getInstance().inject(thiz);
    }

    public Maia enableAPM(APMConfig config) {
        LogUtils.d("enableAPM");
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        if (apmService != null) {
            apmService.initAPM(config);
        } else {
            LogUtils.e("enableAPM|fails|apmService==null");
        }
        return this;
    }

    /**
     * Overload that also passes a host and a sync callback to the DRouter service.
     */
    public Maia enableDRouter(String host, DRouterService.SyncDataCallback callback) {
        LogUtils.d("enableDRouter");
        if (app == null) {
            LogUtils.e("enableDRouter|fails|app==null");
            return this;
        }
        DRouterService dRouterService = RouteProvider.getInstance().getService(DRouterService.class);
        if (dRouterService != null) {
            dRouterService.initDRouter(app, host, callback);
        } else {
            LogUtils.e("enableDRouter|fails|dRouterService==null");
        }
        return this;
    }

    /**
     * Passes a full FaceProConfig to the service instead of the boolean the other overload uses.
     */
    public Maia enableFacePro(FaceProConfig config) {
        LogUtils.d("enableFacePro");
        if (app == null) {
            LogUtils.e("enableFacePro|fails|app==null");
            return this;
        }
        FaceProService faceProService = RouteProvider.getInstance().getService(FaceProService.class);
        if (faceProService != null) {
            faceProService.initFacePro(config);
        } else {
            LogUtils.e("enableFacePro|fails|FaceProService==null");
        }
        return this;
    }

    /**
     * Overload that passes an int type with the callback instead of a host; the service decides
     * what the value means.
     */
    public Maia enableDRouter(int intType, DRouterService.SyncDataCallback callback) {
        LogUtils.d("enableDRouter");
        if (app == null) {
            LogUtils.e("enableDRouter|fails|app==null");
            return this;
        }
        DRouterService dRouterService = RouteProvider.getInstance().getService(DRouterService.class);
        if (dRouterService != null) {
            dRouterService.initDRouter(app, intType, callback);
        } else {
            LogUtils.e("enableDRouter|fails|dRouterService==null");
        }
        return this;
    }
}
