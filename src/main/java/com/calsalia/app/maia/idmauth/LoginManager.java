/*
 * Singleton that fans login events out to three places in a fixed order: a package-scoped
 * broadcast, then the per-call listener set by the service's login methods, then the app-wide
 * listener from setLoginCallback. Each listener slot holds one listener and is replaced by its
 * setter. A dispatch never clears either slot, so a later event still reaches the last per-call
 * listener.
 */
package com.calsalia.app.maia.idmauth;

import android.content.Intent;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.config.GlobalConfig;

import java.util.Map;

public class LoginManager {

    /**
     * App-wide listener; null means none is notified.
     */
    private IDMAuthService.LoginListener loginCallback;
    /**
     * Per-call listener from the most recent login request.
     */
    private IDMAuthService.LoginListener innerLoginAPICallback;

    private LoginManager() {

    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and JVM
     * class initialisation makes that creation happen once.
     */
    public static class SingletonHolder {
        private static final LoginManager INSTANCE = new LoginManager();

        private SingletonHolder() {
        }
    }

    public static final LoginManager getInstance() {
        return LoginManager.SingletonHolder.INSTANCE;
    }

    /**
     * 分发登录验证
     */
    public void dispatchAuthentication() {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent();
        intent.setAction("action_idm_auth_login_authentication");
        intent.setPackage(GlobalConfig.getApplication().getPackageName());
        GlobalConfig.getApplication().sendBroadcast(intent);

        if (innerLoginAPICallback != null) {
            innerLoginAPICallback.onAuthentication();
        }
        if (loginCallback != null) {
            loginCallback.onAuthentication();
        }
    }

    /**
     * 分发登录失败
     */
    public void dispatchLoginFailure(String code, String mes) {
        Intent intent = new Intent();
        intent.setAction("action_idm_auth_login_failure");
        intent.setPackage(GlobalConfig.getApplication().getPackageName());
        intent.putExtra("code", code);
        intent.putExtra("message", mes);
        GlobalConfig.getApplication().sendBroadcast(intent);

        if (innerLoginAPICallback != null) {
            innerLoginAPICallback.onLoginFailure(code, mes);
        }
        if (loginCallback != null) {
            loginCallback.onLoginFailure(code, mes);
        }
    }

    /**
     * 分发登录成功
     */
    public void dispatchLoginSuccess(Map<String, String> loginResult) {
        Intent intent = new Intent();
        intent.setAction("action_idm_auth_login_success");
        intent.setPackage(GlobalConfig.getApplication().getPackageName());
        // Each entry becomes a String extra under the same key. For example, a map with loginType
        // "1", account and token yields those three extras.
        for (String key : loginResult.keySet()) {
            intent.putExtra(key, loginResult.get(key));
        }
        GlobalConfig.getApplication().sendBroadcast(intent);

        if (innerLoginAPICallback != null) {
            innerLoginAPICallback.onLoginSuccess(loginResult);
        }
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(loginResult);
        }
    }

    /**
     * 设置内置登录接口回调
     */
    public void setInnerLoginAPICallback(IDMAuthService.LoginListener innerLoginAPICallback) {
        this.innerLoginAPICallback = innerLoginAPICallback;
    }

    /**
     * 设置登录结果的回调
     */
    public void setLoginCallback(IDMAuthService.LoginListener loginCallback) {
        this.loginCallback = loginCallback;
    }

}
