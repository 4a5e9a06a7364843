/*
 * Holds the two parameters of a WeChat invoice request. build stores its orderCode argument as
 * shopId, and both getters turn a null or empty value into an empty string.
 */
package com.calsalia.app.maia.base.entity;

import android.text.TextUtils;

/**
 *  微信发票的接口请求参数
 */
public class WechatkitInvoiceReq {
    /**
     * 要插入卡券的卡券 cardId
     */
    private String cardId;

    private String shopId;

    public static WechatkitInvoiceReq build(String orderCode, String cardId) {
        WechatkitInvoiceReq req = new WechatkitInvoiceReq();
        req.shopId=orderCode;
        req.cardId=cardId;
        return req;
    }

    public String getCardId() {
        return TextUtils.isEmpty(cardId) ? "" : cardId;
    }

    public String getShopId() {
        return TextUtils.isEmpty(shopId) ? "" : shopId;
    }
}
