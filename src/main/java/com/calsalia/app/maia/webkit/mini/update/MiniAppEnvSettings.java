package com.calsalia.app.maia.webkit.mini.update;

/**
 * The mini-app server environment set at start (WebKitConfig.miniAppEnv, an int; -1 = follow the
 * app's environment) and read back as a MiniAppRequestType (null = follow the app's environment).
 */
public class MiniAppEnvSettings {

    private static final MiniAppEnvSettings INSTANCE = new MiniAppEnvSettings();

    private MiniAppRequestType moduleEnv;

    public static MiniAppEnvSettings getInstance() {
        return INSTANCE;
    }

    public void setModuleEnv(int env) {
        this.moduleEnv = MiniAppRequestType.typeOfValue(String.valueOf(env));
    }

    public MiniAppRequestType getModuleEnv() {
        return moduleEnv;
    }
}
