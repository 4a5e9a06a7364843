/*
 * Exposes face detection as a routed service. Both initFacePro overloads end by storing a
 * FaceProConfig in the FPEnvSettings singleton, and recognition and verify pass the model and
 * callback straight to the singleton recognition or verify manager. init does nothing, so
 * configuration reaches FPEnvSettings only through initFacePro.
 */
package com.calsalia.app.maia.facepro;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.FaceProService;
import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.facepro.config.FPEnvSettings;
import com.calsalia.app.maia.facepro.manager.FaceProRecognitionManager;
import com.calsalia.app.maia.facepro.manager.FaceProVerifyManager;

@Route(path = "/maia_facepro/service/facepro")
public class FaceProServiceImpl implements FaceProService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void initFacePro(boolean isDebug) {
        // Builds a default config with only the debug flag set, then delegates to the config
        // overload so both entry points store it the same way.
        FaceProConfig config = FaceProConfig.create();
        config.isDebug = isDebug;
        initFacePro(config);
    }

    @Override
    public void recognition(FaceProModel faceProModel, FaceProCallback faceProCallback) {
        FaceProRecognitionManager.get().start(faceProModel, faceProCallback);
    }

    @Override
    public void verify(FaceProModel faceProModel, FaceProCallback faceProCallback) {
        FaceProVerifyManager.get().start(faceProModel, faceProCallback);
    }

    @Override
    public void initFacePro(FaceProConfig config) {
        FPEnvSettings.getInstance().setFaceProConfig(config);
    }
}
