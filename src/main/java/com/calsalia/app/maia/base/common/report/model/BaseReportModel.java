package com.calsalia.app.maia.base.common.report.model;

import java.io.Serializable;

/**
 * One reported event. The event time doubles as its key in the event cache.
 */
public class BaseReportModel implements Serializable {

    private long eventTime;

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
