/*
 * A mutable holder that pairs an image URL with its signature string. Both fields start as null
 * and are set and read through plain accessors.
 */
package com.calsalia.app.maia.base.common;

/**
 * An image with its signature.
 */
public class ImageDataBean {
    private String imageUrl;
    private String imageSign;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageSign() {
        return imageSign;
    }

    public void setImageSign(String imageSign) {
        this.imageSign = imageSign;
    }
}
