/*
 * One body shared by the refresh, check and logout calls, carrying both tokens.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * Token 刷新、校验与退出登录请求
 */
public class TokenRequestData extends BaseRequestData {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
