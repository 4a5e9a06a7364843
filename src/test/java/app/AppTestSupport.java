package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

import app.common.util.SpUtils;
import app.init.task.NetInitTask;
import backend.AppBackend;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Points the app at the backend stand-in and starts ARouter with the generated route tables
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
        SpUtils.putString("xdj_current_host", backend.host());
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

    /** Runs the main looper until the condition holds, for up to 30 s (answers post back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The network: the Maia platform hosts that the code fixes (*.example) resolve to the backend stand-in. */
    public static Interceptor platformHostsToStandIn(AppBackend backend) {
        return chain -> {
            HttpUrl url = chain.request().url();
            return chain.proceed(!url.host().endsWith(".example") ? chain.request() : chain.request().newBuilder()
                    .url(url.newBuilder().scheme("https").host("127.0.0.1").port(backend.port()).build()).build());
        };
    }
}
