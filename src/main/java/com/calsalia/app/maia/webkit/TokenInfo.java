/*
 * Plain mutable holder for the host's answer to a token request. It has getters and setters for
 * status, message, code and token. Fields stay zero or null until set, and nothing here checks
 * them or ties them together.
 */
package com.calsalia.app.maia.webkit;

/**
 * The host's answer to a token request (posted through JsBridgeService.callbackLoginInfo).
 */
public class TokenInfo {
    /**
     * status and code are separate ints, and this class gives neither one a meaning of its own.
     */
    private int status;
    private String message;
    private int code;
    private String token;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
