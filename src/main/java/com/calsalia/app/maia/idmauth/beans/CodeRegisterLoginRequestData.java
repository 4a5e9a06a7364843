/*
 * The body for registering and logging in with one code. It adds the account type, sub-type and
 * prefix to the phone, code and channel fields.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 验证码注册并登录请求
 */
public class CodeRegisterLoginRequestData extends BaseRequestData {
    /**
     * Named areaCode here, while the code-login request calls the same idea phoneAreaCode.
     */
    private String areaCode;
    private String mobile;
    private String code;
    /**
     * A String flag, like the one in the other code requests.
     */
    private String sendByVoice;
    /**
     * The three account fields are plain strings that this class never checks or fills in.
     */
    private String accountType;
    private String accountSubType;
    private String accountPrefix;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSendByVoice() {
        return sendByVoice;
    }

    public void setSendByVoice(String sendByVoice) {
        this.sendByVoice = sendByVoice;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountSubType() {
        return accountSubType;
    }

    public void setAccountSubType(String accountSubType) {
        this.accountSubType = accountSubType;
    }

    public String getAccountPrefix() {
        return accountPrefix;
    }

    public void setAccountPrefix(String accountPrefix) {
        this.accountPrefix = accountPrefix;
    }
}
