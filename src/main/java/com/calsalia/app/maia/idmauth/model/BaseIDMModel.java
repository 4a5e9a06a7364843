/*
 * Builds and sends auth HTTP posts through the routed HttpService. Both post variants first check
 * connectivity; when offline they fail the listener with code 500 and track a noNetwork event
 * carrying the URL instead of sending. The first variant wraps the request data in a signed
 * envelope holding the app key, timestamp, random number and SHA-1 sign. The second sends the
 * caller's header and body maps with the app key and device id added. Both add the IDM-User-Agent
 * header.
 */
package com.calsalia.app.maia.idmauth.model;

import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.idmauth.beans.BaseRequestData;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.utils.AuthUserAgentUtils;
import com.calsalia.app.maia.idmauth.utils.SignUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述 请求基础类
 */
public class BaseIDMModel {

    /**
     * Resolved once per model instance, when the instance is constructed.
     */
    public HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();


    public <T> void post(String url, BaseRequestData requestData, HttpResponseListener<T> responseListener) {
        if (!PhoneUtils.isNetworkConnected()) {
            //网络不可用
            if (responseListener != null) {
                responseListener.onFailed(new ResponseException("500", "网络不可用"));
            }
            Map<String, Object> errorParams = new HashMap<>();
            errorParams.put("requestUrl", url);
            IDMAuthAnalyticsManager.getInstance().track("noNetwork", errorParams);
            return;
        }
        //业务服务
        IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
        if (null == requestData) {
            requestData = new BaseRequestData();
        }
        // Set before signing so the device id is part of the JSON the sign covers; changing
        // requestData after getSign would leave the sign out of step with the body.
        requestData.setEqId(PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
        KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
        // Local clock shifted by a stored server time difference, which is 0 when none is stored;
        // the cast drops any fractional milliseconds.
        long timestamp = (long) (System.currentTimeMillis()
                + kvDataService
                .getDouble("login_local_server_time_diff", 0));
        //随机数取值范围100000-999999
        int random = 100000 + SECURE_RANDOM.nextInt(900000);
        // The secret key goes only into the hash input and is not placed in posData; the same
        // timestamp and random value must go both into the sign and into the body.
        String sign = SignUtil.getSign(requestData, timestamp, authService.getAuthAppKey(), authService.getAuthSecretKey(), random);
        HashMap<String, Object> posData = new HashMap<>();
        posData.put("appKey", authService.getAuthAppKey());
        posData.put("timestamp", timestamp);
        posData.put("sign", sign);
        posData.put("requestData", requestData);
        posData.put("random", random);
        Map<String, Object> headers = new HashMap<>();
        headers.put("IDM-User-Agent", AuthUserAgentUtils.getUserAgent());
        httpService.post(url, headers, posData, responseListener);
    }

    /***
     *
     * @param queryMap  请求头参数集合
     * @param url 请求url
     * @param requestData Body体数据
     * @param responseListener
     */
    public <T> void post(HashMap<String, Object> queryMap, String url, HashMap<String, Object> requestData, HttpResponseListener<T> responseListener) {
        if (!PhoneUtils.isNetworkConnected()) {
            //网络不可用
            if (responseListener != null) {
                responseListener.onFailed(new ResponseException("500", "网络不可用"));
            }
            Map<String, Object> errorParams = new HashMap<>();
            errorParams.put("requestUrl", url);
            IDMAuthAnalyticsManager.getInstance().track("noNetwork", errorParams);
            return;
        }
        Map<String, Object> headers = new HashMap<>();
        // Caller headers are copied first, so the IDM-User-Agent put below replaces any entry of
        // that name; queryMap itself is not changed.
        if (null != queryMap && !queryMap.isEmpty()) {
            headers.putAll(queryMap);
        }
        headers.put("IDM-User-Agent", AuthUserAgentUtils.getUserAgent());

        //业务服务
        IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);


        HashMap<String, Object> body = new HashMap<>();
        // Same copy-then-override order: appKey and eqId overwrite any same-named keys from
        // requestData. This variant sends no sign, timestamp or random value.
        if (null != requestData && !requestData.isEmpty()) {
            body.putAll(requestData);
        }

        body.put("appKey", authService.getAuthAppKey());
        body.put("eqId", PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
        httpService.post(url, headers, body, responseListener);
    }
}
