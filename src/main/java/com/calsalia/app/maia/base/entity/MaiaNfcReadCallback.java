package com.calsalia.app.maia.base.entity;

/**
 * The result of an NFC read.
 */
public interface MaiaNfcReadCallback {
    void onRead(NfcBean nfcBean);

    void onFail(int errCode, String errMsg);
}
