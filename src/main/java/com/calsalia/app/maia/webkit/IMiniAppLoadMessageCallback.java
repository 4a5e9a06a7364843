package com.calsalia.app.maia.webkit;

/**
 * Messages of a mini-app test build load (QR code): its start, an error text, and its end.
 */
public interface IMiniAppLoadMessageCallback {
    void onStart();

    void error(String message);

    void onCompleted();
}
