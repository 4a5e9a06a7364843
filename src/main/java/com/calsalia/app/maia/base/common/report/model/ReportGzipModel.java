/*
 * Holds one compressed report payload and the event time that serves as its cache key. The
 * compressed bytes are kept as an ISO-8859-1 string, so the binary data can be stored as text and
 * encoded back to the same bytes with that charset.
 */
package com.calsalia.app.maia.base.common.report.model;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class ReportGzipModel implements Serializable {

    /**
     * 事件触发时间,然后根据上传成功时间删除对应的数据
     */
    private long eventTime;
    /**
     * gzip压缩后的字符串
     */
    private String gzipString;

    public long getEventTime() {
        return eventTime;
    }

    public String getGzipString() {
        return gzipString;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Decodes the bytes with ISO-8859-1, one character per byte, before storing them as text.
     */
    public void setGzipString(byte[] gzipString) {
        this.gzipString = new String(gzipString, StandardCharsets.ISO_8859_1);
    }

    /**
     * Takes text that is already in the stored form, as the gzip cache does when reading back, and
     * does no decoding.
     */
    public void setGzipString(String gzipString) {
        this.gzipString = gzipString;
    }
}
