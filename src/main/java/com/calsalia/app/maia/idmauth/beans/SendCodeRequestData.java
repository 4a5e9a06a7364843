/*
 * The body for requesting a login code by SMS or voice, with the inherited device number.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 发送登录验证码请求
 */
public class SendCodeRequestData extends BaseRequestData {
    private String phoneAreaCode;
    private String mobile;
    /**
     * A String flag that picks voice over SMS delivery.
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

    public String getSendByVoice() {
        return sendByVoice;
    }

    public void setSendByVoice(String sendByVoice) {
        this.sendByVoice = sendByVoice;
    }
}
