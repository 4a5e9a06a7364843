package app.net;

import app.network.callback.ApiCallback;

import g.o.j_2;

import l.v.a.h_2;

import w.j0.c.c;
import w.j0.h.w_2;
import w.j0.h.y_2;
import w.j0.h.z;

/**
 * 网络请求Helper
 */
public class HttpHelper {

    public static void getString(String url,
                                 String aesKey,
                                 ApiCallback<String> callback) {
        NetRequests.requestString(w_2.q(url), aesKey, callback);
    }

    /**
     * Progress goes to onProgress, and no connectivity check is made here, unlike the subscribe
     * paths.
     */
    public static <T> void getObject(String url,
                                     c<T> parser,
                                     ApiCallback<T> callback) {
        NetRequests.requestObject(w_2.q(url), parser, callback);
    }

    /**
     * Sends a GET signed with callback.aesKey; with a null activity the request is tied to no
     * lifecycle.
     */
    public static void postLifecycle(j_2 appCompatActivity,
                                     String url,
                                     ApiCallback callback) {
        NetRequests.subscribeLifecycle(NetRequests.observeGet(w_2.q(url), callback.aesKey), appCompatActivity, callback, url);
    }

    public static void postRx(h_2 rxFragment,
                              String url,
                              ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observeGet(w_2.q(url), callback.aesKey), rxFragment, callback, url);
    }

    /**
     * Unbound request; cancel it through the disposable passed to callback.onSubscribe.
     */
    public static void post(String url,
                            ApiCallback callback) {
        postLifecycle(null, url, callback);
    }

    /**
     * 以Activity生命周期进行绑定，自动取消请求
     */
    public static void requestLifecycle(j_2 appCompatActivity,
                                        z params,
                                        ApiCallback callback) {
        // The URL from params.t() is used both for the signature and for logging.
        NetRequests.subscribeLifecycle(NetRequests.observePost(params, callback.aesKey), appCompatActivity, callback, params.t());
    }

    /**
     * Form-params variant of requestRx, bound to the fragment.
     */
    public static void requestRxForm(h_2 rxFragment,
                                     y_2 params,
                                     ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observePost(params, callback.aesKey), rxFragment, callback, params.t());
    }

    public static void requestRx(h_2 rxFragment,
                                 z params,
                                 ApiCallback callback) {
        NetRequests.subscribeRx(NetRequests.observePost(params, callback.aesKey), rxFragment, callback, params.t());
    }

    /**
     * callback must be non-null, since its aesKey is read before subscribing.
     */
    public static void request(z params,
                               ApiCallback callback) {
        NetRequests.subscribeLifecycle(NetRequests.observePost(params, callback.aesKey), null, callback, params.t());
    }
}
