/*
 * Web page content: a page URL plus an ImageMedia for its thumbnail, both fixed at construction.
 * MiniAppMedia builds on it.
 */
package com.calsalia.app.maia.share.model;

public class WebMedia extends BaseMedia {
    private final String url;
    private final ImageMedia imageMedia;

    public WebMedia(String title, String text, String extraParams, String url, ImageMedia imageMedia) {
        super(title, text, extraParams);
        this.url = url;
        this.imageMedia = imageMedia;
    }

    public ImageMedia getImageMedia() {
        return imageMedia;
    }

    public String getUrl() {
        return url;
    }
}
