/*
 * Handles the bridge "pay" requests: for the "/payauth" path it finds the FragmentActivity hosting
 * the web view and opens a payment authorisation dialog through the PayAuthService looked up from
 * RouteProvider. The tradeNo, token and systype query parameters are required, and each outcome of
 * the dialog is reported to the page's callback with its own status code. The web view is held
 * weakly, and the current message is kept in a field for its QuickJS flag.
 */
package com.calsalia.app.maia.webkit.handler;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.PayAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayHandler implements IBridgehandler {

    public final static String HANDLER_NAME = "pay";

    private WeakReference<IMaiaWebView> webViewReference;

    private static final String PAYAUTH = "/payauth";

    private Message mMessage;

    public PayHandler(IMaiaWebView webView){
        webViewReference=new WeakReference<IMaiaWebView>(webView);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        mMessage=message;
        Map<String, String> queryMap = message.getQueryMap();
        if (queryMap == null) {
            return false;
        }
        IMaiaWebView maiaWebView = webViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        // The dialog needs a FragmentActivity; if none is found from the web view, the request is
        // refused with false and no callback is sent.
        FragmentActivity activity = ActivityUtils.findActivity(maiaWebView.getWebView(), FragmentActivity.class);
        if (activity == null) {
            return false;
        }
        String path = message.getPath();
        switch (path) {
            case PAYAUTH:
                // True is returned even when the service is missing or parameters are empty, since
                // those cases are settled inside openPayAuthDialog.
                openPayAuthDialog(activity, queryMap);
                return true;
            default:
                break;
        }
        return false;
    }

    private void openPayAuthDialog(FragmentActivity activity,final Map<String,String> queryMap){
        PayAuthService service = RouteProvider.getInstance().getService(PayAuthService.class);
        // Without a registered service, nothing is sent to the page.
        if(service==null){
            return;
        }
        String tradeNo = queryMap.get("tradeNo");
        String token = queryMap.get("token");
        String systype = queryMap.get("systype");
        // Captured now so the asynchronous dialog callbacks answer with this request's flag even
        // if a later message replaces mMessage.
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        if(TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(token) || TextUtils.isEmpty(systype)){
            // If any of the three values is missing or empty, the page gets status 1002 before any
            // dialog opens.
            BridgeUtil.requestJsMethod(webViewReference.get(),queryMap.get("callback"),null,1002,"参数不能为空", mMessage.isInvokeFromQuickJs());
            return;
        }
        // Codes sent back: 1000 on cancel, 1003 on load failure and 1004 on commit failure (both
        // with the service's desc text), and 0 with the returned data under the "data" key on
        // success.
        service.openPayAuthDialog(tradeNo,token, systype, new PayAuthService.PayAuthCallBack() {
            @Override
            public void cancel() {
                BridgeUtil.requestJsMethod(webViewReference.get(),queryMap.get("callback"),null,1000,"取消", invokeFromQuickJs);
            }

            @Override
            public void commitFailed(String message, String desc) {
                BridgeUtil.requestJsMethod(webViewReference.get(),queryMap.get("callback"),null,1004,desc, invokeFromQuickJs);
            }

            @Override
            public void loadFailed(String message, String desc) {
                BridgeUtil.requestJsMethod(webViewReference.get(),queryMap.get("callback"),null,1003,desc, invokeFromQuickJs);
            }

            @Override
            public void success(String data) {
                Map<String,Object> map=new HashMap<>();
                map.put("data",data);
                BridgeUtil.requestJsMethod(webViewReference.get(),queryMap.get("callback"),map,0,"成功", invokeFromQuickJs);
            }
        });
    }
}
