package com.calsalia.app.maia.sharp.env;

/**
 * A Sharp environment set in code; when set it wins over the app's MAIA_ENV.
 */
public class SharpEnvSettings {

    private static volatile SharpEnvSettings mInstance;

    private SharpEnvironmentType mModuleEnv;

    /**
     * When set, reports go to this base instead of the environment's.
     */
    private String mCustomBaseUri;

    private SharpEnvSettings() {}

    public static SharpEnvSettings getInstance() {
        if (mInstance == null) {
            synchronized (SharpEnvSettings.class) {
                if (mInstance == null) {
                    mInstance = new SharpEnvSettings();
                }
            }
        }
        return mInstance;
    }

    public SharpEnvironmentType getModuleEnv() {
        return mModuleEnv;
    }

    public void setModuleEnv(SharpEnvironmentType moduleEnv) {
        mModuleEnv = moduleEnv;
    }

    public String getCustomBaseUri() {
        return mCustomBaseUri;
    }

    public void setCustomBaseUri(String customBaseUri) {
        mCustomBaseUri = customBaseUri;
    }
}
