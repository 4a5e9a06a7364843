/*
 * Builds the HTTP stack and request settings during lazy init. initNetwork wraps an OkHttp builder
 * with NBSOkHttp3Instrumentation and hands the client to RxHttp. It then fills AppConfig with the
 * base URL, environment, user agent and an error listener; a 401 reported to that listener opens
 * the /home/dialog route through ARouter.
 */
package app.init.task;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.core.CoreApplication;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.common.util.AppUtil;
import app.common.util.DeviceUtil;
import app.config.AppConfig;
import app.config2.ApiConfig;
import app.network.error.ErrorInfo;
import app.network.error.ErrorListener;
import app.startup.StartupTask;
import app.common.util.SpUtils;
import rxhttp.RxHttp;
import rxhttp.wrapper.cookie.CookieStore;

import network.httpdns.HttpDnsResolver;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * 网络请求
 */
public class NetInitTask extends StartupTask {

    @Override
    public void onLazyInit(Application context) {
        super.onLazyInit(context);
        initNetwork();
    }

    public final void initNetwork() {
        // Cookies persist in an RxHttpCookie entry under the external cache directory.
        File cacheFile = new File(CoreApplication.getInstance().getExternalCacheDir(), "RxHttpCookie");
        // Connect, read and write each time out after 10 seconds. The pool keeps up to 5 idle
        // connections for 10 minutes, DNS goes through HttpDnsResolver, and NO_PROXY ignores any
        // system proxy.
        RxHttp.init(NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder()
                        .cookieJar(new CookieStore(cacheFile))
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .connectionPool(new ConnectionPool(5, 10, TimeUnit.MINUTES))
                        .dns(HttpDnsResolver.getInstance())
                        .proxy(Proxy.NO_PROXY))
                , false);
        AppConfig.getInstance().enabled = true;
        AppConfig.getInstance().setApiBaseUrl("https://" + SpUtils.getString("xdj_current_host", ApiConfig.getHost()));
        AppConfig.getInstance().env = ApiConfig.getEnvironment();
        String appVersion = AppUtil.getVersionName(CoreApplication.getInstance());
        String systemVersion = DeviceUtil.getOsVersion();
        // For version 3.2.0 on Android 13 this yields "3.2.0 Android/13".
        AppConfig.getInstance().setUserAgent(appVersion + " Android/" + systemVersion);
        AppConfig.getInstance().setSource("App");
        AppConfig.getInstance().setChannelCode("");
        AppConfig.getInstance().setHttpConfig(new ErrorListener() {
            @Override
            public void handleError(ErrorInfo errorInfo) {
                // The constant-first equals lets a null errorCode simply fail to match; every
                // other code is ignored here.
                if ("401".equals(errorInfo.errorCode)) {
                    showHomeDialog();
                }
            }
        });

    }

    @Override
    public String getName() {
        return "NetInitial";
    }

    public final void showHomeDialog() {
        ARouter.getInstance().build("/home/dialog").navigation();
    }
}
