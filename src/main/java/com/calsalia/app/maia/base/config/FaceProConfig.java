/*
 * Settings for the identity-verification component. create returns an instance with debug off and
 * everything else unset except httpOpt.
 */
package com.calsalia.app.maia.base.config;

import com.calsalia.app.maia.base.common.http.HttpOpt;

/**
 * 实人认证组件配置；未设置的 sceneId、gaiaApiKey、faceToken 取 meta-data
 */
public class FaceProConfig {
    public boolean isDebug;
    public long sceneId;
    public String gaiaApiKey;
    public String faceToken;
    /**
     * Defaults to HttpOpt.createUnbind(false) rather than null.
     */
    public HttpOpt httpOpt = HttpOpt.createUnbind(false);

    public static FaceProConfig create() {
        return new FaceProConfig();
    }
}
