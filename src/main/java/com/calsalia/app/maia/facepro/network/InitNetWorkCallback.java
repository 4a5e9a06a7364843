package com.calsalia.app.maia.facepro.network;

import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;

/**
 * @description: 调用初始化接口回调
 */
public interface InitNetWorkCallback {
    /**
     * 成功
     */
    void onSuccess(FaceProModel model, FaceProCodeModel codeModel);

    /**
     * 失败
     */
    void onFailed(FaceProModel model, FaceProCodeModel codeModel);
}
