package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.wii.home.ui.splash.SplashActivity;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.init.task.NetInitTask;
import app.res3.IdRes;
import backend.AppBackend;

/**
 * Starts the backend stand-in (where the hosts file sends the app's own host) and starts ARouter with the generated route tables
 * (under Robolectric there is no dex for it to scan), so ServiceLocator resolves the app's services.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static AppBackend start(Application app) {
        MMKV.initialize(app);
        GlobalConfig.init(app);
        AppBackend backend = AppBackend.shared();
        backend.trustForThisJvm();
        new NetInitTask().initNetwork();
        startRouter(app);
        return backend;
    }

    private static void startRouter(Application app) {
        try {
            for (Class<?> c : new Class<?>[] {ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = c.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            ARouter.init(app);
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            URL dir = AppTestSupport.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (File f : new File(dir.toURI()).listFiles()) {
                String name = f.getName();
                if (name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
            // ARouter.init hands out its interceptor service once the tables are in (here they come after it).
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user's start: the launcher Activity, then Agree on its privacy dialog (the app starts itself, Maia
     * included). Returns the screen the app moves on to (500 ms later).
     */
    public static Intent launchAndAgree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(IdRes.BUTTON_AGREE).performClick();
        Intent next = null;
        for (int i = 0; i < 400 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return next;
    }

    /** Runs the main looper until the condition holds, for up to 30 s (answers post back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
