/*
 * The result of sending a register code: the phone's bind status.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * 发送注册登录验证码的结果：手机号绑定状态
 */
public class SendRegisterCodeResult {
    private int bindStatus;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
}
