/*
 * Singleton entry point for face recognition sessions that adds no model checks beyond the common
 * ones. start turns away overlapping sessions, sets the product type to recognition, registers the
 * caller's callback and then runs the base flow.
 */
package com.calsalia.app.maia.facepro.manager;

import android.app.Application;

import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.config.FPProductType;

/**
 * @Description: 人脸识别
 */
public class FaceProRecognitionManager extends FaceProBaseManager {
    /**
     * Holder idiom: the instance is created through class initialization on the first get().
     */
    public static class Holder {
        private static final FaceProRecognitionManager mInstance = new FaceProRecognitionManager();

        private Holder() {
        }
    }

    public static FaceProRecognitionManager get() {
        return FaceProRecognitionManager.Holder.mInstance;
    }

    @Override
    public String checkModel(Application application, FaceProModel model) {
        return null;
    }

    /**
     * 开始
     */
    public void start(FaceProModel model, FaceProService.FaceProCallback callback) {
        if (isInitDoing(callback)) {
            return;
        }
        // Set before the base start, whose init-success path stamps the start time on
        // getProductType().
        FPEnvSettings.getInstance().initProductType(FPProductType.recognition);
        addCallback(callback);
        start(model);
    }

    private FaceProRecognitionManager() {
    }
}
