package com.calsalia.app.maia.base.entity;

/**
 * Loads an offline-package (fast-app) URL in the page.
 */
public interface IFastAppCallback {
    void doLoadFastApp(String url, boolean isFastAppEntry);
}
