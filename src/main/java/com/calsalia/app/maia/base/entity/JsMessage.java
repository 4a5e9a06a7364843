package com.calsalia.app.maia.base.entity;

/**
 * A piece of JS to run on the open pages.
 */
public class JsMessage {
    private String js;

    public JsMessage(String js) {
        this.js = js;
    }

    public String getJs() {
        return js;
    }
}
