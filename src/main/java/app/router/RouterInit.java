package app.router;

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
        ARouter.init(CoreApplication.getInstance());
    }
}
