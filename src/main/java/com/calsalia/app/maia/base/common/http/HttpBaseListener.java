/*
 * Callbacks for one HTTP request's lifecycle: start with its Disposable, cancel by URL,
 * completion, success with a result, or failure.
 */
package com.calsalia.app.maia.base.common.http;

import io.reactivex.disposables.Disposable;

public interface HttpBaseListener<T> {

  void onStart(Disposable disposable);

  void onCancel(String url);

  void onComplete();

  void onSucceed(T t);

  void onFailed(Exception e);
}
