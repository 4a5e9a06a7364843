package com.calsalia.app.maia.base.common.http;

import m.b.a0.b;

/**
 * Callbacks for one request, typed by the success result T.
 */
public interface HttpBaseListener<T> {

  void onStart(b disposable);

  void onCancel(String url);

  void onComplete();

  void onSucceed(T t);

  void onFailed(Exception e);
}
