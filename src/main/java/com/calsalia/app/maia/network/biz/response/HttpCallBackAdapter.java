/*
 * Adapts the internal CallBack interface to an HttpResponseListener by forwarding each event, with
 * onBefore mapped to the listener's onStart. Each forward is skipped when the listener is null, so
 * a null listener turns every event into a no-op.
 */
package com.calsalia.app.maia.network.biz.response;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;

import io.reactivex.disposables.Disposable;

/**
 * CallBack 与 HttpResponseListener 适配类
 *
 * @param <T>
 */
public class HttpCallBackAdapter<T> implements CallBack<T> {
    private HttpResponseListener<T> callBack;

    private HttpCallBackAdapter(HttpResponseListener<T> callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the raw type, so callers lose the element type unless they cast.
     */
    public static <T> HttpCallBackAdapter create(HttpResponseListener<T> callBack) {
        return new HttpCallBackAdapter<>(callBack);
    }

    @Override
    public void onBefore(Disposable d) {
        if (callBack != null) {
            callBack.onStart(d);
        }
    }

    @Override
    public void onComplete() {
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    @Override
    public void onFailed(Exception e) {
        if (callBack != null) {
            callBack.onFailed(e);
        }

    }

    @Override
    public void onSucceed(T t) {
        if (callBack != null) {
            callBack.onSucceed(t);
        }
    }
}
