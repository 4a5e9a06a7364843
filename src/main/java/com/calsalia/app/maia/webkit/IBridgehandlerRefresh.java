package com.calsalia.app.maia.webkit;

/**
 * A handler that refreshes its data (app key) each time its page finishes loading.
 */
public interface IBridgehandlerRefresh {
    void notifyDataSetChanged(String appKey);
}
