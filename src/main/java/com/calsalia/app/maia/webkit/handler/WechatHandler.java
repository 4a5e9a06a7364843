/*
 * Opens the WeChat invoice chooser for the "wechat" bridge's /invoice path and returns the picked
 * invoices to the page. handler stores the message in mMessage, and openWXInvoicePage then reads
 * its QuickJS flag from there, so mMessage must be set before that call. openWXInvoicePage
 * registers a callback on the routed WechatkitService and then sends a request built from shopId
 * and cardId. Open failures go to the "callback" function and selections go to "selectCallback".
 */
package com.calsalia.app.maia.webkit.handler;

import com.calsalia.app.maia.base.biz.service.WechatkitService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.WechatkitCardItemInfo;
import com.calsalia.app.maia.base.entity.WechatkitInvoiceReq;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信发票handler
 *
 */
public class WechatHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "wechat";
    private static final String INVOICE = "/invoice";   // 发票

    private WeakReference<IMaiaWebView> mWebViewReference;
    private Message mMessage;

    public WechatHandler(IMaiaWebView maiaWebview) {
        mWebViewReference = new WeakReference<>(maiaWebview);
    }

    @Override
    public boolean handler(Message message) {
        // Returns false for a null message, a collected web view, an empty query or any path other
        // than /invoice, and true once the invoice page has been requested.
        if (message == null) {
            return false;
        }
        mMessage = message;
        IMaiaWebView maiaWebView = mWebViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        Map<String, String> params = message.getQueryMap();
        if (params == null || params.isEmpty()) {
            return false;
        }
        String path = message.getPath();
        switch (path) {
            case INVOICE:
                openWXInvoicePage(maiaWebView, message.getQueryMap());
                break;
            default:
                return false;
        }

        return true;
    }


    /**
     * 开启微信发票选择页
     */
    private void openWXInvoicePage(final IMaiaWebView maiaWebView, Map<String, String> params) {
        // Without the service, this method only logs the missing build dependency and returns, so
        // the page receives no callback.
        WechatkitService wxService = RouteProvider.getInstance().getService(WechatkitService.class);
        if (null == wxService) {
            LogUtils.e("Can not find " + "\"com.calsalia.app.maia.wechatkit:maia-wechatkit: ${xxx}\"" + " in your build.gradle");
            return;
        }
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        // The callback is registered before the request is sent, so the service already holds it
        // when results come back.
        wxService.setChooseInvoiceCallback(new WechatkitService.ChooseInvoiceCallback() {
            @Override
            public void onOpenPageSuccess() {

            }

            @Override
            public void onOpenPageFail(int status, String des) {
                // Open failures go to "callback". The status is passed on as reported, and the
                // text comes from WechatStatus, so an unmapped code gets "未知错误". The QuickJS flag
                // is taken from the message that opened the page.
                BridgeUtil.requestJsMethod(maiaWebView, params.get("callback"), null
                        , status, WechatStatus.typeOfValue(status).message(), invokeFromQuickJs);
            }

            @Override
            public void onWXInvoiceSelected(List<WechatkitCardItemInfo> selectInvoiceList) {
                // Each selected invoice becomes a map of cardId, encryptCode and appID. Two
                // invoices give a data list with two maps, and an empty selection sends an empty
                // list with the success status.
                List<Map<String, String>> invoiceData = new ArrayList<>();
                Map<String, String> invoiceInfo;
                for (WechatkitCardItemInfo invoice : selectInvoiceList) {
                    invoiceInfo = new HashMap<>();
                    invoiceInfo.put("cardId", invoice.getCardId());
                    invoiceInfo.put("encryptCode", invoice.getEncryptCode());
                    invoiceInfo.put("appID", invoice.getAppId());
                    invoiceData.add(invoiceInfo);
                }

                Map<String, Object> data = new HashMap<>();
                data.put("data", invoiceData);
                BridgeUtil.requestJsMethod(maiaWebView, params.get("selectCallback"),
                        data, WechatStatus.SUCCESS.status(), WechatStatus.SUCCESS.message(), invokeFromQuickJs);
            }
        });

        // shopId and cardId are passed as found in the query, null when missing.
        WechatkitInvoiceReq invoiceRequest = WechatkitInvoiceReq.build(
                params.get("shopId"), params.get("cardId"));
        wxService.sendChooseInvoiceReq(invoiceRequest);
    }
}
