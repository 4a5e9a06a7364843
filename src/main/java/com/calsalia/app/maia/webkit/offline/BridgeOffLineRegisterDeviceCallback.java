package com.calsalia.app.maia.webkit.offline;

/**
 * The answer of the gray-release registerDevice request.
 */
public interface BridgeOffLineRegisterDeviceCallback {
    void onStart();

    void onSuccess(BridgeOffLineRegisterDeviceModel model);

    void onFail(Exception e);
}
