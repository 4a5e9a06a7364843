/*
 * Serves the IDoorService route by forwarding openDoor and initServices to the DoorManager
 * singleton; init with a Context does nothing.
 */
package com.calsalia.wii.door.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IDoorService;

import lib.app.module.door.manager.DoorManager;

@Route(path = "/door/doorService")
public class DoorService implements IDoorService {
    @Override
    public void openDoor() {
        DoorManager.getInstance().openDoor();
    }

    @Override
    public void initServices() {
        DoorManager.getInstance().init();
    }

    @Override
    public void init(Context context) {

    }
}
