/*
 * Sends an "onLogout" event with an empty map over a channel fetched once at class initialization;
 * UserManager.clearSession calls it after clearing stored session data.
 */
package app.plugin;

import java.util.HashMap;
import java.util.Map;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;

public class LogoutPlugin {

    public static WebBridge channel;

    static {
        ServiceLocator locator = ServiceLocator.getInstance();
        channel = locator.getFlutterService().getChannel("com.calsalia.wii.in/plugin/logout");
    }

    public static void notifyLogout() {
        Map<String, String> params = new HashMap<>();
        channel.sendEvent("onLogout", params);
    }

}
