/*
 * Maps a face type to a new detector instance on each call, choosing between the Ali and Longfor
 * managers.
 */
package com.calsalia.app.maia.facepro.detect;

import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.facepro.aiot.FaceProLongforDetectManager;
import com.calsalia.app.maia.facepro.ali.FaceProAliDetectManager;

/**
 * @Description: 按人脸类型创建人脸识别 service
 */
public class FaceProDetectBuild {

    public static FaceProDetect create(FaceProModel.FaceType faceType) {
        if (faceType == FaceProModel.FaceType.aliface) {
            return new FaceProAliDetectManager();
        } else if (faceType == FaceProModel.FaceType.longforface) {
            return new FaceProLongforDetectManager();
        } else {
            // Any other type, including auto, ocraliface and null, falls back to the Ali detector.
            return new FaceProAliDetectManager();
        }
    }
}
