/*
 * No-op implementation of HttpResponseListener, so a caller can subclass it and override only the
 * callbacks it needs, such as onSucceed or onFailed.
 */
package com.calsalia.app.maia.base.common.http;

import io.reactivex.disposables.Disposable;

/**
 * 空实现的请求回调
 */
public class HttpResponseAdapter<T> implements HttpResponseListener<T> {

  @Override
  public void onStart(Disposable disposable) {

  }

  @Override
  public void onProgress(ProgressEvent progressEvent) {

  }

  @Override
  public void onCancel(String url) {

  }

  @Override
  public void onComplete() {

  }

  @Override
  public void onSucceed(T success) {

  }

  @Override
  public void onFailed(Exception error) {

  }
}
