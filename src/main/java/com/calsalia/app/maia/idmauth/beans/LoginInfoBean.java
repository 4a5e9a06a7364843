/*
 * Holds the login result. The two expiry times are kept as the server's strings, and their getters
 * turn them into whole seconds. A missing or malformed value reads as 0.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 登录信息：令牌及其过期时间（秒级时间戳）、账号、登录方式与风控页地址
 */
public class LoginInfoBean {
    private String accessToken;
    private String refreshToken;
    /**
     * Kept as text, while getaTokenExpiredDate returns a long, so the getter and setter types
     * differ.
     */
    private String aTokenExpiredDate;
    private String rTokenExpiredDate;
    private String account;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int loginType;
    private String skipUrl;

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

    public long getaTokenExpiredDate() {
        return parseLong(aTokenExpiredDate);
    }

    public void setaTokenExpiredDate(String aTokenExpiredDate) {
        this.aTokenExpiredDate = aTokenExpiredDate;
    }

    public long getrTokenExpiredDate() {
        return parseLong(rTokenExpiredDate);
    }

    public void setrTokenExpiredDate(String rTokenExpiredDate) {
        this.rTokenExpiredDate = rTokenExpiredDate;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    /**
     * Parsing through Double accepts decimal or exponent forms, and the cast truncates toward
     * zero: "123.9" gives 123 and "1e3" gives 1000. Null or text that is not a number gives 0.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
