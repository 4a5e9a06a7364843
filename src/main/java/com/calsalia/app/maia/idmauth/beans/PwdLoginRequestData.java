/*
 * The body for account and password login.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 账号密码登录请求（密码为 RSA 密文）
 */
public class PwdLoginRequestData extends BaseRequestData {
    private String loginName;
    /**
     * Holds the password already encrypted, and this bean applies no encryption of its own.
     */
    private String password;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
