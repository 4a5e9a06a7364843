/*
 * Registers a bridge handler under the name "sso" that answers the page's "/getSsoToken" path with
 * the access token held by UserManager. The token is wrapped as a success result and sent to the
 * JS callback named in the "callback" query parameter.
 */
package app.bridge.workorder;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.IBridgehandler;

import java.util.Collections;
import java.util.Map;

import app.user.UserManager;

/**
 * "sso" 处理器：/getSsoToken 把登录后保存的 token 回给页面（应用只保存 accessToken）。
 */
public class SsoTokenBridge {

    public static void registerSsoTokenHandler(JsBridgeService bridgeService) {
        Map<String, IBridgehandler> handlers = Collections.singletonMap("sso", msg -> {
            switch (msg.getPath()) {
                case "/getSsoToken":
                    // Without a query map there is no callback name, so nothing is sent back.
                    if (msg.getQueryMap() != null) {
                        String token = UserManager.getInstance().getAccessToken();
                        JsBridgeHandlers.callbackJs(msg.getQueryMap().get("callback"),
                                JsBridgeHandlers.successResult(token));
                    }
                    break;
            }
            // The handler returns true for every path, unknown ones included.
            return true;
        });
        bridgeService.registerHandler(handlers);
    }
}
