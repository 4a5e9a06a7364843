/*
 * Reply codes for the fastApp bridge: 0 and 1 for the outcome of a register or delete request, and
 * 1000 to 1002 for a missing query parameter. Implementing TypeStatus lets a constant be passed
 * whole to BridgeUtil.jsCallBack.
 */
package com.calsalia.app.maia.webkit.handler;

public enum FastAppStatus  implements TypeStatus {
    SUCCESS(0, "成功"),
    ERROR(1, "失败"),
    PARAM_APP_KEY_ERROR(1000, "appKey参数错误"),
    PARAM_ALIAS_ERROR(1001, "alias参数错误"),
    PARAM_GROUPS_ERROR(1002, "groups参数错误");

    private String message;
    private int status;

    FastAppStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String message() {
        return this.message;
    }

    @Override
    public int status() {
        return this.status;
    }
}
