/*
 * Singleton entry point for face verification sessions. start follows the same guard, product
 * type, callback and base start order as recognition, with verify as the product type.
 */
package com.calsalia.app.maia.facepro.manager;

import android.app.Application;
import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.config.FPProductType;

/**
 * @Description: 人脸识别
 */
public class FaceProVerifyManager extends FaceProBaseManager {
    /**
     * Holder idiom: the instance is created through class initialization on the first get().
     */
    public static class Holder {
        private static final FaceProVerifyManager mInstance = new FaceProVerifyManager();

        private Holder() {
        }
    }

    public static FaceProVerifyManager get() {
        return Holder.mInstance;
    }

    @Override
    public String checkModel(Application application, FaceProModel model) {
        //如果是 ocr阿里人脸
        if (model.type == FaceProModel.FaceType.ocraliface) {
            return null;
        }
        if (TextUtils.isEmpty(model.certName)) {
            return "姓名不能为空";
        }
        if (TextUtils.isEmpty(model.certNo)) {
            return "身份证号不能为空";
        }
        return null;
    }

    /**
     * 开始
     */
    public void start(FaceProModel model, FaceProService.FaceProCallback callback) {
        if (isInitDoing(callback)) {
            return;
        }
        FPEnvSettings.getInstance().initProductType(FPProductType.verify);
        addCallback(callback);
        start(model);
    }

    private FaceProVerifyManager() {
    }
}
