package com.calsalia.app.maia.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.common.image.ImageConfig;
import com.calsalia.app.maia.biz.container.Maia;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Starts Maia as AppInitializer does for the media services, with the generated route tables
 * handed to ARouter (under Robolectric there is no dex for it to scan).
 */
final class MediaTestSupport {
    private MediaTestSupport() {
    }

    static Application startMaia() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resetRouter();
        registerRoutes();
        Maia.getInstance().init(app, false).enableImage(ImageConfig.create());
        return app;
    }

    /**
     * ARouter keeps its context and provider instances in statics, which outlive the application
     * of the previous test; each test starts it afresh with its own application.
     */
    private static void resetRouter() {
        try {
            for (Class<?> c : new Class<?>[] {ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = c.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            URL dir = MediaTestSupport.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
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

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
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
