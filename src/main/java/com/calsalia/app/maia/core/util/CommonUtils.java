/*
 * Builds the map of common request parameters from GlobalConfig, AppUtils, PhoneUtils, ScreenUtils
 * and Build. Each call returns a new HashMap, so callers may add to it; commonModuleParamsMap
 * copies it and replaces only maiaSDKVersion.
 */
package com.calsalia.app.maia.core.util;

import android.app.Application;
import android.os.Build;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request parameters every Maia module sends (platform, app, device).
 */
public class CommonUtils {

    /**
     * Sent as maiaSDKVersion by commonParamsMap unless a module passes its own version.
     */
    private static final String SDK_VERSION = "3.0.0.4";

    private CommonUtils() {
    }

    public static Map<String, String> commonParamsMap() {
        Map<String, String> map = new HashMap<>();
        Application app = GlobalConfig.getApplication();
        map.put("maiaPlatform", "Android");
        map.put("maiaAppKey", GlobalConfig.getAppKey());
        map.put("maiaAppVersion", AppUtils.getVersionName(app));
        map.put("maiaAppBuildVersion", String.valueOf(AppUtils.getVersionCode(app)));
        map.put("maiaDeviceId", PhoneUtils.getDeviceId(app));
        map.put("maiaBrand", Build.BRAND);
        map.put("maiaModel", Build.MODEL);
        // Height first, then width, from the system metrics, e.g. "2400*1080" on a portrait 1080
        // by 2400 screen.
        map.put("maiaScreenSize", ScreenUtils.getScreenHeight() + "*" + ScreenUtils.getScreenWidth());
        map.put("maiaOSVersion", Build.VERSION.RELEASE);
        map.put("maiaSDKVersion", SDK_VERSION);
        return map;
    }

    /**
     * The common parameters with the calling module's own SDK version.
     */
    public static Map<String, Object> commonModuleParamsMap(String moduleVersion) {
        Map<String, Object> map = new HashMap<>(commonParamsMap());
        map.put("maiaSDKVersion", moduleVersion);
        return map;
    }
}
