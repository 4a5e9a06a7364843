/*
 * Pairs each WeChat bridge status code with its message text, and maps a numeric code back to its
 * constant so callback replies can carry the matching text.
 */
package com.calsalia.app.maia.webkit.handler;

/**
 * 微信状态
 *
 */

public enum WechatStatus implements TypeStatus {
    SUCCESS(0, "成功"),
    FAIL_WEIXIN_NOT_INSTALLED(1000, "未安装微信"),
    FAIL_SENDREQ(1001, "微信拉起失败"),
    FAIL_APP_ID(1002, "微信appId未配置"),
    FAIL_REGISTER(1003, "微信注册失败"),
    FAIL_UNKOWN(404, "未知错误");


    private int status;
    private String message;

    private WechatStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Scans the constants in order and returns the first with a matching code, so 1002 gives
     * FAIL_APP_ID. Any code not listed, such as 7, gives FAIL_UNKOWN.
     */
    public static WechatStatus typeOfValue(int value) {
        for (WechatStatus types : WechatStatus.values()) {
            if (types.status() == value) {
                return types;
            }
        }
        return FAIL_UNKOWN;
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
