package com.calsalia.app.maia.network.biz.response;

import io.reactivex.disposables.Disposable;

/**
 * 内部回调
 *
 * @param <T>
 */
public interface CallBack<T> {
    /**
     * 成功时回调
     *
     * @param data 数据
     */
    void onSucceed(T data);

    /**
     * 开始
     *
     * @param d
     */
    void onBefore(Disposable d);

    /**
     * 失败时回调
     *
     * @param e 错误
     */
    void onFailed(Exception e);

    /**
     * Final notification, with no data; HttpCallBackAdapter forwards it to
     * HttpResponseListener.onComplete.
     */
    void onComplete();
}
