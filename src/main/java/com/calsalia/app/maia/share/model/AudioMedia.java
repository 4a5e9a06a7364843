/*
 * Immutable audio share item. It adds a music URL, a page URL and an ImageMedia for its pictures
 * to the title, text and extra parameters held by BaseMedia.
 */
package com.calsalia.app.maia.share.model;

public class AudioMedia extends BaseMedia {

    private final String musicUrl;
    private final String url;
    /**
     * Stored as given; the constructor checks none of its arguments.
     */
    private final ImageMedia imageMedia;

    public AudioMedia(String title, String text, String extraParams, String musicUrl, String url, ImageMedia imageMedia) {
        super(title, text, extraParams);
        this.musicUrl = musicUrl;
        this.url = url;
        this.imageMedia = imageMedia;
    }

    public ImageMedia getImageMedia() {
        return imageMedia;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getUrl() {
        return url;
    }
}
