package com.calsalia.wii.door;

import com.calsalia.wii.core.CoreApplication;
import com.tencent.mmkv.MMKV;

import app.router.RouterInit;

/**
 * The app's start as far as the door jobs need it (storage and routes), until WiiApplication runs.
 */
public class DoorTestApp extends CoreApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        RouterInit.init();
    }
}
