/*
 * Supplies one process-wide OkHttp client for every API call. Holder creates the HttpClient
 * singleton, and getClient builds the underlying OkHttpClient lazily on the first send. That
 * client has a 10 s connect timeout, 30 s read and write timeouts, TLS backed by the platform's
 * default trust store, and an EncryptInterceptor given the field name "body". send enqueues each
 * request asynchronously; if building the client failed, it reports the failure straight to the
 * callback instead.
 */
package com.welvetec.opendoor.net;

import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.welvetec.opendoor.network.interceptor.EncryptInterceptor;

/**
 * 构建okhttp请求类
 *
 */
public class HttpClient {

    private OkHttpClient client;
    private static final String TAG = "a";
    private static int connectTimeoutMs = 10*1000;
    private static int readWriteTimeoutMs = 30*1000;
    /**
     *
     * 采用单例模式
     *
     */
    public static class Holder{
        public static HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance(){
        return Holder.instance;
    }

    private HttpClient() {
    }

    private OkHttpClient getClient() {

        // Double-checked locking: the outer check avoids taking the lock once the client is built,
        // and the inner check stops two threads that both saw null from building twice. If
        // building throws, client stays null, so the next send tries again.
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    try{
                        client = buildClient(new OkHttpClient());
                    }catch(Exception e){
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage(),e);
                    }
                }
            }
        }

        return client;
    }

    public void send(Request request,final Callback callback) {
        OkHttpClient cli = getClient();
        if (cli != null) {
            cli.newCall(request).enqueue(callback);
        } else if (callback != null) {
            // This runs on the caller's thread with a null Call. HttpApiService's callback never
            // reads the call and turns this into error code -99.
            callback.onFailure(null, new IOException("OkHttpClient init failure"));
        }
    }


    private OkHttpClient buildClient(OkHttpClient client) {

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is cast to X509TrustManager below, and the same object goes
            // to both sslContext and sslSocketFactory.
            TrustManager trustManager = trustManagerFactory.getTrustManagers()[0];
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            OkHttpClient.Builder builder = client.newBuilder();
            OkHttpClient cli = builder
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(readWriteTimeoutMs,TimeUnit.MILLISECONDS)
                    .readTimeout(readWriteTimeoutMs, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManager)
                    .addInterceptor(new EncryptInterceptor(new String[]{"body"}, null, null))
                    .build();

            return cli;
        } catch (Throwable throwable) {
            // rethrow never returns; writing "throw" here only satisfies the compiler. The
            // original exception, checked or not, propagates to getClient unwrapped.
            throw rethrow(throwable);
        }
    }

    // 不包装直接抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
