/*
 * The generic wrapper that every IDM response is read into.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * IDM 接口的统一返回：code "1" 成功，"2" 需风控验证，其余为失败
 */
public class ResponseData<T> {
    private String code;
    private String message;
    /**
     * Typed by the caller, and may be null when the code is not success.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
