package com.calsalia.app.maia.device.msa;

import androidx.annotation.Keep;

/**
 * Receives the result of MsaKits.getDeviceIds. onSuccess fires only when the SDK supplier reports
 * support.
 */
@Keep
public interface IMaiaIdentifierListener {

    /**
     * 获取成功
     *
     * @param idSupplier idSupplier
     */
    @Keep
    void onSuccess(IMaiaIdSupplier idSupplier);

    /**
     * 获取失败
     *
     * @param code 代码
     * @param msg 返回信息
     */
    @Keep
    void onError(int code, String msg);
}
