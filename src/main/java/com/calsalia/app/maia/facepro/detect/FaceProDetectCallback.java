package com.calsalia.app.maia.facepro.detect;

import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;

/**
 * @Description: 人脸识别 service接口回调
 */
public interface FaceProDetectCallback {
    //识别成功
    void onSuccess(FaceProCodeModel codeModel);

    //识别失败
    void onFail(FaceProCodeModel codeModel);

    //识别中断
    void onInterrupt(FaceProCodeModel codeModel);
}
