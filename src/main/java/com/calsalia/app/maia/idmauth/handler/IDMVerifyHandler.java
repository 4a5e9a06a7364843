/*
 * Forwards two SMS code requests to IDMAuthService. "/sendVerifyCode" and "/sendRegisterLoginCode"
 * both read areaCode, phoneNumber and codeType, and both reply from the service listener. A
 * success reply has status "0" and a fixed message; the first path sends empty data and the second
 * passes the service's data through. Failures reply with the service's code and message unchanged.
 */
package com.calsalia.app.maia.idmauth.handler;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.StringUtils;

import java.util.Map;

/**
 * 验证码能力
 */
public class IDMVerifyHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmVerify";

    @Override
    public void handleMessage(String path, Map<String, String> query) {
        if ("/sendVerifyCode".equals(path)) {
            String areaCode = query.get("areaCode");
            String phoneNumber = query.get("phoneNumber");
            String codeType = query.get("codeType");
            IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
            // codeType is converted with StringUtils.parseInteger. The reply is asynchronous, so
            // it goes to whatever webView and callbackFunction the fields hold when the listener
            // fires.
            authService.sendVerifyCode(areaCode, phoneNumber, StringUtils.parseInteger(codeType), new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String data) {
                    callJsOnSuccess("验证码发送成功", "");
                }

                @Override
                public void onFailure(String code, String message) {
                    // This overload sends an empty string as data.
                    callJsOnFailure(code, message);
                }
            });
        } else if ("/sendRegisterLoginCode".equals(path)) { // 发送验证码，包含注册和登录本接口
            String areaCode = query.get("areaCode");
            String phoneNumber = query.get("phoneNumber");
            String codeType = query.get("codeType");
            IDMAuthService authService = RouteProvider.getInstance().getService(IDMAuthService.class);
            authService.sendRegisterLoginCode(areaCode, phoneNumber, StringUtils.parseInteger(codeType), new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String data) {
                    // Unlike "/sendVerifyCode", the data string from the service is forwarded to
                    // the page.
                    callJsOnSuccess("验证码发送成功", data);
                }

                @Override
                public void onFailure(String code, String message) {
                    callJsOnFailure(code, message);
                }
            });
        }
    }
}
