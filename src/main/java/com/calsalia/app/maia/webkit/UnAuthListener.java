package com.calsalia.app.maia.webkit;

/**
 * A page's main frame answered 401.
 */
public interface UnAuthListener {
    void onUnAuth(int code, String url, String description);
}
