/*
 * Holds the web plugin channel for a singleton. It lets native code fire named events at the
 * channel and answers the web side's reloadWebPage call by invoking a JS callback.
 */
package app.plugin.web;

import java.util.Map;

import app.bridge.WebBridge;
import app.bridge.workorder.JsBridgeHandlers;
import app.plugin.core.ServiceLocator;

/**
 * <p>
 * 内容描述:web 插件通讯桥
 */
public class WebPluginBridge {

    public WebBridge plugin;

    public WebPluginBridge() {
        plugin = ServiceLocator.getInstance().getFlutterService()
                .getChannel("com.calsalia.wii.in/plugin/web");
    }

    public static WebPluginBridge getInstance() {
        return WebPluginBridge.InstanceHolder.getInstance();
    }


    public static class InstanceHolder {
        public static final WebPluginBridge INSTANCE = new WebPluginBridge();

        public static WebPluginBridge getInstance() {
            return INSTANCE;
        }
    }

    /**
     * arguments must be non-null because it is read before the channel check. Only the "method"
     * entry is used, and it is sent as the event name with no payload.
     */
    public void dispatchMethod(Map<String, String> arguments) {
        String method = arguments.get("method");
        if (plugin == null) return;
        plugin.sendEvent(method, null);



    }

    /**
     * 注册重新加载h5通讯
     */
    public void registerReloadHandler() {
        WebBridge webBridge = plugin;
        if (webBridge == null) return;
        webBridge.register((call, result) -> {
            String method = call.method();
            if (method == null) return;
            switch (method) {
                case "reloadWebPage":
                    // When the data is not a map, no callback is invoked, yet the call still
                    // succeeds with true; any other method falls through the switch without a
                    // reply.
                    Object arguments = call.getData();
                    if (arguments instanceof Map) {
                        String callJsMethod = (String) ((Map) arguments).get("callJsMethod");
                        JsBridgeHandlers.callbackEmpty(callJsMethod);
                    }
                    result.success(true);
                    break;
            }
        });
    }
}
