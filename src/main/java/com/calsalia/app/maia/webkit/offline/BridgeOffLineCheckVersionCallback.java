package com.calsalia.app.maia.webkit.offline;

/**
 * The online version of an offline package (versionCode), or why it could not be had.
 */
public interface BridgeOffLineCheckVersionCallback {
    void onSuccess(int version);

    void onFail(Exception e);
}
