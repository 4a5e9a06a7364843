/*
 * Handles a web bridge Message by sending one share or copy request for the skuId query value to
 * ISalesService, then answering the page through the callback query value. Returning true claims
 * the message; returning false leaves it unanswered.
 */
package bridge.sales;

import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.wii.base.service.ISalesService;

import java.util.Map;

import app.bridge.workorder.JsBridgeHandlers;
import app.plugin.core.ServiceLocator;

/**
 * 销售页面分享 处理器：按路径交给销售服务（ISalesService）的分享入口。
 */
public class SalesShareHandler implements IBridgehandler {

    @Override
    public boolean handler(Message message) {
        // With no message or no query map, returns false without a callback.
        if (message == null || message.getQueryMap() == null) {
            return false;
        }
        Map<String, String> query = message.getQueryMap();
        String cb = query.get("callback");
        ISalesService sales = ServiceLocator.getInstance().salesService;
        // Without the service the page gets error code 1001, and the message still counts as
        // handled.
        if (sales == null) {
            JsBridgeHandlers.callbackJs(cb, JsBridgeHandlers.errorResult("1001", "data error : salesService is null"));
            return true;
        }
        String skuId = query.get("skuId");
        // String.valueOf turns a null path into "null", which falls to default instead of
        // throwing.
        switch (String.valueOf(message.getPath())) {
            case "/shareWechatFriend": sales.shareToWechatFriend(skuId); break;
            case "/shareWechatCircle": sales.shareToMoments(skuId); break;
            case "/shareQYWechatFriend": sales.shareEnterpriseWechat(skuId); break;
            case "/copyUrl": sales.copyUrl(skuId); break;
            default: return false;
        }
        // Success is sent once the service call returns; a missing skuId is passed on as null.
        JsBridgeHandlers.callbackJs(cb, JsBridgeHandlers.successResult(null));
        return true;
    }
}
