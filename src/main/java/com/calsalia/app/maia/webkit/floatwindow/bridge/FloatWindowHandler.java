/*
 * Routes a floatWindow message by its path to the matching IFloatWindowCallBack method and passes
 * along the page's callback name from the query. It returns false when it has no callback, no
 * message or an unknown path, so the message counts as unhandled. Otherwise it returns true and
 * sends no reply itself.
 */
package com.calsalia.app.maia.webkit.floatwindow.bridge;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;

import java.util.List;

/**
 * JS handler "floatWindow": /addFloatWindow (keep this page in the float window),
 * /configCustom?buttons=[{title,image,js}] (business buttons of the bottom sheet),
 * /showAction (open the bottom sheet). The page answers the callback.
 */
public class FloatWindowHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "floatWindow";
    private static final String ADD_FLOAT_WINDOW = "/addFloatWindow";
    private static final String CONFIG_CUSTOM = "/configCustom";
    private static final String SHOW_ACTION = "/showAction";

    private final IFloatWindowCallBack callBack;

    public FloatWindowHandler(IFloatWindowCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean handler(Message message) {
        if (callBack == null || message == null) {
            return false;
        }
        // A missing query map gives a null callback name, which is still passed on.
        String jsCallBack = message.getQueryMap() == null ? null : message.getQueryMap().get("callback");
        String path = message.getPath();
        if (ADD_FLOAT_WINDOW.equals(path)) {
            callBack.addFloatWindow(jsCallBack);
        } else if (CONFIG_CUSTOM.equals(path)) {
            List<WebBottomButtonBean> buttons = null;
            try {
                // Absent or unparseable buttons become null instead of failing the call, so
                // configCustom has to accept null. A null query map also ends up in this catch.
                buttons = JSON.parseArray(message.getQueryMap().get("buttons"), WebBottomButtonBean.class);
            } catch (Exception e) {
                buttons = null;
            }
            callBack.configCustom(buttons, jsCallBack);
        } else if (SHOW_ACTION.equals(path)) {
            callBack.showAction(jsCallBack);
        } else {
            return false;
        }
        return true;
    }
}
