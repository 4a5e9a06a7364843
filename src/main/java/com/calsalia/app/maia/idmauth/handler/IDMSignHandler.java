/*
 * Signs a request for the page. The "requestData" JSON is parsed into a key-sorted map, and the
 * device id is added as "eqId". SignUtil then computes a signature from the data, a
 * server-adjusted timestamp, the app key, the secret key and a random number. On success the page
 * receives the app key, user agent, timestamp, signature, random number and augmented data. A
 * parse failure replies with status "1" and an empty signature with "2"; both are tracked as
 * "signFailed".
 */
package com.calsalia.app.maia.idmauth.handler;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.idmauth.manager.IDMAuthAnalyticsManager;
import com.calsalia.app.maia.idmauth.utils.AuthUserAgentUtils;
import com.calsalia.app.maia.idmauth.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 获取签名能力
 */
public class IDMSignHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmSign";

    private String PATH_GET_SIGN = "/getSign";

    @Override
    public void handleMessage(String path, Map<String, String> query) {
        if (PATH_GET_SIGN.equals(path)) {
            // TreeMap orders the keys naturally, so the map passed to SignUtil and returned to the
            // page is sorted by key.
            TreeMap<String, String> data = GsonUtils.fromJson(query.get("requestData"), new TypeToken<TreeMap<String, String>>() {
            }.getType());
            if (data == null) {
                callJsOnFailure(FAILURE, "requestData解析失败");
                Map<String, Object> properties = new HashMap<>();
                properties.put("code", FAILURE);
                properties.put("message", "requestData解析失败");
                IDMAuthAnalyticsManager.getInstance().track("signFailed", properties);
                return;
            }
            // Added before signing, so the signature covers it and the returned requestData
            // includes it. It replaces any "eqId" the page sent.
            data.put("eqId", PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
            IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
            KVDataService kvDataService = RouteProvider.getInstance().getService(KVDataService.class);
            // The stored offset, defaulting to 0, is added in milliseconds to the device clock and
            // truncated to a long. For example, a clock reading of 1000 and an offset of -200.5
            // give a timestamp of 799.
            double localServerTimeGap = kvDataService.getDouble("login_local_server_time_diff", 0);
            long timestamp = (long) (System.currentTimeMillis() + localServerTimeGap);
            // Math.random() lies in [0,1), so the factor lies in [1,10). Multiplied by 100000 and
            // truncated, it yields a six-digit number from 100000 to 999999.
            int random = (int) ((Math.random() * 9 + 1) * 100000);
            String sign = SignUtil.getSign(data, timestamp, authService.getAuthAppKey(), authService.getAuthSecretKey(), random);
            if (TextUtils.isEmpty(sign)) {
                callJsOnFailure("2", "签名失败");
                Map<String, Object> properties = new HashMap<>();
                properties.put("code", "2");
                properties.put("message", "签名失败");
                IDMAuthAnalyticsManager.getInstance().track("signFailed", properties);
                return;
            }
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("appKey", authService.getAuthAppKey());
            resultMap.put("idmUserAgent", AuthUserAgentUtils.getUserAgent());
            // The timestamp is returned as a string, while random stays a number.
            resultMap.put("timestamp", timestamp + "");
            resultMap.put("sign", sign);
            resultMap.put("random", random);
            resultMap.put("requestData", data);
            callJsOnSuccess(resultMap);
        }
    }
}
