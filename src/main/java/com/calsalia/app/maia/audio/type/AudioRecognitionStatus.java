/*
 * Enumerates audio recognition outcomes, each pairing an int code with a message; SUCCESS is 0 and
 * failures use codes from 1001 up.
 */
package com.calsalia.app.maia.audio.type;

public enum AudioRecognitionStatus {
    SUCCESS(0, "成功"),
    FAIL_WITH_CANCEL(1001, "已取消"),
    FAIL_WITH_TIME_TOO_SHORT(1002, "录音时间太短"),
    FAIL_WITH_UNKNOWN_ERROR(1004, "未知错误"),
    FAIL_WITH_DATA_ERROR(1005, "接口返回的数据异常, "),
    FAIL_WITH_REQUEST_ERROR(1006, "接口请求失败, ");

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
     * Joins string straight onto the message with no separator; the data and request error
     * messages already end in a comma and space, so a detail added here reads as a suffix.
     */
    public String getMessageWith(String string) {
        return message + string;
    }

    public int getValue() {
        return value;
    }
}
