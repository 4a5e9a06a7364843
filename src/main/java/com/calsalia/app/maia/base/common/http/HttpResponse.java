/*
 * Logging implementation of HttpResponseListener that writes each request event through LogUtils
 * and takes no other action; subclasses can override single callbacks.
 */
package com.calsalia.app.maia.base.common.http;

import com.calsalia.app.maia.base.util.LogUtils;

import io.reactivex.disposables.Disposable;

/**
 * 打印日志的请求回调
 */
public class HttpResponse<T> implements HttpResponseListener<T> {

  @Override
  public void onStart(Disposable disposable) {
    LogUtils.d("onStart|" + disposable.isDisposed());
  }

  @Override
  public void onProgress(ProgressEvent progressEvent) {
    LogUtils.d("onProgress|" + progressEvent.progress + "|" + progressEvent.total
        + "|" + progressEvent.done);
  }

  @Override
  public void onCancel(String url) {
    LogUtils.d("onCancel|" + url);
  }

  @Override
  public void onComplete() {
    LogUtils.d("onComplete");
  }

  @Override
  public void onSucceed(T success) {
    // Logs only the runtime class name of the result, not its contents, and dereferences success,
    // so it expects a non-null value.
    LogUtils.d("onSucceed|" + success.getClass().getName());
  }

  @Override
  public void onFailed(Exception error) {
    LogUtils.e(error.getMessage(), error);
  }
}
