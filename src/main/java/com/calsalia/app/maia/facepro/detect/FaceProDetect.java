/*
 * Starts a face detection for a model and reports its outcome through FaceProDetectCallback.
 */
package com.calsalia.app.maia.facepro.detect;

import com.calsalia.app.maia.base.entity.FaceProModel;

/**
 * @Description: 人脸识别 service接口
 */
public interface FaceProDetect {

    void detect(FaceProModel model, FaceProDetectCallback callback);
}
