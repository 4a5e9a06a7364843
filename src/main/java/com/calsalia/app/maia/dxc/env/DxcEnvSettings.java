/*
 * Process-wide holder for a manually chosen DxcRequestType, created lazily with double-checked
 * locking on a volatile field; DxcRequestType.get prefers this value whenever it is non-null.
 */
package com.calsalia.app.maia.dxc.env;

public class DxcEnvSettings {

    private static volatile DxcEnvSettings mInstance;
    
    /**
     * Null until setModuleEnv runs; null means "use the configured app environment".
     */
    private DxcRequestType mModuleEnv;

    private DxcEnvSettings() {}

    public static DxcEnvSettings getInstance() {
        if (mInstance == null) {
            synchronized (DxcEnvSettings.class) {
                if (mInstance == null) {
                    mInstance = new DxcEnvSettings();
                }
            }
        }
        return mInstance;
    }

    public DxcRequestType getModuleEnv() {
        return mModuleEnv;
    }

    public void setModuleEnv(DxcRequestType moduleEnv) {
        mModuleEnv = moduleEnv;
    }
}
