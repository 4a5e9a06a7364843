package app.core;

import com.calsalia.wii.core.CoreApplication;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃信息上报（Bugly）初始化
 */
public class LegacyWebNavigator {

    /**
     * @param isDebug 是否调试模式
     * @param appId   Bugly 的 appId
     */
    public static void openWebPage(boolean isDebug, String appId) {
        CrashReport.initCrashReport(CoreApplication.getInstance(), appId, isDebug);
    }
}
