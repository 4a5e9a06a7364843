/*
 * Base holder for shareable content: a title, text and an extra parameter string, each returned
 * as-is by the MediaInterface getters.
 */
package com.calsalia.app.maia.share.model;

import com.calsalia.app.maia.share.interfaces.MediaInterface;

/**
 * 类描述: 基础分享内容类
 */
public class BaseMedia implements MediaInterface {
    public static enum MediaMode {
        TEXT, IMAGE, WEB, VIDEO, MINI_APP
    }

    /**
     * Defaults to an empty string, so the no-argument constructor never yields null. The
     * three-argument constructor stores whatever it gets, null included.
     */
    public String title = "";
    public String text = "";
    public String extra = "";

    public BaseMedia() {
        super();
    }

    public BaseMedia(String title, String text, String extraParams) {
        super();
        this.title = title;
        this.text = text;
        this.extra = extraParams;
    }

    @Override
    public String extraParam() {
        return extra;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
