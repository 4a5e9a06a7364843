/*
 * One request's callbacks. onStart hands over the RxJava Disposable; disposing it ends the
 * request. Outcomes arrive as a typed success, an Exception, or a cancel with the url. Progress
 * events come through the inherited onProgress.
 */
package com.calsalia.app.maia.base.common.http;

import io.reactivex.disposables.Disposable;

/**
 * Callbacks of one request made through HttpService.
 */
public interface HttpResponseListener<T> extends HttpProgressListener {

    void onStart(Disposable disposable);

    void onCancel(String url);

    void onComplete();

    void onSucceed(T success);

    void onFailed(Exception error);
}
