/*
 * Process-wide singleton holding the chosen environment, the FaceProConfig, the current product
 * type and one SDK listener. FPEnvType.get and FPSharp read from it. The getters create lazy
 * defaults: a config is created on first access, and the product type falls back to verify with a
 * fresh flow id. initProductType starts a flow by stamping a new flow id and a start time onto the
 * chosen product type.
 */
package com.calsalia.app.maia.facepro.config;

import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.facepro.aiot.FaceProSdkListener;

import java.util.UUID;

public class FPEnvSettings {

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked lock of
     * getInstance.
     */
    private static volatile FPEnvSettings mInstance;

    private FPEnvType mModuleEnv;//模块环境
    private FaceProConfig mConfig;
    private FaceProSdkListener faceProSdkListener;

    private FPProductType productType;//类型

    private FPEnvSettings() {

    }

    /**
     * The inner null check stops two threads that both pass the outer check from creating two
     * instances.
     */
    public static FPEnvSettings getInstance() {
        if (mInstance == null) {
            synchronized (FPEnvSettings.class) {
                if (mInstance == null) {
                    mInstance = new FPEnvSettings();
                }
            }
        }
        return mInstance;
    }

    public static String generateUUID() {
        // A random UUID has 36 characters; removing its 4 hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public void setModuleEnv(FPEnvType mModuleEnv) {
        this.mModuleEnv = mModuleEnv;
    }

    public FPEnvType getModuleEnv() {
        return mModuleEnv;
    }

    public void setFaceProConfig(FaceProConfig config) {
        mConfig = config;
    }

    public FaceProConfig getFaceProConfig() {
        if (mConfig == null) {
            // When no config was set, a default one is created and kept, so later calls return
            // that same object.
            mConfig = FaceProConfig.create();
        }
        return mConfig;
    }

    public FPProductType getProductType() {
        if (productType == null) {
            // This fallback sets only the flow id and no start time, so getStartTime keeps
            // whatever value the constant already had.
            productType = FPProductType.verify.setFlowId(generateUUID());
        }
        return productType;
    }

    public void initProductType(FPProductType productType) {
        // This writes onto the shared enum constant itself, so a second call replaces the flow id
        // and start time of the earlier flow.
        this.productType = productType.setFlowId(generateUUID()).setStartTime(System.currentTimeMillis());
    }

    public void addFaceProImageCallback(FaceProSdkListener imageCallback) {
        // Only one listener is held; a new call replaces the previous one.
        faceProSdkListener = imageCallback;
    }

    public FaceProSdkListener getFaceProSdkListener() {
        return faceProSdkListener;
    }
}
