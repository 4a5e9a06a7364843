/*
 * Per-request options for the HTTP layer, built through static factories. The create variants keep
 * the request bound to the screen lifecycle and make the loading view non-cancelable. The
 * createUnbind variants detach it from the lifecycle and let the user cancel the loading view.
 * Both send JSON parameters and turn off breakpoint download.
 */
package com.calsalia.app.maia.base.common.http;

import android.view.View;

public class HttpOpt {
  /**
   * 是否解除与界面生命周期的绑定
   */
  public boolean cancelbindLife;

  /**
   * 是否以JSON格式提交参数
   */
  public boolean isJsonParams;

  /**
   * 请求是否显示LoadingView
   */
  public boolean showLoading;

  /**
   * loading 是否可以取消
   */
  public boolean loadingCancelable;

  /**
   * 自定义的LoadingView
   */
  public View loadingView;

  /**
   * 是否开启断点续传
   */
  public boolean isBreakpointDown;

  /**
   * Shows the loading view by default.
   */
  public static HttpOpt create() {
    return create(true);
  }

  public static HttpOpt createUnbind() {

    return createUnbind(true);
  }

  public static HttpOpt create(boolean isShowLoading) {
    HttpOpt httpOpt = new HttpOpt();
    httpOpt.cancelbindLife = false;
    httpOpt.isJsonParams = true;
    httpOpt.showLoading = isShowLoading;
    httpOpt.loadingCancelable = false;
    httpOpt.isBreakpointDown = false;

    // loadingView stays null here, so a caller that wants a custom view sets it afterwards.
    return httpOpt;
  }

  public static HttpOpt createUnbind(boolean isShowLoading) {
    HttpOpt httpOpt = new HttpOpt();
    httpOpt.cancelbindLife = true;
    httpOpt.isJsonParams = true;
    httpOpt.showLoading = isShowLoading;
    httpOpt.loadingCancelable = true;
    httpOpt.isBreakpointDown = false;

    return httpOpt;
  }
}
