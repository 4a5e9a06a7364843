/*
 * The result passed back to H5 pages: a status string, a message and a payload.
 */
package com.calsalia.app.maia.idmauth.handler;

/**
 * 回给 H5 的结果：status "0" 成功，其余为错误码
 */
public class AuthJsCallback {
    private String status;
    private String message;
    /**
     * Typed as Object so that any result shape can be attached.
     */
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
