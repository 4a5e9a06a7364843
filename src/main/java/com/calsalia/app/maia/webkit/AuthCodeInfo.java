/*
 * A plain data holder for a status code, a message and an auth code. Nothing is checked or set by
 * default, so an unset status reads 0 and unset strings read null.
 */
package com.calsalia.app.maia.webkit;

/**
 * The host's answer to an auth-code request (posted through JsBridgeService.callbackAuthCodeInfo).
 */
public class AuthCodeInfo {
    private int status;
    private String message;
    private String authCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
