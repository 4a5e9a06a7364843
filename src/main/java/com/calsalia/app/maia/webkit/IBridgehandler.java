package com.calsalia.app.maia.webkit;

/**
 * A native handler of one JS bridge name (the URL host): gets each call to it and answers through
 * BridgeUtil. Returns false when it has no such method (the page then gets 10001).
 */
public interface IBridgehandler {
    boolean handler(Message message);
}
