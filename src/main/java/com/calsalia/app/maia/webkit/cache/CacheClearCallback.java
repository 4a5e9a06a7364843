package com.calsalia.app.maia.webkit.cache;

/**
 * The end of a cache clearing.
 */
public interface CacheClearCallback {
    void onSuccess();

    void onFail(String msg);
}
