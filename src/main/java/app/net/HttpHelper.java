/*
 * Static entry points that create RxHttp requests and pass them to NetRequests, which adds signed
 * headers and delivers results to an ApiCallback. The GET helpers either stream the body through a
 * download or read it as text, and the request helpers send a form or JSON body. Variants differ
 * only in what the subscription is tied to: a LifecycleOwner, an RxLife Scope, or nothing.
 */
package app.net;

import app.network.callback.ApiCallback;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.Scope;

import rxhttp.wrapper.callback.OutputStreamFactory;
import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;
import rxhttp.RxHttpJsonParam;

/**
 * 网络请求Helper
 */
public class HttpHelper {

    /**
     * The callback must be non-null, because its aesKey is read when the headers are signed.
     */
    public static void getString(String url,
                                 String aesKey,
                                 ApiCallback<String> callback) {
        NetRequests.requestString(RxHttp.get(url), aesKey, callback);
    }

    public static <T> void getObject(String url,
                                     OutputStreamFactory<T> parser,
                                     ApiCallback<T> callback) {
        NetRequests.requestObject(RxHttp.get(url), parser, callback);
    }

    /**
     * Sends a GET built by observeGet and binds the result to the given owner; callback.aesKey is
     * read first, so callback must not be null.
     */
    public static void postLifecycle(LifecycleOwner appCompatActivity,
                                     String url,
                                     ApiCallback callback) {
        NetRequests.subscribeLifecycle(NetRequests.observeGet(RxHttp.get(url), callback.aesKey), appCompatActivity, callback, url);
    }

    public static void postRx(Scope rxFragment,
                              String url,
                              ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observeGet(RxHttp.get(url), callback.aesKey), rxFragment, callback, url);
    }

    /**
     * Passes a null owner, so there is no lifecycle binding and the request runs until it finishes
     * or the disposable given to onSubscribe is disposed.
     */
    public static void post(String url,
                            ApiCallback callback) {
        postLifecycle(null, url, callback);
    }

    /**
     * 以Activity生命周期进行绑定，自动取消请求
     */
    public static void requestLifecycle(LifecycleOwner appCompatActivity,
                                        RxHttpJsonParam params,
                                        ApiCallback callback) {
        // The URL from params.getUrl() is used both for the signature and for logging.
        NetRequests.subscribeLifecycle(NetRequests.observePost(params, callback.aesKey), appCompatActivity, callback, params.getUrl());
    }

    public static void requestRxForm(Scope rxFragment,
                                     RxHttpFormParam params,
                                     ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observePost(params, callback.aesKey), rxFragment, callback, params.getUrl());
    }

    public static void requestRx(Scope rxFragment,
                                 RxHttpJsonParam params,
                                 ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observePost(params, callback.aesKey), rxFragment, callback, params.getUrl());
    }

    /**
     * Same as requestLifecycle with a null owner, so nothing cancels the request automatically.
     */
    public static void request(RxHttpJsonParam params,
                               ApiCallback callback) {
        NetRequests.subscribeLifecycle(NetRequests.observePost(params, callback.aesKey), null, callback, params.getUrl());
    }
}
