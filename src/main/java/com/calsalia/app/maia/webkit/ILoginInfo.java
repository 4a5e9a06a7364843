/*
 * Callbacks for Maia to obtain auth codes, user info and tokens.
 */
package com.calsalia.app.maia.webkit;

/**
 * Maia登录信息回调.
 */
public interface ILoginInfo {
    boolean getAuthCode(String channel, String bucode, String ext);

    UserInfo getUserInfo();

    void getTokenAsync();

    void refreshToken();
}
