/*
 * Configures the Zhuge analytics SDK on main init. It sets the upload endpoints, builds parameters
 * that include the device id, and initialises the SDK with the CoreApplication instance rather
 * than the passed context. It then reports user info only if a user is already logged in.
 */
package app.init.module;

import android.app.Application;

import com.calsalia.wii.core.CoreApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import com.zhuge.analysis.stat.ZhugeParam;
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
        ZhugeSDK.getInstance().setUploadURL("https://datain.example", "https://datain.example");
        ZhugeParam.Builder builder = new ZhugeParam.Builder();
        builder.appKey("");
        builder.appChannel("");
        builder.did(DeviceUtil.getDeviceId(CoreApplication.getInstance()));
        ZhugeParam configs = builder.build();
        ZhugeSDK.getInstance().initWithParam(CoreApplication.getInstance(), configs);
        // Checked once, after the SDK is initialised, so a user who logs in later is not reported
        // by this task.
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
