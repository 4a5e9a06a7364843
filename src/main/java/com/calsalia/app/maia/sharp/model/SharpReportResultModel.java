/*
 * Holds an upload result's code, message, extra code and extra message. There are no setters, so
 * values arrive only through reflective deserialization such as Gson, and fields absent from the
 * input stay null.
 */
package com.calsalia.app.maia.sharp.model;

/**
 * desc:上报结果状态
 */

public class SharpReportResultModel {

    private String code;
    private String extraCode;
    private String extraMessage;
    private String message;

    public String getCode() {
        return code;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public String getMessage() {
        return message;
    }

}
