/*
 * Lists recognition outcomes, each with a numeric code and a display message; the two messages
 * ending in ", " are meant to be extended through getMessageWith.
 */
package com.calsalia.app.maia.ifly.type;

public enum AudioRecognitionStatus {
    SUCCESS(0, "成功"),
    FAIL_WITH_CANCEL(1001, "已取消"),
    FAIL_WITH_TIME_TOO_SHORT(1002, "录音时间太短"),
    FAIL_WITH_UNKNOWN_ERROR(1004, "未知错误"),
    FAIL_WITH_DATA_ERROR(1005, "接口返回的数据异常, "),
    FAIL_WITH_REQUEST_ERROR(1006, "接口请求失败, "),;

    private int value;
    private String message;

    AudioRecognitionStatus(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Appends the suffix as is; a null suffix adds the text "null".
     */
    public String getMessageWith(String suffix) {
        return message + suffix;
    }

    public int getValue() {
        return value;
    }
}
