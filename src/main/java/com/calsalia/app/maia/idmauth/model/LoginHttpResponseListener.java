/*
 * Turns raw HTTP results into the three callbacks that subclasses implement. Transport errors
 * become onFailure, and a ResponseData with code "1" becomes onSuccess. Code "2" with a
 * LoginInfoBean skip URL starts risk verification: it reports triggerRiskAuth, calls
 * onAuthentication, starts the riskPageDuration timer and opens the URL through JsBridgeService.
 * The page listener it registers ends that timer when the page finishes or fails. Every other
 * outcome reaches onFailure with a fixed or server-supplied code.
 */
package com.calsalia.app.maia.idmauth.model;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.http.HttpResponseAdapter;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;
import com.calsalia.app.maia.idmauth.beans.ResponseData;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public abstract class LoginHttpResponseListener<T> extends HttpResponseAdapter<T> {
    /**
     * 进度
     */
    private int currentLoadingProgress = 0;

    @Override
    public void onFailed(Exception e) {
        // Only ResponseException carries a server code and message; any other exception is
        // reported as 500.
        if (e instanceof ResponseException) {
            ResponseException sce = (ResponseException) e;
            onFailure(sce.getCode(), sce.getMessage());
        } else {
            onFailure("500", "服务器内部错误");
        }
    }

    @Override
    public void onSucceed(T t) {
        // A null result also fails this instanceof test and ends in the 204 branch.
        if (t instanceof ResponseData) {
            ResponseData responseData = (ResponseData) t;
            if (TextUtils.equals("1", responseData.getCode())) {
                onSuccess(t);
            } else if (TextUtils.equals("2", responseData.getCode())) {
                // Code 2 without a LoginInfoBean payload, or with an empty skip URL, is reported
                // as 404 instead of opening a page.
                if ((responseData.getData() instanceof LoginInfoBean) && !TextUtils.isEmpty(((LoginInfoBean) responseData.getData()).getSkipUrl())) {
                    LoginInfoBean loginInfoBean = (LoginInfoBean) responseData.getData();
                    //统计Track上报：[触发无痕人机验证]
                    Map<String, Object> analyticsParamsMap = new HashMap<>();
                    analyticsParamsMap.put("riskPageUrl", loginInfoBean.getSkipUrl());// 风控页面地址
                    IDMAuthAnalyticsManager.getInstance().track("triggerRiskAuth", analyticsParamsMap);
                    onAuthentication();
                    JsBridgeService jsBridgeService = RouteProvider.getInstance().getService(JsBridgeService.class);
                    IDMAuthAnalyticsManager.getInstance().beginEventDuration("riskPageDuration");
                    // The listener is registered before openPage so it is in place when the page
                    // begins reporting progress.
                    jsBridgeService.setCurrentPageProgressListener(new IPageProgress() {
                        @Override
                        public void onPageStarted(IMaiaWebView webView, String url) {

                        }

                        @Override
                        public void onPageFinished(IMaiaWebView iWebView, String url) {
                            // Reads the last value stored by onPageProgressChanged; a finish
                            // reported while progress is below 100 is ignored, and the timer keeps
                            // running.
                            if (LoginHttpResponseListener.this.currentLoadingProgress == 100) {
                                // The bundled 404 asset page counts as a load error and goes
                                // through onPageError with code 404.
                                if (TextUtils.equals(url, "file:///android_asset/404.html")) {
                                    onPageError(iWebView, 404, "您访问的页面不存在", url, "");
                                } else {
                                    Map<String, Object> analyticsParamsMap = new HashMap<>();
                                    //统计Track上报：[成功打开无痕风控页面]
                                    analyticsParamsMap.put("riskPageUrl", url);
                                    // Only the first end call after the begin reports, because it
                                    // removes the stored start.
                                    IDMAuthAnalyticsManager.getInstance().endEventDuration("riskPageDuration", analyticsParamsMap);
                                }
                            }
                        }

                        @Override
                        public void onPageProgressChanged(IMaiaWebView iWebView, int progress) {
                            LoginHttpResponseListener.this.currentLoadingProgress = progress;
                        }

                        @Override
                        public void onReceivedTitle(IMaiaWebView iWebView, String title) {

                        }

                        @Override
                        public void onPageError(IMaiaWebView iWebView, int errorCode, String description, String failingUrl, String message) {
                            //统计Track上报：[打开风控页面失败]
                            Map<String, Object> analyticsParamsMap = new HashMap<>();
                            analyticsParamsMap.put("riskPageUrl", failingUrl);// 无痕风控页面
                            analyticsParamsMap.put("code", errorCode);// 错误码
                            analyticsParamsMap.put("message", description + "," + message);// 错误描述
                            // track writes idmAppKey and account into this same map, so the
                            // duration report below carries them along with code, message and the
                            // timeSection it adds.
                            IDMAuthAnalyticsManager.getInstance().track("openRiskPageFailure", analyticsParamsMap);

                            //统计Track上报：无痕风控页面加载时长
                            IDMAuthAnalyticsManager.getInstance().endEventDuration("riskPageDuration", analyticsParamsMap);
                        }
                    });
                    jsBridgeService.openPage(null, loginInfoBean.getSkipUrl());
                } else {
                    onFailure("404", "未找到风控页面");
                }
            } else {
                onFailure(responseData.getCode(), responseData.getMessage());
            }
        } else {
            onFailure("204", "无内容");
        }
    }


    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, String message);

    public abstract void onAuthentication();
}
