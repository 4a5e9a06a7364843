/*
 * Holds one response envelope: an integer code, a message and a generic payload. The payload is
 * stored in the field result but is exposed through getData and setData.
 */
package com.calsalia.wii.core.network.entity;

import androidx.annotation.Keep;

/**
 * 处理返回数据结构
 */
@Keep
public class ResponseCode<T> {
    private int code;
    private String message;
    private T result;

    /**
     * 获取 code
     */
    public int getCode() {
        return code;
    }

    public T getData() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T pData) {
        result = pData;
    }

    public void setMessage(String pMessage) {
        message = pMessage;
    }
}
