/*
 * Answers the "/getAppInfo" bridge call with a success reply. The reply carries a map of the auth
 * app key, device id, auth user agent, face scene id, face token, face API key and the
 * application's package name.
 */
package com.calsalia.app.maia.idmauth.handler;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.idmauth.env.IDMAuthEnv;
import com.calsalia.app.maia.idmauth.utils.AuthUserAgentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取App相关信息
 */
public class IDMAppHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmApp";

    @Override
    public void handleMessage(String path, Map<String, String> query) {
        // Any other path sends no reply, although handler() still reports the message as handled.
        if ("/getAppInfo".equals(path)) {
            IDMAuthService idmAuthService = RouteProvider.getInstance().getService(IDMAuthService.class);
            HashMap<String, Object> authInfoMap = new HashMap<>();
            authInfoMap.put("appKey", idmAuthService.getAuthAppKey());
            authInfoMap.put("eqId", PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
            authInfoMap.put("idmUserAgent", AuthUserAgentUtils.getUserAgent());
            authInfoMap.put("sceneId", IDMAuthEnv.getFaceSceneId());
            authInfoMap.put("faceToken", IDMAuthEnv.getFaceToken());
            authInfoMap.put("gaiaApiKey", IDMAuthEnv.getFaceGaiaApiKey());
            authInfoMap.put("packageName", GlobalConfig.getApplication().getPackageName());
            // The one-argument overload replies with status "0" and message "success", with this
            // map as data.
            callJsOnSuccess(authInfoMap);
        }
    }
}
