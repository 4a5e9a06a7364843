/*
 * Video content: a video URL with an ImageMedia thumbnail.
 */
package com.calsalia.app.maia.share.model;

public class VideoMedia extends BaseMedia {

    private final String videoUrl;
    private final ImageMedia imgMedia;

    /**
     * The URL comes before extraParams here, unlike in WebMedia, so callers must keep this order.
     */
    public VideoMedia(String title, String text, String videoUrl,
		      String extraParams, ImageMedia imgMedia) {
        super(title, text, extraParams);
        this.videoUrl = videoUrl;
        this.imgMedia = imgMedia;
    }

    public ImageMedia getImgMedia() {
        return imgMedia;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
