package com.calsalia.app.maia.base.common.report.model;

/**
 * The report service's answer; code "0" means the events were taken.
 */
public class BaseReportResultModel {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return "0".equals(code);
    }
}
