/*
 * Outcome codes of a recording, each pairing the numeric code reported to callers with its
 * message; success is 0 and failures use codes in the thousands.
 */
package com.calsalia.app.maia.audio.type;

/**
 * 录音结果状态
 */
public enum AudioRecordStatus {
    SUCCESS(0, "成功"),
    FAIL_WITH_TIME_TOO_SHORT(1002, "录音时间太短"),
    FAIL_WITH_UNKNOWN_ERROR(1004, "未知错误");

    private int value;
    private String message;

    AudioRecordStatus(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
