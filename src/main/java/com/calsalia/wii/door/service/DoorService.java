package com.calsalia.wii.door.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IDoorService;

import app.platform.modules.door.manager.DoorManager;

/**
 * Routed service that passes openDoor to the DoorManager singleton. init ignores its context.
 */
@Route(path = "/door/doorService")
public class DoorService implements IDoorService {
    @Override
    public void openDoor() {
        DoorManager.getInstance().openDoor();
    }

    @Override
    public void init(Context context) {

    }
}
