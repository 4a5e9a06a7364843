/*
 * Declares an authentication provider for ARouter covering verification codes, registration, code
 * and password login, tokens, request signing, logout, remote config and periodic auth, with
 * results delivered through the nested listener interfaces rather than return values, apart from
 * isLogin, the account and key getters, and getSign.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IDMAuthService extends IProvider {
    void initAuth(boolean debug);

    void setLoginCallback(LoginListener loginListener);

    void setTokenExpiredListener(TokenExpiredListener tokenExpiredListener);

    void checkAccessToken(AuthResultListener listener);

    void getAccessToken(AuthResultListener listener);

    /**
     * Takes the same arguments as sendVerifyCode, including the int useCase.
     */
    void sendRegisterLoginCode(String mobile, String areaCode, int useCase, AuthResultListener listener);

    /**
     * Like loginByVerifyCode but also takes optionalMap of extra string fields.
     */
    void registerAndLogin(String mobile, String code, String areaCode, int registerType, Map<String, String> optionalMap, LoginListener listener);

    void loginByVerifyCode(String mobile, String code, String areaCode, int registerType, LoginListener listener);

    void loginByPwd(String mobile, String pwd, LoginListener loginListener);

    void sendVerifyCode(String mobile, String areaCode, int useCase, AuthResultListener listener);

    boolean isLogin();

    String getAccount();

    String getAuthAppKey();

    String getAuthSecretKey();

    /**
     * Returns a signature string directly for data, a timestamp ts and an int signingType.
     */
    String getSign(Object data, long ts, int signingType);

    void logout(AuthResultListener listener);

    void getConfig(AuthConfigListener listener);

    void startPeriodicalAuth(AuthResultListener listener);

    void checkPeriodicalAuth(IDMPeriodicalAuthListener listener);

    interface TokenExpiredListener {
        /**
         * token失效时的回调
         */
        void onTokenExpired(String errorCode, String message);
    }

    /**
     * Besides success with a string map and failure with an error code, onAuthentication is a
     * third outcome with no arguments.
     */
    interface LoginListener {
        void onLoginSuccess(Map<String, String> dataMap);

        void onLoginFailure(String errorCode, String message);

        void onAuthentication();
    }

    interface AuthConfigListener {
        void onFailure(String errCode, String message);

        void onSuccess(Map<String, Object> configMap);
    }

    interface IDMPeriodicalAuthListener {
        void onPeriodicalAuth(String errCode);
    }

    interface AuthResultListener {
        void onSuccess(String msg);

        void onFailure(String errCode, String message);
    }
}
