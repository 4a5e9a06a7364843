/*
 * Status codes and messages for login-info replies to JavaScript: 0 for success and codes in the
 * 1000 range for failures. The handler maps result codes onto these constants and can replace a
 * constant's message before it replies.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import com.calsalia.app.maia.webkit.handler.TypeStatus;

/**
 * <p>
 * token状态
 * </p>
 */

public enum MiniAppLoginInfoStatus implements TypeStatus {

    SUCCESS(0, "成功"),//成功
    CODE_GET_TOKEN_FAIL(1000, "获取token失败"),
    CODE_TOKEN_PAST_DUE(1001, "token过期"),
    CODE_REFRESH_TOKEN_FAIL(1002, "刷新token失败"),
    CODE_TOKEN_IS_EMPTY(1003, "token返回空"),
    CODE_INSTANCE_NULL(1004, "数据段为空"),
    CODE_ELSE_ERROR(1006, "其它错误"),
    CODE_NO_IMPL(1007, "接入方未实现"),
    CODE_CANCEL_LOGIN(1008, "用户取消登录");
    private int status;
    private String message;

    MiniAppLoginInfoStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String message() {
        return message;
    }

    /**
     * Replaces the message and returns the same constant, so the call can be chained straight into
     * requestJsMethod.
     */
    public MiniAppLoginInfoStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public int status() {
        return status;
    }
}
