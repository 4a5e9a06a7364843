package com.calsalia.app.maia.webkit.callback;

/**
 * The page's loading indicator, driven by the browser handler.
 */
public interface IBroswerCallBack {
    void showIndicator();

    void hideIndicator();
}
