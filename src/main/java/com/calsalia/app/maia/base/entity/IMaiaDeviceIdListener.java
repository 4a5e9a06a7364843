package com.calsalia.app.maia.base.entity;

/**
 * Result of a device id lookup.
 */
public interface IMaiaDeviceIdListener {
    void onGetDeviceId(String deviceId);

    void onError(int code, String msg);
}
