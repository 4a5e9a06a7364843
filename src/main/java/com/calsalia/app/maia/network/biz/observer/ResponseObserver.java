/*
 * Bridges an RxJava request to an HttpResponseListener, forwarding start, success, failure,
 * completion and cancel callbacks, and optionally showing a CommonLoadingView while the request
 * runs. The loading view is built once in the constructor, shown in onSubscribe and dismissed on
 * error, completion or cancel. onSubscribe also registers the observer on the default EventBus so
 * a posted RequestTag can cancel the request, and each of those ending paths unregisters it.
 * Because registration happens in onSubscribe, cancel can only arrive after the disposable has
 * been stored.
 */
package com.calsalia.app.maia.network.biz.observer;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.response.RequestTag;
import com.calsalia.app.maia.network.common.exception.ExceptionEngine;
import com.calsalia.app.maia.network.ui.CommonLoadingView;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:继承Observer观察类
 */
public class ResponseObserver<T> implements Observer<T> {
    /**
     * Stored in onSubscribe and used by cancel and onNext to stop the upstream request.
     */
    private Disposable disposable;
    private HttpResponseListener<T> mHttpListener;
    private boolean mShowLoading;
    private View mLoadingView;
    private boolean mCancelable;
    /**
     * Stays null unless the constructor built it; both helpers check for null, so without an
     * activity owner the show and dismiss calls do nothing.
     */
    private CommonLoadingView mCommonLoadingView;
    /**
     * Matched against posted RequestTag events; a null or empty tag means this request can never
     * be cancelled through the bus.
     */
    private RequestTag mRequestTag;

    public ResponseObserver(LifecycleOwner lifecycleOwner, boolean showLoading, View loadingView,
                            boolean cancelable, RequestTag requestTag, HttpResponseListener<T> httpListener) {
        mShowLoading = showLoading;
        mLoadingView = loadingView;
        mCancelable = cancelable;
        mRequestTag = requestTag;
        mHttpListener = httpListener;

        // Only an AppCompatActivity owner gets a loading view, and a finishing activity is skipped
        // so no view is created for a screen that is closing.
        if (lifecycleOwner instanceof AppCompatActivity) {
            AppCompatActivity lifecycleCompatActivity = (AppCompatActivity) lifecycleOwner;
            if (showLoading && !lifecycleCompatActivity.isFinishing()) {
                createLoadingView(lifecycleCompatActivity);
            }
        }
    }

    private void createLoadingView(Context context) {
        if (mCommonLoadingView == null) {
            mCommonLoadingView = new CommonLoadingView.Builder()
                    .setCancelable(mCancelable)
                    .setView(mLoadingView)
                    .setContext(context).build();
        }
    }

    private void dismissLoadingView() {
        LogUtils.d(String.valueOf(mShowLoading));
        // Both helpers re-check mShowLoading and the current showing state, so repeated calls on
        // several ending paths neither dismiss twice nor show twice.
        if (mCommonLoadingView != null && mShowLoading && mCommonLoadingView.isShowing()) {
            mCommonLoadingView.dismiss();
        }
    }

    private void showLoadingView() {
        LogUtils.d(String.valueOf(mShowLoading));
        if (mCommonLoadingView != null && mShowLoading && !mCommonLoadingView.isShowing()) {
            mCommonLoadingView.show();
        }
    }


    // Disposes this request when a RequestTag with the same tag is posted on the event bus.
    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.BACKGROUND)
    public void cancel(RequestTag requestTag) {
        LogUtils.d("cancel|" + (requestTag == null ? null : requestTag.getTag()) + "|"
                + (mRequestTag == null ? null : mRequestTag.getTag()));
        if (requestTag != null && mRequestTag != null && !mRequestTag.isEmpty()) {
            if (requestTag.getTag().equals(mRequestTag.getTag())) {
                // Disposing first stops further onNext or onComplete from reaching the listener,
                // so onCancel is the last callback for the request; this runs on the EventBus
                // background thread.
                disposable.dispose();
                dismissLoadingView();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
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
        showLoadingView();
        // Registering here rather than in the constructor means cancel events posted before
        // subscription are not received; the guard prevents a second registration.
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
                disposable.dispose();
                this.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(e);
        dismissLoadingView();

        if (mHttpListener != null) {
            mHttpListener.onFailed(ExceptionEngine.handleException(e));
        }

        // Unregistering on every ending path keeps the default EventBus from holding a reference
        // to this observer after the request is over.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onComplete() {
        dismissLoadingView();

        if (mHttpListener != null) {
            mHttpListener.onComplete();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
