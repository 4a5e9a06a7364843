/*
 * Handles JS bridge messages that a web page sends once a risk check or a periodic real-person
 * check finishes, and turns them into saved login state and dispatches to LoginManager or
 * PeriodicalAuthManager.
 */
package com.calsalia.app.maia.idmauth;

import android.text.TextUtils;

import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.idmauth.beans.LoginInfoBean;
import com.calsalia.app.maia.idmauth.handler.AuthJsBridgeHandler;

import java.util.HashMap;
import java.util.Map;

public class IDMLoginHandler extends AuthJsBridgeHandler {

    public static String HANDLER_NAME = "idmLogin";

    private String PATH_RISK_COMPLETE = "/riskComplete";
    private String PATH_PERIODICAL_RISK_COMPLETE = "/periodicalRiskComplete";

    @Override
    public void handleMessage(String path, Map<String, String> params) {
        // Any other path gets no reply to JS.
        if (PATH_RISK_COMPLETE.equals(path)) {
            String data = params.get("data");
            // data is parsed as JSON into LoginInfoBean. Unparsable or missing data, or an empty
            // access token, replies with code "500" and saves nothing.
            LoginInfoBean loginInfo = GsonUtils.fromJson(data, LoginInfoBean.class);
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAccessToken())) {
                callJsOnFailure("500", "未获取到登录信息");
            } else {
                TokenManager.getInstance().saveLoginInfo(loginInfo);
                callJsOnSuccess("风控验证成功", "登录成功");
                // loginType is sent as text, alongside account and token. LoginManager copies
                // these keys into its success broadcast extras.
                Map<String, String> loginResult = new HashMap<>();
                loginResult.put("loginType", "" + loginInfo.getLoginType());
                loginResult.put("account", loginInfo.getAccount());
                loginResult.put("token", loginInfo.getAccessToken());
                LoginManager.getInstance().dispatchLoginSuccess(loginResult);
            }
        } else if (PATH_PERIODICAL_RISK_COMPLETE.equals(path)) {
            // No params are read. The listener stored by startPeriodicalAuth is notified.
            callJsOnSuccess("定期实人验证成功", "验证成功");
            PeriodicalAuthManager.getInstance().dispatchAuthSuccess();
        }
    }

}
