package app.router;

import java.lang.reflect.Method;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.core.CoreApplication;

/**
 * <p>
 * 内容描述:arouter初始化类
 */
public class RouterInit {

    /**
     * Must run before any ARouter navigation or lookup. It uses the application from
     * CoreApplication.
     */
    public static void init() {
        registerRouteTables();
        ARouter.init(CoreApplication.getInstance());
    }

    /**
     * The route tables as the arouter-register plugin lists them for LogisticsCenter.register at
     * build time, so that init needs no scan of the APK's dex (there is no Gradle build here).
     */
    private static final String[] ROUTE_TABLES = {
            "arouterapi", "app", "lib_home", "lib_user", "lib_workbench", "lib_sales", "fm_door",
            "apm", "audio", "core", "device", "dxc", "facepro", "idmAuth", "ifly", "image", "kvdata",
            "network", "scancode", "share", "signaturepad", "stats", "videokit", "webkit"};

    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String module : ROUTE_TABLES) {
                for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                    String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                    try {
                        Class.forName(name);
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    register.invoke(null, name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
