/*
 * One page of announcements as deserialised: a total count plus the records of this page.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 公告列表（分页）
 */
@Keep
public class AnnouncementListBean {
    private int total;
    /**
     * Null rather than empty when the response has no records; total then stays 0.
     */
    private List<AnnouncementBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AnnouncementBean> getRecords() {
        return records;
    }

    public void setRecords(List<AnnouncementBean> records) {
        this.records = records;
    }
}
