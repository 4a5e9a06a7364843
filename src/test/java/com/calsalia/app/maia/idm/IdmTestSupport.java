package com.calsalia.app.maia.idm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.biz.container.Maia;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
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
        MMKV.initialize(app);
        return Maia.getInstance().init(app, false).enableHttp(HttpConfig.create(IdmSignInServer.host()));
    }

    static Application appContext() {
        return androidx.test.core.app.ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
