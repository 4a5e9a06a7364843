package com.calsalia.app.maia.webkit;

/**
 * Messages of a mini-app test build load (QR code): an error text, and the end of the load.
 */
public interface IMiniAppLoadMessageCallback {
    void error(String message);

    void onCompleted();
}
