/*
 * Image content holding its own copy of a URL list, a thumbnail bitmap and the full image.
 */
package com.calsalia.app.maia.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 分享图片
 */
public class ImageMedia extends BaseMedia {

    private final List<String> urls;
    private final Bitmap thumb;
    private final Bitmap img;

    public ImageMedia(String title, String text, String extraParams, List<String> urls, Bitmap thumb,Bitmap img) {
        super(title, text, extraParams);
        this.urls = new ArrayList<>();
        // Copies the caller's list, so later changes to that list don't show here. A null list
        // throws NullPointerException from addAll.
        this.urls.addAll(urls);
        this.thumb = thumb;
        this.img = img;
    }

    /**
     * Returns the internal copy itself, so changes made through it alter this media.
     */
    public List<String> getImageUrl() {
        return urls;
    }

    public Bitmap getImg() {
        return img;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    /**
     * Leaves title, text and extra as empty strings.
     */
    public ImageMedia(List<String> urls, Bitmap thumb,Bitmap img) {
        super();
        this.urls = new ArrayList<>();
        this.thumb = thumb;
        this.urls.addAll(urls);
        this.img = img;
    }
}
