/*
 * Handles the bridge "signature" requests: for "/sign" it asks for external storage read and write
 * permissions, then opens the signature page from SignaturePadService with the watermark, ext1 and
 * ext2 query values. The result path, or a failure message, goes back to the page's callback.
 * Control runs from handler to startSignaturePage, then to the permission request, and only on
 * grantAll to startSignatureAfterGetPermissions; the message field carries the QuickJS flag along
 * that path.
 */
package com.calsalia.app.maia.webkit.handler;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.SignaturePadService;
import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.tbruyelle.rxpermissions3.Permission;

public class SignaturePadHandler implements IBridgehandler {
    public static final String HANDLER_NAME = "signature";

    private static final String SIGNATURE = "/sign";

    /**
     * Both storage permissions are requested together; only grantAll lets the signature page open.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private WeakReference<IMaiaWebView> webViewReference;
    private Message mMessage;
    public SignaturePadHandler(IMaiaWebView webView) {
        webViewReference = new WeakReference<IMaiaWebView>(webView);
    }

    /**
     * Expects mMessage to hold this request's message, which grantAll restores before calling in.
     */
    private void startSignatureAfterGetPermissions(final FragmentActivity activity, final Map<String, String> queryMap) {
        SignaturePadService service = RouteProvider.getInstance().getService(SignaturePadService.class);
        if (service == null) {
            return;
        }
        String ext1 = queryMap.get("ext1");
        String ext2 = queryMap.get("ext2");
        String watermark = queryMap.get("watermark");
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        // The callback is registered before openPage so that a result from the page has a
        // receiver; a failure is sent as 1000 with the service's text, and a result as 0 with the
        // encoded path under "path".
        service.registerCallback(new SignaturePadService.SignatureCallback() {
            @Override
            public void onFail(String message) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, message, invokeFromQuickJs);
            }

            @Override
            public void onResult(String path) {
                Map<String, Object> tempMap = new HashMap<>();
                tempMap.put("path", BridgeUtil.encodePhotoPath(path));
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), tempMap, 0, "成功", invokeFromQuickJs);
            }
        });
        service.openPage(activity, watermark, ext1, ext2);
    }

    private void startSignaturePage(final FragmentActivity activity, final Map<String, String> queryMap) {
        // Saved because the permission prompt is asynchronous, and another handler call may
        // overwrite mMessage before the user answers.
        final Message request = mMessage;
        PermissionProvider.getInstance().reqPermissions(activity, new PermissionProvider.ReqPermissionsResult() {
            @Override
            public void grantAll() {
                // Restores this request's message so the next step reads the correct QuickJS flag.
                mMessage = request;
                startSignatureAfterGetPermissions(activity, queryMap);
            }

            @Override
            public void denied(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                // Denied and denied-always are both answered with 1000, using the flag from the
                // saved request rather than the field.
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, "未开启读写权限", request.isInvokeFromQuickJs());
            }

            @Override
            public void deniedAlways(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, "未开启读写权限", request.isInvokeFromQuickJs());
            }

            @Override
            public void granted(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                // A single granted permission only logs the counts; the page opens from grantAll.
                LogUtils.d(totalCount + "|" + allowCount + "|" + denyCount);
            }
        }, PERMISSIONS);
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
        // The permission request and the page both need a FragmentActivity found from the web
        // view; without one the request returns false and no callback is sent.
        FragmentActivity activity = ActivityUtils.findActivity(maiaWebView.getWebView(), FragmentActivity.class);
        if (activity == null) {
            return false;
        }
        String path = message.getPath();
        switch (path) {
            case SIGNATURE:
                startSignaturePage(activity, queryMap);
                // True means the request was accepted; the actual outcome reaches the page later
                // through its callback.
                return true;
            default:
                break;
        }
        return false;
    }
}
