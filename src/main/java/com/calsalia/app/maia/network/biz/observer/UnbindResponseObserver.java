/*
 * Forwards an RxJava request's start, success, failure, completion and cancel callbacks to an
 * HttpResponseListener, without any loading view or lifecycle owner. onSubscribe stores the
 * disposable and registers on the default EventBus. A posted RequestTag whose tag matches then
 * disposes the request and reports onCancel. Error, completion and cancel each unregister the
 * observer.
 */
package com.calsalia.app.maia.network.biz.observer;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.response.RequestTag;
import com.calsalia.app.maia.network.common.exception.ExceptionEngine;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:继承Observer观察类
 */
public class UnbindResponseObserver<T> implements Observer<T> {
    private Disposable disposable;
    private HttpResponseListener<T> mHttpListener;
    /**
     * A null or empty tag means the cancel handler ignores every posted event.
     */
    private RequestTag mRequestTag;

    public UnbindResponseObserver(RequestTag requestTag, HttpResponseListener<T> httpListener) {
        mRequestTag = requestTag;
        mHttpListener = httpListener;
    }

    // Disposes this request when a RequestTag with the same tag is posted on the event bus.
    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.BACKGROUND)
    public void cancel(RequestTag requestTag) {
        LogUtils.d("cancel|" + (requestTag == null ? null : requestTag.getTag()) + "|"
                + (mRequestTag == null ? null : mRequestTag.getTag()));
        if (requestTag != null && mRequestTag != null && !mRequestTag.isEmpty()) {
            if (requestTag.getTag().equals(mRequestTag.getTag())) {
                disposable.dispose();
                // No isRegistered check is done here: EventBus only delivers this event while the
                // observer is registered, and that registration happens in onSubscribe.
                EventBus.getDefault().unregister(this);
                LogUtils.d("取消请求|" + mRequestTag.getTag());
                if (mHttpListener != null) {
                    mHttpListener.onCancel(mRequestTag.getTag());
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        if (mHttpListener != null) {
            mHttpListener.onStart(d);
        }

        // The guard keeps a second onSubscribe from registering the same observer twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onNext(T t) {
        LogUtils.d("rxjava thread: " + Thread.currentThread().getName());

        if (mHttpListener != null) {
            try {
                mHttpListener.onSucceed(t);
            } catch (Exception e) {
                // The stream is disposed and the failure is routed through onError, so the
                // listener gets onFailed and the bus registration is released; the exception is
                // logged only after that.
                disposable.dispose();
                this.onError(e);
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // The raw Throwable is passed through ExceptionEngine.handleException before it reaches
        // onFailed; unlike ResponseObserver, nothing is logged here.
        if (mHttpListener != null) {
            mHttpListener.onFailed(ExceptionEngine.handleException(e));
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onComplete() {
        if (mHttpListener != null) {
            mHttpListener.onComplete();
        }

        // Unregistering on completion releases the observer from the default EventBus once the
        // request finishes normally.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
