/*
 * Builds signed HTTP requests and routes their outcomes to ApiCallback methods on the main thread.
 * observeGet and observePost attach headers from buildSecurityHeaders, which combines common
 * headers, config or gateway headers, a timestamp-and-nonce signature and an RSA-wrapped AES key.
 * The subscribe methods then check connectivity, subscribe, and give the disposable to the
 * callback. Successes go to handleResponse or onSuccess; failures go through deliverError to
 * deliverResult, which tells the AppConfig listener before the callback. Request time comes from
 * correctedTime, which shifts the phone clock by the offset saved in TimeSync.
 */
package app.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.wii.core.CoreApplication;

import androidx.lifecycle.LifecycleOwner;

import app.common.util.AppUtil;
import app.common.util.DeviceUtil;
import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.common.util.crypto.AesUtil;
import app.common.util.crypto.DigestUtil;
import app.common.util.crypto.RandomKeyUtil;
import app.common.util.crypto.RsaUtil;
import app.config.AppConfig;
import app.config.TimeSync;
import app.network.callback.ApiCallback;
import app.network.error.ErrorConverter;
import app.network.error.ErrorInfo;
import app.network.error.HeaderProvider;
import app.concurrent.TaskExecutors;

import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.rxjava.rxlife.Scope;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import rxhttp.wrapper.exception.HttpStatusCodeException;

import rxhttp.RxHttp;
import rxhttp.RxHttpAbstractBodyParam;
import rxhttp.RxHttpFormParam;
import rxhttp.RxHttpNoBodyParam;
import rxhttp.RxHttpSignedJsonRequest;
import rxhttp.wrapper.callback.OutputStreamFactory;
import rxhttp.wrapper.entity.Progress;

public class NetRequests {
    /**
     * One shared instance is handed to every no-network failure, so any change to its fields
     * carries over to later failures.
     */
    public static ErrorInfo noNetworkResult = new ErrorInfo("1", "暂无网络连接，请稍候再试");

    /**
     * Turns each Progress event into onProgress(percent, current size, total size); with a null
     * callback it does nothing.
     */
    public static Consumer<Progress> toSuccessConsumer(ApiCallback<?> callback) {
        return progressResult -> {
            if (callback != null) {
                callback.onProgress(progressResult.getProgress(), progressResult.getCurrentSize(), progressResult.getTotalSize());
            }
        };
    }

    public static RxHttpFormParam formParams(String url) {
        return RxHttp.postForm(url);
    }

    public static RxHttpSignedJsonRequest jsonParams(String url) {
        return RxHttp.postSignedJson(url);
    }

