/*
 * Serves the page's "face" bridge calls. For the /livingdetect path it starts face liveness
 * detection through the FaceLivingService that RouteProvider supplies, and answers the page later
 * through a callback. The web view is held only weakly, so if the page is gone, handler returns
 * false and starts nothing. Each outcome of the detection callback becomes one
 * BridgeUtil.requestJsMethod call, which names the page function given in the "callback" query
 * parameter and carries a FaceStatus code and message.
 */
package com.calsalia.app.maia.webkit.handler;

import com.calsalia.app.maia.base.biz.service.FaceLivingService;
import com.calsalia.app.maia.base.common.ImageDataBean;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.MaiaFaceLivingDetectCallback;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceHandler implements IBridgehandler {

    public final static String HANDLER_NAME = "face";
    private static final String LIVING_DETECT = "/livingdetect";

    /**
     * Weak, so this handler does not keep the web view alive. It may already be cleared, and
     * handler checks for that before each request.
     */
    private WeakReference<IMaiaWebView> webViewReference;

    public FaceHandler(IMaiaWebView webView) {
        webViewReference = new WeakReference<>(webView);
    }

    /**
     * Looked up on every call rather than cached, so the handler uses whichever service
     * RouteProvider holds at that moment.
     */
    private static FaceLivingService getService() {
        return RouteProvider.getInstance().getService(FaceLivingService.class);
    }

    @Override
    public boolean handler(final Message message) {
        if (message == null) {
            return false;
        }
        // A message with no query parameters is rejected, because the reply target is read from
        // the "callback" parameter.
        final Map<String, String> queryMap = message.getQueryMap();
        if (queryMap == null || queryMap.isEmpty()) {
            return false;
        }

        if (webViewReference == null) {
            return false;
        }
        // The strong local captured by the callback below keeps the view reachable for as long as
        // the callback is reachable, so the reply can still be delivered.
        final IMaiaWebView maiaWebView = webViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        String path = message.getPath();
        // The path must be non-null, because a switch on a String calls its hashCode. Any path
        // other than /livingdetect falls through to return false.
        switch (path) {
            case LIVING_DETECT:
                getService().openFaceLivingDetect(new MaiaFaceLivingDetectCallback() {
                    @Override
                    public void onSuccess(List<ImageDataBean> imagePaths) {
                        // Builds fresh beans that hold only the encoded image URL and the
                        // signature, so other fields of the incoming beans never reach the page.
                        List<ImageDataBean> details = new ArrayList<>();
                        for (int j = 0; j < imagePaths.size(); j++) {
                            ImageDataBean imageDataBean = new ImageDataBean();
                            //将URL编码
                            imageDataBean.setImageUrl(BridgeUtil.encodePhotoPath(imagePaths.get(j).getImageUrl()));
                            imageDataBean.setImageSign(imagePaths.get(j).getImageSign());
                            details.add(imageDataBean);
                        }
                        // The page receives the list under the key "details", together with status
                        // 0.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("details", details);
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),dataMap, FaceStatus.SUCCESS.status(), FaceStatus.SUCCESS.message(), message.isInvokeFromQuickJs());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The detection error code is appended to the generic failure text, so
                        // code 5 gives the FAIL message followed by "(5)".
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),null, FaceStatus.FAIL.status(), FaceStatus.FAIL.message() + "(" + code + ")", message.isInvokeFromQuickJs());
                    }

                    @Override
                    public void onFailPermission() {
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),null, FaceStatus.FAIL_PERMISSION.status(), FaceStatus.FAIL_PERMISSION.message(), message.isInvokeFromQuickJs());

                    }

                    @Override
                    public void onCancel() {
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),null, FaceStatus.CANCEL.status(), FaceStatus.CANCEL.message(), message.isInvokeFromQuickJs());

                    }

                    @Override
                    public void onOvertime() {
                        BridgeUtil.requestJsMethod(maiaWebView, queryMap.get("callback"),null, FaceStatus.OVERTIME.status(), FaceStatus.OVERTIME.message(), message.isInvokeFromQuickJs());
                    }
                });
                // True only means detection was started. Its result reaches the page through the
                // callback above.
                return true;
            default:
                break;
        }
        return false;
    }


}
