/*
 * Provider contract for the device id: getDeviceId hands the id to a listener rather than
 * returning it, and initDeviceId is marked deprecated.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.entity.IMaiaDeviceIdListener;

/**
 * Device id of this install (route /maia_device/service/device).
 */
public interface DeviceService extends IProvider {

    void getDeviceId(Context context, IMaiaDeviceIdListener listener);

    @Deprecated
    void initDeviceId(Context application);
}
