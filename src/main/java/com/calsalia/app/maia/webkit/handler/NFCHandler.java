/*
 * Routes "nfc" bridge messages from a web page to the NFC service and reports each outcome to the
 * JavaScript function named by the message's "callback" query value. The handler starts a read or
 * a write with an anonymous callback, or stops both. Those callbacks turn an NfcBean or a numeric
 * error code into an NFCStatus code and message, which are passed to BridgeUtil.requestJsMethod.
 * The web view is held only weakly, so once it has been collected the handler returns false
 * instead of starting NFC work.
 */
package com.calsalia.app.maia.webkit.handler;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.NFCService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.MaiaNfcReadCallback;
import com.calsalia.app.maia.base.entity.MaiaNfcWriteCallback;
import com.calsalia.app.maia.base.entity.NfcBean;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.download.EncodeUtils;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * NFC
 */
public class NFCHandler implements IBridgehandler {
    public static final String HANDLER_NAME = "nfc";

    /**
     * Compared against Message.getPath() in the switch of handler; any other path makes handler
     * return false.
     */
    private static final String READ = "/read";
    private static final String WRITE = "/write";
    private static final String DISABLE = "/disable";

    /**
     * Held weakly; handler reads it once per message, and the callbacks below capture that strong
     * local reference for as long as they live.
     */
    private WeakReference<IMaiaWebView> webViewReference;

    public NFCHandler(IMaiaWebView webView) {
        this.webViewReference = new WeakReference<>(webView);
    }

    /**
     * Looks the service up through RouteProvider on every call with no caching, so read, write and
     * disable each use whatever instance the provider returns at that moment.
     */
    private static NFCService getService() {
        NFCService nfcService;
        nfcService = RouteProvider.getInstance().getService(NFCService.class);
        return nfcService;
    }

    @Override
    public boolean handler(final Message message) {
        // Returns false (not handled) for a null message, a missing or empty query map, or a
        // cleared web view; the query map must be non-empty even for disable, because its
        // "callback" entry names the JS function that gets the reply.
        if (message == null) return false;

        final Map<String, String> queryMap = message.getQueryMap();
        if (queryMap == null || queryMap.isEmpty()) return false;

        final WeakReference<IMaiaWebView> webViewReference = this.webViewReference;
        if (webViewReference == null) return false;

        final IMaiaWebView maiaWebView = webViewReference.get();
        if (maiaWebView == null) return false;

        switch (message.getPath()) {
            case READ:
                // The read result may arrive later; the callback captures queryMap and message, so
                // the reply goes to the callback named when the read was started.
                getService().startNfcRead(new MaiaNfcReadCallback() {
                    @Override
                    public void onRead(NfcBean nfcBean) {
                        // Reply shape is {"data": {cardNo, content, identifier}}, where each key
                        // is present only when its bean field is non-null; content and identifier
                        // are URL-encoded and the card number is sent as is. For example, a bean
                        // with CardNo "A1" and null Info and Identifier yields data
                        // {"cardNo":"A1"}.
                        Map<String, Object> respData = new HashMap<String, Object>();

                        final Map<String, String> data = new HashMap<String, String>();
                        if (nfcBean.CardNo != null) {
                            data.put("cardNo", nfcBean.CardNo);
                        }

                        if (nfcBean.Info != null) {
                            data.put("content", EncodeUtils.urlEncode(nfcBean.Info));
                        }

                        if (nfcBean.Identifier != null) {
                            data.put("identifier", EncodeUtils.urlEncode(nfcBean.Identifier));
                        }

                        respData.put("data", data);
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                respData, NFCStatus.SUCCESS.status(),
                                NFCStatus.SUCCESS.message(), message.isInvokeFromQuickJs());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Service error codes map as 2 to READ_FAIL (1001), 3 to NO_SUPPORT
                        // (1003), 4 to NO_OPEN (1004) and 6 to PERMISSION_DENIED (1006); anything
                        // else, including 5, becomes UNKOWN_ERROR (-1), and errMsg is not
                        // forwarded.
                        if (errCode == 2) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.READ_FAIL.status(), NFCStatus.READ_FAIL.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 3) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.NO_SUPPORT.status(), NFCStatus.NO_SUPPORT.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 4) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.NO_OPEN.status(), NFCStatus.NO_OPEN.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 6) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.PERMISSION_DENIED.status(), NFCStatus.PERMISSION_DENIED.message(), message.isInvokeFromQuickJs());
                        } else {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.UNKOWN_ERROR.status(), NFCStatus.UNKOWN_ERROR.message(), message.isInvokeFromQuickJs());
                        }
                    }
                });
                break;
            case WRITE:
                // A write needs at least one of the "identifier" and "content" query values to be
                // non-empty.
                String identifier = queryMap.get("identifier");
                String content = queryMap.get("content");

                // When both are empty or missing, the page gets PARAM_CONTENT (1001) at once and
                // the message counts as handled without touching the service.
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(identifier)) {
                    BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                            null, NFCStatus.PARAM_CONTENT.status(),
                            NFCStatus.PARAM_CONTENT.message(), message.isInvokeFromQuickJs());
                    return true;
                }
                // Either argument may still be null or empty here, as long as the other one is
                // not.
                NfcBean nfcBean = NfcBean.build(content, identifier);
                getService().startNfcWrite(nfcBean, new MaiaNfcWriteCallback() {
                    @Override
                    public void onSuccess() {
                        // Success carries no data payload, only the status code and message.
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                null, NFCStatus.SUCCESS.status(), NFCStatus.SUCCESS.message(), message.isInvokeFromQuickJs());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Same mapping as for reads, except that 2 becomes WRITE_FAIL (1002) and 5
                        // becomes WRITE_DATA_NULL (1005).
                        if (errCode == 2) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.WRITE_FAIL.status(), NFCStatus.WRITE_FAIL.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 3) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.NO_SUPPORT.status(), NFCStatus.NO_SUPPORT.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 4) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.NO_OPEN.status(), NFCStatus.NO_OPEN.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 5) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.WRITE_DATA_NULL.status(), NFCStatus.WRITE_DATA_NULL.message(), message.isInvokeFromQuickJs());
                        } else if (errCode == 6) {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.PERMISSION_DENIED.status(), NFCStatus.PERMISSION_DENIED.message(), message.isInvokeFromQuickJs());
                        } else {
                            BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                                    null, NFCStatus.UNKOWN_ERROR.status(), NFCStatus.UNKOWN_ERROR.message(), message.isInvokeFromQuickJs());
                        }
                    }
                });
                break;
            case DISABLE:
                // Stops any read and any write, then replies SUCCESS without checking any result
                // from the service.
                getService().closeNfcRead();
                getService().stopNfcWrite();
                BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),
                        null, NFCStatus.SUCCESS.status(),
                        NFCStatus.SUCCESS.message(), message.isInvokeFromQuickJs());
                break;
            default:
                return false;
        }
        // Read and write return true as soon as they are started; their replies reach the page
        // later through the callbacks.
        return true;
    }
}
