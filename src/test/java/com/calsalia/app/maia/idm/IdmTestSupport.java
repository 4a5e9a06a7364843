package com.calsalia.app.maia.idm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.biz.container.Maia;
import com.tencent.mmkv.MMKV;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

import standin.idm.IdmSignInServer;

/**
 * Starts the Maia container the way the program does (init, http, then the module's enable call)
 * and the IDM sign-in stand-in on 127.0.0.1, pointing the code's host setting at it.
 */
final class IdmTestSupport {
    private IdmTestSupport() {
    }

    static IdmSignInServer startSignIn() throws IOException {
        IdmSignInServer server = IdmSignInServer.start();
        MMKV.initialize(appContext());
        MMKV.defaultMMKV().encode("idm_auth_current_host", IdmSignInServer.host());
        return server;
    }

    static Maia startMaia(Application app) {
        return startMaia(app, HttpConfig.create(IdmSignInServer.host()));
    }

    static Maia startMaia(Application app, HttpConfig config) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET);
        MMKV.initialize(app);
        Maia maia = Maia.getInstance().init(app, false);
        registerRoutes();
        return maia.enableHttp(config);
    }

    /**
     * On a device ARouter finds the generated route tables by scanning the dex files; under
     * Robolectric there are none, so the generated tables are handed to it the way its register
     * plugin does (LogisticsCenter.register).
     */
    static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            URL dir = IdmTestSupport.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (File f : new File(dir.toURI()).listFiles()) {
                String name = f.getName();
                if (name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Application appContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
