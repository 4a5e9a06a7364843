/*
 * An ARouter provider for WeChat invoice selection. A ChooseInvoiceCallback is set, then a
 * WechatkitInvoiceReq is sent. The callback hears whether the page opened and which
 * WechatkitCardItemInfo invoices were chosen.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.entity.WechatkitCardItemInfo;
import com.calsalia.app.maia.base.entity.WechatkitInvoiceReq;

import java.util.List;

/**
 * WeChat invoice selection.
 */
public interface WechatkitService extends IProvider {
    /**
     * sendChooseInvoiceReq takes no callback of its own; the results go to the one given here.
     */
    void setChooseInvoiceCallback(ChooseInvoiceCallback callback);

    void sendChooseInvoiceReq(WechatkitInvoiceReq req);

    interface ChooseInvoiceCallback {
        void onOpenPageSuccess();

        void onOpenPageFail(int status, String des);

        void onWXInvoiceSelected(List<WechatkitCardItemInfo> selectInvoiceList);
    }
}
