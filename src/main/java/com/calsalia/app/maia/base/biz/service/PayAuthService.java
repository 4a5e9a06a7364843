/*
 * An ARouter provider that opens a payment authorisation dialog for a trade number and token. The
 * outcome comes back through PayAuthCallBack as a cancel, a failed commit or load, or success with
 * a data string.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The payment authorisation dialog.
 */
public interface PayAuthService extends IProvider {
    /**
     * systype is passed through as a plain string alongside the trade number and token; callBack
     * receives whichever outcome the dialog reaches.
     */
    void openPayAuthDialog(String tradeNo, String token, String systype, PayAuthCallBack callBack);

    interface PayAuthCallBack {
        void cancel();

        /**
         * A failed commit and a failed load each carry a message and a separate description
         * string.
         */
        void commitFailed(String message, String desc);

        void loadFailed(String message, String desc);

        void success(String data);
    }
}
