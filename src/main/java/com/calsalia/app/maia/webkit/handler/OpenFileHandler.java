/*
 * Handles the bridge "file" requests from a web page: for the "/open" path it reads the fileUrl
 * query parameter, removes the asset scheme prefix and asks OpenFileProvider to open the resulting
 * file with the stored Context. An empty fileUrl is answered through the page's callback with
 * PARAM_FILE_URL_ERROR instead of opening anything. The web view is held weakly, and the current
 * message is kept in a field because the callback helper reads its QuickJS flag from there.
 */
package com.calsalia.app.maia.webkit.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.core.common.OpenFileProvider;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OpenFileHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "file";

    private static final String SCHEME = "iceassets:/";
    private static final String OPEN_FILE = "/open";

    /**
     * Weak so this handler does not keep the web view alive; once the view is collected, every
     * callback to the page silently does nothing.
     */
    private WeakReference<IMaiaWebView> mWebViewReference;

    private Message mMessage;

    private Context mContext;

    public OpenFileHandler(Context context,IMaiaWebView webView){
        this.mWebViewReference = new WeakReference<IMaiaWebView>(webView);
        this.mContext=context;
    }

    /**
     * Shorthand for replying with only a status and no data entry.
     */
    private void requestJsMethod(String callback, TypeStatus status) {
        requestJsMethod(callback, null, null, status);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        // Must be set before any requestJsMethod call, since that method reads the QuickJS flag
        // from this field.
        this.mMessage = message;
        String path = message.getPath();
        switch (path) {
            case OPEN_FILE: {
                Map<String, String> map = message.getQueryMap();
                if (map == null) {
                    return false;
                }
                String fileUrl = map.get("fileUrl");
                if(TextUtils.isEmpty(fileUrl)){
                    requestJsMethod(map.get("callback"),OpenFileStatus.PARAM_FILE_URL_ERROR);
                    return false;
                }

                // strip the asset scheme prefix to get a plain file path
                if(!TextUtils.isEmpty(fileUrl)&&fileUrl.startsWith(SCHEME)){
                    fileUrl=fileUrl.replace(SCHEME,"");
                }
                OpenFileProvider.getInstance().openFile(mContext,new File(fileUrl));

                // Returns true once the open is requested; no success callback is sent to the
                // page.
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Replies only while the web view is still alive, is an Android View and a callback name was
     * given; a non-empty key adds one data entry, and without a status the bridge overload that
     * sends no status or message is used.
     */
    private void requestJsMethod(String callback, String key, Object value, TypeStatus typeStatus) {
        if (mWebViewReference == null)
            return;
        IMaiaWebView webView = mWebViewReference.get();
        if (webView == null)
            return;
        if (!(webView instanceof View))
            return;
        if (webView == null)
            return;
        if (TextUtils.isEmpty(callback))
            return;
        Map<String, Object> tempMap = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            tempMap.put(key, value);
        }
        if (typeStatus != null) {
            BridgeUtil.requestJsMethod(webView, callback, tempMap, typeStatus.status(), typeStatus.message(), mMessage.isInvokeFromQuickJs());
        } else {
            BridgeUtil.requestJsMethod(webView, callback, tempMap, mMessage.isInvokeFromQuickJs());
        }
    }
}
