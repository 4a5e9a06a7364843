package app.init.module;

import android.app.Application;

import com.calsalia.wii.core.CoreApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import analytics.config.AnalyticsConfig;
import app.common.util.DeviceUtil;
import app.home.location.UserInfoReporter;
import app.startup.StartupTask;
import app.user.UserManager;

/**
 * zhuge埋点
 */
public class ZhugeInitTask extends StartupTask {

    @Override
    public void onMainInit(Application context) {
        super.onMainInit(context);
        initZhuge();
    }

    public final void initZhuge() {
        ZhugeSDK.g().r("https://datain.example", "https://datain.example");
        AnalyticsConfig.Builder builder = new AnalyticsConfig.Builder();
        builder.setAppKey("");
        builder.setAppChannel("");
        builder.setDeviceId(DeviceUtil.getDeviceId2(CoreApplication.getInstance()));
        AnalyticsConfig configs = builder.build();
        ZhugeSDK.g().k(CoreApplication.getInstance(), configs);
        boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
        if (isLoggedIn) {
            UserInfoReporter.reportUserInfo();
        }
    }

    @Override
    public String getName() {
        return "ZhugeInit";
    }
}
