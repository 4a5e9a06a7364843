/*
 * Mini program content: a web page from WebMedia (its URL and thumbnail) plus the page path, mini
 * program id, env and ticket flag.
 */
package com.calsalia.app.maia.share.model;

/**
 * 类描述：微信分享普通小程序
 */
public class MiniAppMedia extends WebMedia {

    /**
     * These are public and final, so they can be read directly as well as through the getters.
     */
    public final String pagePath;
    public final String miniAppId;
    public final int env;
    public final boolean ticket;

    public MiniAppMedia(String title, String text, String extraParams, String url,
                        ImageMedia image, String pagePath, String miniAppId, int env, boolean ticket) {
        super(title, text, extraParams, url, image);
        this.pagePath = pagePath;
        this.miniAppId = miniAppId;
        this.env = env;
        this.ticket = ticket;
    }

    public int getEnv() {
        return env;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public boolean getTicket() {
        return ticket;
    }
}
