/*
 * Mutable holder pairing an image URL with a thumbnail URL and a created value of type long; the
 * constructor sets all three, and each has a plain getter and setter with no checks.
 */
package com.calsalia.app.maia.webkit.model;

public class ImageUrlModel {

    private String url;
    private String thumbUrl;
    private long created;

    public ImageUrlModel(String url, String thumbUrl, long created) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.created = created;
    }

    public long getCreated() {
        return created;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
