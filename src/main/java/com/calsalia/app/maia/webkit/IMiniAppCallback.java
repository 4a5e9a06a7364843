package com.calsalia.app.maia.webkit;

/**
 * The host's callbacks for a mini-app's lifecycle.
 */
public interface IMiniAppCallback {
    void onLaunch();

    void onShow();

    void onHide();

    void onExit();

    void onMemoryWarning();

    void onError(String message);
}
