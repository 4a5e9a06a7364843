/*
 * The body for logging in with an SMS or voice code. It carries the area code, the mobile number,
 * the received code and the delivery channel, on top of the inherited device number.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 短信/语音验证码登录请求
 */
public class CodeLoginRequestData extends BaseRequestData {
    private String phoneAreaCode;
    private String mobile;
    private String code;
    /**
     * Held as a String rather than a boolean, so the caller chooses the exact value to send.
     */
    private String sendByVoice;

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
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
}
