/*
 * Builds the OkHttpClient for the network layer from an HttpConfig. createDefaultOkHttpClient
 * reads timeouts, cache, logging, SSL and parameter settings, then runs a fixed sequence of
 * helpers that each modify the same OkHttpClient.Builder: optional disk cache, a
 * parameter-injecting interceptor, user interceptors, optional logging as a network interceptor,
 * user network interceptors, a timeout interceptor and an optional trust setup. The finished
 * client comes from an instrumentation helper rather than builder.build().
 */
package com.calsalia.app.maia.network.biz.core;

import android.content.Context;
import android.os.Environment;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.base.common.http.HttpLogLevel;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.interceptor.HttpLoggingInterceptor;
import com.calsalia.app.maia.network.biz.interceptor.TimeoutInterceptor;
import com.calsalia.app.maia.network.common.config.NetworkConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@NBSInstrumented
/**
 * 创建OKHttpClient
 */
public class Client {
    private Context mContext;

    public Client(Context context) {
        // Keeps only the application context, so an Activity passed in is not retained; it is used
        // only to locate the cache directory.
        mContext = context.getApplicationContext();
    }

    /**
     * 添加缓存策略
     *
     * @param builder  OkHttpClient构建器
     * @param isEnable isEnableCache
     */
    private void addCache(OkHttpClient.Builder builder, boolean isEnable) {
        if (isEnable) {
            File cacheFile = createDefaultCacheFile(mContext);
            // NetworkConfig.CACHE_SIZE is the byte limit passed to OkHttp's Cache, which evicts
            // older entries once the directory grows past it.
            Cache cache = createCache(cacheFile, NetworkConfig.CACHE_SIZE);
            builder.cache(cache);
        }
    }

