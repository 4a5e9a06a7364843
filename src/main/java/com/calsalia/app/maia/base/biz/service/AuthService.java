package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The host's sign-in, as the web container's login handler uses it.
 */
public interface AuthService extends IProvider {
    void getAccessToken(LoginTokenCallback callback);

    void checkAccessToken(AuthCallback callback);

    void logout(LogoutCallback callback);

    /**
     * The route of the host's login page (null when there is none).
     */
    Postcard loginPostcard();

    interface LoginTokenCallback {
        void onSuccess(String token);

        void onFail(String code, String msg);
    }

    interface AuthCallback {
        void onSuccess();

        void onFail(String errorCode, String msg);

        void onNetworkFailed(String errorCode, String msg);
    }

    interface LogoutCallback {
        void onSuccess();

        void onFail(String code, String msg);
    }
}
