/*
 * Mutable pair of a URL and a history flag; hasHistory is false and url is null until their
 * setters run.
 */
package com.calsalia.app.maia.base.entity;

/**
 * LoadInfo
 */
public class LoadInfo {
    //加载URL
    private String url;
    //WebView是否有历史记录，true有，false没有
    private boolean hasHistory;

    public String getUrl() {
        return url;
    }

    public boolean isHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
