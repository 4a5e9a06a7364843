package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 签字板服务
 */
public interface SignaturePadService extends IProvider {

    void openPage(Context context, String watermark, String ext1, String ext2);

    void registerCallback(SignatureCallback callback);

    /**
     * 签字结果回调: the saved image path, or the failure message
     */
    interface SignatureCallback {
        void onResult(String path);

        void onFail(String message);
    }
}
