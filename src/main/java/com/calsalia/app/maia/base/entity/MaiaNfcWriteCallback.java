package com.calsalia.app.maia.base.entity;

/**
 * The result of an NFC write.
 */
public interface MaiaNfcWriteCallback {
    void onSuccess();

    void onFail(int errCode, String errMsg);
}