    /**
     * 添加请求拦截器
     *
     * @param builder      OkHttpClient构建器
     * @param interceptors setInterceptors
     */
    private void addInterceptors(OkHttpClient.Builder builder, List<Interceptor> interceptors) {
        // A null or empty list adds nothing; otherwise interceptors are added in list order, which
        // is the order they run for each call.
        if (null != interceptors && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

    }

    /**
     * 添加日志拦截器
     *
     * @param builder  OkHttpClient构建器
     * @param logLevel 拦截器级别
     */
    private void addLogInterceptors(OkHttpClient.Builder builder, boolean boolLog, HttpLogLevel logLevel) {
        // Added as a network interceptor only when logging is enabled. logLevel.name() must match an
        // HttpLoggingInterceptor.Level constant, or valueOf throws IllegalArgumentException.
        if (boolLog) {
            builder.addNetworkInterceptor(creatHttpLogging(logLevel));
        }
    }

    /**
     * 添加网络拦截器
     *
     * @param builder             OkHttpClient构建器
     * @param networkInterceptors setNetworkInterceptors
     */
    private void addNetworkInterceptors(OkHttpClient.Builder builder, List<Interceptor> networkInterceptors) {
        // Network interceptors run only for requests that reach the network, so they are skipped
        // for responses served from the cache enabled above.
        if (null != networkInterceptors && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
    }

    /**
     * 关闭SSL校验时，使用系统默认的证书和主机名校验
     *
     * @param builder OkHttpClient构建器
     */
    private void addSSLVerifier(OkHttpClient.Builder builder, boolean isSSLVerityEnable) {
        // Runs only when the flag is false: the socket factory is then built on the platform's
        // default X509 trust manager and the HttpsURLConnection default hostname verifier is set.
        // Any exception is only logged at info level and client construction continues.
        if (!isSSLVerityEnable) {
            try {
                X509TrustManager trustManager = getTrustManager();
                builder.sslSocketFactory(getSSLSocketFactory(trustManager), trustManager);
                builder.hostnameVerifier(getHostnameVerifier());
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
    }

    /**
     * 网络超时处理
     *
     * @param builder OkHttpClient构建器
     */
    private void addTimeoutInterceptor(OkHttpClient.Builder builder) {
        // As the last application interceptor it runs innermost, after injected params and user
        // interceptors have already changed the request.
        builder.addInterceptor(new TimeoutInterceptor());
    }

    /**
     * 获取OkHttp的日志拦截器
     *
     * @param level 拦截器日志级别
     * @return creatHttpLogging
     */
    private HttpLoggingInterceptor creatHttpLogging(HttpLogLevel level) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return logging;
    }

    /**
     * OkHttp的缓存实例
     *
     * @param cacheDir  cacheFile地址
     * @param cacheSize 缓存大小
     * @return new Cache();
     */
    private Cache createCache(File cacheDir, Long cacheSize) {
        return new Cache(cacheDir, cacheSize);
    }

    /**
     * 创建缓存文件夹
     *
     * @param context mContext
     * @return cacheFile
     */
    private File createDefaultCacheFile(Context context) {
        File cacheFile;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // With external storage mounted the cache goes under the external root; for example
            // package com.x.app gives Android/data/com.x.app/cache there. Otherwise the internal
            // cache directory is used.
            String cachePath = Environment.getExternalStorageDirectory()
                    .getPath();
            cacheFile = new File(cachePath,
                    "Android/data/" + context.getPackageName() + "/cache");
        } else {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    /**
     * 获取系统默认的HostnameVerifier
     *
     * @return HostnameVerifier
     */
    private HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * 初始化OkHttp请求的Builder
     *
     * @param timeoutCall    网络请求最大调用时间 0 为不设置
     * @param timeoutConnect 设置连接超时时间
     * @param timeoutRead    设置读取超时时间
     * @param timeoutWrite   设置写的超时时间
     * @return new OkHttpClient.Builder()
     */
    private OkHttpClient.Builder getOkHttpBuilder(long timeoutCall, long timeoutConnect, long timeoutRead, long timeoutWrite) {
        // All four timeouts are in seconds, and OkHttp treats 0 as no limit, so timeoutCall 0
        // leaves the whole call unbounded while timeoutConnect 15 gives a 15-second connect limit.
        return new OkHttpClient.Builder()
                .callTimeout(timeoutCall, TimeUnit.SECONDS)
                .connectTimeout(timeoutConnect, TimeUnit.SECONDS)
                .readTimeout(timeoutRead, TimeUnit.SECONDS)
                .writeTimeout(timeoutWrite, TimeUnit.SECONDS);
    }

    /**
     * 获取请求使用的SSLSocketFactory
     *
     * @param trustManager getTrustManager()
     * @return SSLSocketFactory
     */
    private SSLSocketFactory getSSLSocketFactory(TrustManager trustManager) {
        SSLSocketFactory ssfFactory;
        try {
            //获取加密套件
            SSLContext sslContext = SSLContext.getInstance("SSL");
            //配置
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // 创建SSLSocketFactory
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked exceptions from SSLContext are rethrown unchecked, and addSSLVerifier
            // catches and logs them.
            throw new RuntimeException(e);
        }
        return ssfFactory;
    }

    /**
     * 管理网络的证书信任
     *
     * @return 系统默认的X509TrustManager，信任证书管理器类
     */
    private X509TrustManager getTrustManager() {
        try {
            // 信任证书管理器类
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trusted certificate store.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager found; if none exists, the IllegalStateException
            // below is thrown and addSSLVerifier catches it.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 为OkHttp配置公共参数
     *
     * @param builder OkHttpClient构建器
     * @param headerParams   请求的header参数
     * @param urlParams      请求的url参数
     * @param bodyParams     请求的body参数
     */
    private void injectParams(OkHttpClient.Builder builder, Map<String, String> headerParams, Map<String, String> urlParams, Map<String, String> bodyParams) {
        // The interceptor is always added, even when all three maps are null or empty; each
        // non-empty map is handed to its matching builder method.
        InjectParamsInterceptor.Builder injectParamsBuilder = new InjectParamsInterceptor.Builder();
        if (null != headerParams && !headerParams.isEmpty()) {
            injectParamsBuilder.addParamsMapToHeader(headerParams);
        }
        if (null != urlParams && !urlParams.isEmpty()) {
            injectParamsBuilder.addUrlParamsMapToUrl(urlParams);
        }
        if (null != bodyParams && !bodyParams.isEmpty()) {
            injectParamsBuilder.addParamsMapToBody(bodyParams);
        }
        builder.addInterceptor(injectParamsBuilder.build());
    }

    /**
     * 获取默认的OKHttpClient对象
     *
     * @return OKHttpClient
     */
    public OkHttpClient createDefaultOkHttpClient(HttpConfig httpConfig) {
        boolean isEnableCache = httpConfig.cacheEnable;
        boolean isEnableLog = httpConfig.loggerEnable;
        boolean isSSLVerityEnable = httpConfig.isSSLVerityEnable;
        HttpLogLevel logLevel = httpConfig.logLevel;
        Map<String, String> headerParams = httpConfig.headerParams;
        Map<String, String> urlparams = httpConfig.urlParams;
        Map<String, String> bodyParams = httpConfig.bodyParams;
        List<Interceptor> interceptors = httpConfig.interceptors;
        List<Interceptor> networkInterceptors = httpConfig.networkInterceptors;
        // The builder is created first with the timeouts, and every helper below modifies this
        // same builder in turn.
        OkHttpClient.Builder builder = getOkHttpBuilder(httpConfig.timeoutCall, httpConfig.timeoutConnect, httpConfig.timeoutRead, httpConfig.timeoutWrite);
        // Application interceptors run in the order added: injected params, then user
        // interceptors, then the timeout interceptor. User interceptors therefore
        // already see the injected params.
        addCache(builder, isEnableCache);
        injectParams(builder, headerParams, urlparams, bodyParams);
        addInterceptors(builder, interceptors);
        addLogInterceptors(builder, isEnableLog, logLevel);
        addNetworkInterceptors(builder, networkInterceptors);
        addTimeoutInterceptor(builder);
        // Applied last, but it changes socket and hostname settings rather than the interceptor
        // chain, so its position does not affect interceptor order.
        addSSLVerifier(builder, isSSLVerityEnable);
        // The client is produced by the instrumentation helper's builderInit from the fully
        // configured builder instead of by builder.build().
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }
}
