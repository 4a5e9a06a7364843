/*
 * Sets up MMKV storage and routing at startup, then reads a stored privacy flag. The flag decides
 * whether JCollectionAuth allows collection and whether AppInitManager.init runs.
 */
package com.calsalia.wii;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;

import com.calsalia.wii.core.CoreApplication;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mmkv.MMKV;

import app.common.util.SpUtils;
import app.router.RouterInit;
import app.init.AppInitManager;

@NBSInstrumented
public class WiiApplication extends CoreApplication {


    @Override
    public void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        //初始化mmkv
        MMKV.initialize(this);

        RouterInit.init();
        //隐私政策未同意，不做初始化

        //JPush授权
        if (SpUtils.getBoolean("showPrivacyPolicy", false)) {
            JCollectionAuth.setAuth(this, true);
            AppInitManager.init(this);

        } else {
            JCollectionAuth.setAuth(this, false);
        }
        NBSAppInstrumentation.applicationCreateEndIns();
    }

}
