/*
 * Result codes and their message texts for mini-app routing bridge calls, exposed through
 * TypeStatus: 0 for success, and 1000 to 1005 for the failure cases.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import com.calsalia.app.maia.webkit.handler.TypeStatus;

public enum MiniAppRouterStatus implements TypeStatus {
    SUCCESS(0, "成功"),
    NO_SUPPORT(1000, "当前模式不支持"),
    URL_INVALID(1001, "url传参非法"),
    PATCH_NO_EXIST(1002, "路径不存在"),
    TASK_FULL(1003, "小程序中页面栈最多十层"),
    PATH_FAIL(1004, "不能跳转到tabbar页面"),
    FAIL(1005, "失败")
    ;
    private int status;
    private String message;

    MiniAppRouterStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String message() {
        return message;
    }

    /**
     * Changes the text on the shared enum constant itself, so every later use of this constant
     * anywhere sees the new message; returns the same constant for chaining.
     */
    public MiniAppRouterStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public int status() {
        return status;
    }
}
