/*
 * The body for requesting a register-and-login code, with the inherited device number.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 发送注册登录验证码请求
 */
public class SendRegisterCodeRequestData extends BaseRequestData {
    /**
     * Called areaCode here, matching the register request rather than SendCodeRequestData.
     */
    private String areaCode;
    private String mobile;
    private String sendByVoice;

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

    public String getSendByVoice() {
        return sendByVoice;
    }

    public void setSendByVoice(String sendByVoice) {
        this.sendByVoice = sendByVoice;
    }
}
