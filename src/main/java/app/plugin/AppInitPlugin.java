/*
 * Collects device, app and session values and pushes them as an "appInit" event over a WebBridge
 * channel fetched once from ServiceLocator's Flutter service when the class initializes.
 * LoginPresenter.completeLogin calls notifyAppInit right after storing the access token.
 */
package app.plugin;

import android.text.TextUtils;

import com.calsalia.wii.core.CoreApplication;

import java.util.HashMap;
import java.util.Map;

import app.bridge.WebBridge;
import app.common.util.AppUtil;
import app.common.util.DeviceUtil;
import app.common.util.SpUtils;
import app.config.AppConfig;
import app.config2.ApiConfig;
import app.plugin.core.ServiceLocator;

public class AppInitPlugin {

    public static WebBridge channel;

    static {
        ServiceLocator locator = ServiceLocator.getInstance();
        channel = locator.getFlutterService().getChannel("com.calsalia.wii.in/plugin/appInit");
    }

    public static void notifyAppInit() {
        Map<String, String> params = new HashMap<>();
        params.put("Device-Model", DeviceUtil.getDeviceModel());
        params.put("User-Agent", AppConfig.getInstance().getUserAgent());
        params.put("App-Platform", "Android");
        params.put("App-Version", AppUtil.getVersionCode(CoreApplication.getInstance()).toString());
        params.put("OS-Version", DeviceUtil.getOsVersion());
        params.put("Source", "App");
        params.put("User-Source", "PMS");
        params.put("Registration-Id", AppConfig.getInstance().getRegistrationId());
        params.put("Channel-Code", AppConfig.getInstance().getChannelCode());

        // Authorization is added only when a token is stored, e.g. token abc gives "Bearer abc".
        // Device-Id is likewise added only when non-empty, so the receiver must treat both keys as
        // optional.
        String token = SpUtils.getString("accessToken", "");
        if (!TextUtils.isEmpty(token)) {
            params.put("Authorization", "Bearer " + token);
        }

        String deviceId = DeviceUtil.getDeviceId(CoreApplication.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("Device-Id", deviceId);
        }
        params.put("App-Id", AppConfig.getInstance().getAppId());
        params.put("App-Secret", AppConfig.getInstance().getAppSecret());
        params.put("App-Public-Key", AppConfig.getInstance().getRsaPublicKey());
        // Uses the saved host when present, else ApiConfig.getHost().
        params.put("currentHost", SpUtils.getString("xdj_current_host", ApiConfig.getHost()));
        channel.sendEvent("appInit", params);
    }

}
