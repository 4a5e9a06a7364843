/*
 * Pairs a date string with a list of names; both start as null, and the setter keeps the caller's
 * list itself rather than a copy.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * C5每日值班人返回体
 */
@Keep
public class C5DutyBean {

    private String localDate;
    private List<String> names;

    public String getLocalDate() {
        return localDate;
    }

    public List<String> getNames() {
        return names;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