    /**
     * Activity生命周期绑定，自动取消请求
     */
    public static void subscribeLifecycle(Observable<String> result,
                                          LifecycleOwner lifecycle,
                                          ApiCallback callback,
                                          String url) {
        // Checked before subscribing: when offline the request is never sent, onSubscribe is not
        // called, and the shared no-network error is posted to the main thread.
        if (!NetUtils.isNetworkConnected()) {
            TaskExecutors.runOnMain(() -> deliverResult(callback, noNetworkResult, url));
            return;
        }
        if (result == null) {
            return;
        }
        Disposable disposable;
        if (lifecycle != null) {
            // Bound through RxLife to the owner's lifecycle so the subscription ends with it;
            // observeGet and observePost already switch to the main thread, so both handlers run
            // there.
            disposable = ((ObservableLife) result
                    .as(RxLife.as(lifecycle)))
                    .subscribe((Consumer<String>) body -> {
                        deliverSuccess(callback, body, url);
                    }, (Consumer<Throwable>) e -> {
                        deliverError(callback, e, url);
                    });
        } else {
            disposable = result.subscribe(body -> {
                deliverSuccess(callback, body, url);
            }, e -> {
                deliverError(callback, e, url);
            });
        }
        if (callback != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Same flow as subscribeLifecycle, but binds to an RxLife Scope instead of a LifecycleOwner.
     */
    public static void subscribeRx(Observable<String> result,
                                   Scope rxFragment,
                                   ApiCallback callback,
                                   String url) {
        if (!NetUtils.isNetworkConnected()) {
            TaskExecutors.runOnMain(() -> deliverResult(callback, noNetworkResult, url));
            return;
        }
        if (result == null) {
            return;
        }
        Disposable disposable;
        if (rxFragment != null) {
            disposable = ((ObservableLife) result
                    .as(RxLife.as(rxFragment)))
                    .subscribe((Consumer<String>) body -> {
                        deliverSuccess(callback, body, url);
                    }, (Consumer<Throwable>) e -> {
                        deliverError(callback, e, url);
                    });
        } else {
            disposable = result.subscribe(body -> {
                deliverSuccess(callback, body, url);
            }, e -> {
                deliverError(callback, e, url);
            });
        }
        if (callback != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Order of failure handling: the AppConfig listener sees the error first, then showError runs
     * for encrypted callbacks with a message, then onFailure and a log line. A null result reaches
     * only the listener. callback must be non-null, since its encrypted flag is read in every
     * case.
     */
    public static void deliverResult(ApiCallback callback,
                                     ErrorInfo result,
                                     String url) {
        if (AppConfig.getInstance().getHttpConfig() != null)
            AppConfig.getInstance().getHttpConfig().handleError(result);
        if (callback.encrypted && result != null && !TextUtils.isEmpty(result.errorMsg)) {
            result.showError();
        }

        if (result != null) {
            callback.onFailure(result);
            LogUtils2.logWithTag("apiData", result.toString(), "url:" + url);
        }
    }

    /**
     * Converts the throwable; then, for HTTP status errors on callbacks that have an aesKey,
     * replaces the message with resp.msg from the AES-decrypted error body. If decrypting or
     * parsing fails, the exception is only logged and the converted message stays.
     */
    public static void deliverError(ApiCallback callback,
                                    Throwable e,
                                    String url) {
        ErrorInfo result = ErrorConverter.toErrorInfo(e);
        if (e instanceof HttpStatusCodeException) {
            HttpStatusCodeException error = (HttpStatusCodeException) e;
            try {
                if (!TextUtils.isEmpty(callback.aesKey)) {
                    String errorJson = AesUtil.decrypt(error.getResult(), callback.aesKey);
                    String msg = JSON.parseObject(errorJson).getJSONObject("resp").getString("msg");
                    result.errorMsg = msg;
                }
            } catch (Exception ex) {
                LogUtils2.error(ex.toString());
            }
        }
        deliverResult(callback, result, url);
    }

    /**
     * A non-empty body goes through handleResponse together with the url; a null or empty body
     * skips it and goes straight to onSuccess.
     */
    public static void deliverSuccess(ApiCallback callback,
                                      String body,
                                      String url) {
        if (!TextUtils.isEmpty(body)) {
            callback.handleResponse(body, url);
        } else {
            callback.onSuccess(body);
        }
    }

    /**
     * Adds the same security headers that observeGet adds, for requests that are downloaded
     * instead of read as text; a null request is ignored.
     */
    public static void addSignedHeaders(RxHttpNoBodyParam request,
                                        String method,
                                        String url,
                                        String encryptKey) {
        if (request == null) {
            return;
        }
        ArrayMap<String, String> headers = buildSecurityHeaders(method, url, encryptKey);
        for (String key : headers.keySet()) {
            // Header values left null, such as config fields never set, are skipped rather than
            // sent.
            if (headers.get(key) != null) {
                request.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * Downloads a GET response, passing the second argument to asDownload as its target, with
     * progress reported on the main thread; the request address comes from request itself.
     * callback must be non-null because its aesKey is read first, and errors are delivered with a
     * null url.
     */
    public static void requestString(RxHttpNoBodyParam request,
                                     String url,
                                     ApiCallback<String> callback) {

        addSignedHeaders(request, "GET", request.getUrl(), callback.aesKey);
        Disposable disposable = request.asDownload(url, AndroidSchedulers.mainThread(), toSuccessConsumer(callback))
                .subscribe(body -> {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                }, e -> {
                    deliverError(callback, e, null);
                });
        if (callback != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Same as requestString, but the body is written through the given OutputStreamFactory, and
     * the result is typed by it.
     */
    public static <T> void requestObject(RxHttpNoBodyParam request,
                                         OutputStreamFactory<T> parser,
                                         ApiCallback<T> callback) {

        addSignedHeaders(request, "GET", request.getUrl(), callback.aesKey);

        Disposable disposable = request.asDownload(parser, AndroidSchedulers.mainThread(), toSuccessConsumer(callback))
                .subscribe(body -> {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                }, e -> {
                    deliverError(callback, e, null);
                });
        if (callback != null) {
            callback.onSubscribe(disposable);
        }
    }

    /**
     * Base device and app headers; buildHeaders adds to them, and a gateway map may overwrite
     * matching keys.
     */
    public static ArrayMap<String, String> buildCommonHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");
        headers.put("Device-Model", DeviceUtil.getDeviceModel());
        headers.put("App-Platform", "Android");
        headers.put("App-Version", AppUtil.getVersionName(CoreApplication.getInstance()));
        headers.put("OS-Version", DeviceUtil.getOsVersion());
        return headers;
    }

    /**
     * The signed path drops "/c4-openapi", so a path "/c4-openapi/user/info" is signed as
     * "/user/info". The exact timestamp and nonce used in the signature are also sent as headers,
     * along with App-Id.
     */
    public static ArrayMap<String, String> buildSignedHeaders(String method, String url) {
        ArrayMap<String, String> headers = buildHeaders();
        Uri uri = Uri.parse(url);
        String timestamp = timestamp();
        String nonce = RandomKeyUtil.randomString(32);
        String signature = buildSignature(method, uri.getPath().replace("/c4-openapi", ""), timestamp, nonce);
        headers.put("Signature", signature);
        headers.put("TimeStamp", timestamp);
        headers.put("Nonce", nonce);
        headers.put("App-Id", AppConfig.getInstance().getAppId());
        return headers;
    }

    /**
     * 矫正的时间
     */
    public static long correctedTime() {
        long serverTime = TimeSync.getInstance().getServerTime();
        long phoneTime = TimeSync.getInstance().getPhoneTime();
        long nowPhoneTime = System.currentTimeMillis();
        // Example: saved server time 1,000,000, saved phone time 990,000 and now 995,000 give
        // 1,000,000 + 5,000 - 200 = 1,004,800 ms. With nothing saved both are 0, and the result is
        // the phone clock minus 200 ms.
        long time = serverTime + (nowPhoneTime - phoneTime) - 200;
        return time;
    }

    public static ArrayMap<String, String> buildSecurityHeaders(String method, String url, String aesKey) {
        ArrayMap<String, String> headers = buildSignedHeaders(method, url);
        // Wraps the per-request AES key with the configured RSA public key to form the
        // Security-Key header.
        headers.put("Security-Key", RsaUtil.encrypt(aesKey, AppConfig.getInstance().getRsaPublicKey()));
        return headers;
    }

    public static String buildSignature(String method, String uri, String timestamp, String nonce) {
        // Concatenated with no separators, for example "GET" + "/user/info" + "1004800" + nonce +
        // app secret; the digest is upper-cased, then RSA-encrypted with the public key.
        String signData = method + uri + timestamp + nonce + AppConfig.getInstance().getAppSecret();
        signData = DigestUtil.digest(signData).toUpperCase();
        signData = RsaUtil.encrypt(signData, AppConfig.getInstance().getRsaPublicKey());
        return signData;
    }

    public static String timestamp() {
        //时间戳(毫秒)
        long time = correctedTime();
        return "" + time;
    }

    public static ArrayMap<String, String> buildHeaders() {
        ArrayMap<String, String> headers = buildCommonHeaders();
        //网关信息
        HeaderProvider gateway = AppConfig.getInstance().getHeaderConfig();
        // A gateway map that is non-null and non-empty is added over the common headers in place
        // of all the defaults below; otherwise the defaults come from AppConfig and stored tokens.
        if (gateway == null || gateway.getHeader() == null || gateway.getHeader().isEmpty()) {
            //封装默认请求头信息
            headers.put("User-Agent", AppConfig.getInstance().getUserAgent());
            headers.put("Source", AppConfig.getInstance().getSource());
            headers.put("User-Source", "PMS");
            headers.put("Registration-Id", AppConfig.getInstance().getRegistrationId());
            headers.put("Channel-Code", AppConfig.getInstance().getChannelCode());
            headers.put("x-gaia-api-key", AppConfig.getInstance().getGaiaApiKey());
            headers.put("Content-Type", "application/json");
            // Authorization is sent only when an access token has been stored, as "Bearer "
            // followed by the token.
            String token = SpUtils.getString("accessToken", "");
            if (!TextUtils.isEmpty(token)) {
                headers.put("Authorization", "Bearer " + token);
            }
            String ossToken = SpUtils.getString("ossToken", null);
            if (!TextUtils.isEmpty(ossToken)) {
                headers.put("OSS-Token", ossToken);
            }

            String deviceId = DeviceUtil.getDeviceId(CoreApplication.getInstance());
            if (!TextUtils.isEmpty(deviceId)) {
                headers.put("Device-Id", deviceId);
            }
        } else {
            //使用网关提供的请求头信息
            headers.putAll(gateway.getHeader());
        }
        return headers;
    }

    public static Observable<String> observeGet(RxHttpNoBodyParam request, String aesKey) {
        String method = "GET";
        // Headers, including timestamp and nonce, are fixed here when the observable is built,
        // before subscribeLifecycle or subscribeRx checks the network.
        ArrayMap<String, String> headers = buildSecurityHeaders(method, request.getUrl(), aesKey);
        for (String key : headers.keySet()) {
            if (headers.get(key) != null) {
                request.addHeader(key, headers.get(key));
            }
        }
        // observeOn moves delivery to the main thread, so the success and error handlers in the
        // subscribe methods run there.
        return request.asString().observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> observePost(RxHttpAbstractBodyParam<?, ?> request, String aesKey) {
        // With an aesKey, the key and the RSA public key are added as request parameters before
        // signing; the signature covers method, path, time and nonce, not the body.
        if (!TextUtils.isEmpty(aesKey)) {
            request.add("aesKey", aesKey);
            request.add("rsaPublicKey", AppConfig.getInstance().getRsaPublicKey());
        }
        String method = "POST";
        ArrayMap<String, String> headers = buildSecurityHeaders(method, request.getUrl(), aesKey);
        for (String key : headers.keySet()) {
            if (headers.get(key) != null) {
                request.addHeader(key, headers.get(key));
            }
        }
        return request.asString().observeOn(AndroidSchedulers.mainThread());
    }
}
