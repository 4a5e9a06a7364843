package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：门禁开门
 */
public interface IDoorService extends IProvider {
    /**
     * Takes no arguments and returns nothing, so callers get no success signal.
     */
    void openDoor();

    /**
     * Starts the door engine: the door SDK, its user and the door cloud.
     */
    void initServices();
}
