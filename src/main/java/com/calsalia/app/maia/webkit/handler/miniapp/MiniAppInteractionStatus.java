/*
 * Status codes and messages that the interaction handler sends back to JavaScript with each reply:
 * 0 for success and codes in the 1000 range for errors, exposed through TypeStatus.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import com.calsalia.app.maia.webkit.handler.TypeStatus;

/**
 * <p>
 * alert、dialog状态
 * </p>
 */

public enum MiniAppInteractionStatus implements TypeStatus {

    SUCCESS(0, "成功"),//成功
    NO_SUPPORT(1000, "当前模式不支持"),
    ARRAY_INVALID(1001, "传入非法数据"),
    DATA_LENGTH_INVALID(1003, "数据长度不支持"),
    CANCEL(1004, "取消"),
    DURATION_INVALID(1005, "duration无效"),
    FAIL(1006, "失败");

    private int status;
    private String message;

    MiniAppInteractionStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String message() {
        return message;
    }

    @Override
    public int status() {
        return status;
    }
}
