package com.calsalia.app.maia.webkit.mini.type;

/**
 * App lifecycle events sent to the mini-app logic layer as app.events.&lt;name&gt;(...).
 */
public enum MiniAppLifeCycle {
    LAUNCH("onLaunch"),
    SHOW("onShow"),
    HIDE("onHide");

    private final String jsFunctionName;

    MiniAppLifeCycle(String jsFunctionName) {
        this.jsFunctionName = jsFunctionName;
    }

    public String getJsFunctionName() {
        return jsFunctionName;
    }
}
