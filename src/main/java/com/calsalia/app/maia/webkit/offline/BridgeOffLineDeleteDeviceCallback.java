package com.calsalia.app.maia.webkit.offline;

/**
 * The answer of the gray-release deleteDevice request.
 */
public interface BridgeOffLineDeleteDeviceCallback {
    void onStart();

    void onSuccess(BridgeOffLineDeleteDeviceModel model);

    void onFail(Exception e);
}
