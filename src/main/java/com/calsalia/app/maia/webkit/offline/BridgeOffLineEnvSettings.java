package com.calsalia.app.maia.webkit.offline;

/**
 * The offline-package server environment set at start (WebKitConfig.fastAppEnv, an int; -1 =
 * follow the app's environment) and read back as a BridgeOffLineRequestType (null = follow the
 * app's environment).
 */
public class BridgeOffLineEnvSettings {

    private static final BridgeOffLineEnvSettings INSTANCE = new BridgeOffLineEnvSettings();

    private BridgeOffLineRequestType moduleEnv;

    public static BridgeOffLineEnvSettings getInstance() {
        return INSTANCE;
    }

    public void setModuleEnv(int env) {
        this.moduleEnv = BridgeOffLineRequestType.typeOfValue(String.valueOf(env));
    }

    public BridgeOffLineRequestType getModuleEnv() {
        return moduleEnv;
    }
}
