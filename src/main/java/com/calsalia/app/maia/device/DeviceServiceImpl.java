/*
 * Exposes the DeviceKits ID lookup as a DeviceService at an ARouter route. Only getDeviceId does
 * anything; init and initDeviceId are empty.
 */
package com.calsalia.app.maia.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.DeviceService;
import com.calsalia.app.maia.base.entity.IMaiaDeviceIdListener;

/**
 * 设备相关服务
 */
@Route(path = "/maia_device/service/device")
public class DeviceServiceImpl implements DeviceService {

    @Override
    public void init(Context context) {
    }

    /**
     * 返回用于设备唯一标识；
     *
     * @param context  上下文
     * @param listener 响应监听
     */
    @Override
    public void getDeviceId(Context context, IMaiaDeviceIdListener listener) {
        // Uses DEFAULT_MSA_TIME_OUT, and the listener is called on the main thread.
        DeviceKits.getDeviceId(context, listener);
    }

    /**
     * 已废弃，不做任何处理
     *
     * @param application
     */
    @Deprecated
    @Override
    public void initDeviceId(Context application) {
    }
}
