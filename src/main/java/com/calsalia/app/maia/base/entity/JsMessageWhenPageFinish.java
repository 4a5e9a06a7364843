package com.calsalia.app.maia.base.entity;

/**
 * JS handed back to the opening page as this page's result, after which this page closes.
 */
public class JsMessageWhenPageFinish {
    private String js;

    public JsMessageWhenPageFinish(String js) {
        this.js = js;
    }

    public String getJs() {
        return js;
    }
}
