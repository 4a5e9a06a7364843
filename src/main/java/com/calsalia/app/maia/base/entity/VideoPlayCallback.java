package com.calsalia.app.maia.base.entity;

/**
 * A page's video enters or leaves full screen.
 */
public interface VideoPlayCallback {
    void onStartFullScreenVideo();

    void onExitFullScreenVideo();
}
