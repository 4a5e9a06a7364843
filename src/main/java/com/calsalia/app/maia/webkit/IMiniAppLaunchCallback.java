/*
 * Callback for the start, failure and full load of a mini app.
 */
package com.calsalia.app.maia.webkit;

public interface IMiniAppLaunchCallback {
    //进入小程序开始
    void onStart();

    void onFail(String code, String msg);

    //完全加载完成
    void onSuccess();
}
