package com.calsalia.app.maia.webkit;

/**
 * The current page was closed.
 */
public interface WebPageClosedListener {
    void onWebPageClosed();
}
