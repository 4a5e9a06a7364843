/*
 * Answers a web page's GPS request with one location result from MaiaTencentLocationManager. On
 * success it returns latitude and longitude as strings to the JS callback; on failure it returns
 * an error code and message.
 */
package com.calsalia.app.maia.webkit.handler;

import android.text.TextUtils;

import com.calsalia.app.maia.base.common.location.MaiaLocation;
import com.calsalia.app.maia.base.common.location.MaiaTencentLocationManager;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MapHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "map";

    private static final String GPS = "/gps";

    private WeakReference<IMaiaWebView> webViewReference;

    /**
     * The latest message handled. startGetGpsInfo reads its QuickJS flag, so it is set before that
     * call.
     */
    private Message mMessage;

    public MapHandler(IMaiaWebView webView) {
        this.webViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(Message message) {
        if (null == message) {
            return false;
        }
        mMessage = message;
        switch (message.getPath()) {
            case GPS:
                // Defaults to 30000 when maxWaitTime is absent. An unparseable value such as "abc"
                // throws inside the try, the exception is swallowed, and the default is kept.
                long maxWaitTime = 30000L;
                try {
                    String tempMaxWaitTime = message.getQueryMap().get("maxWaitTime");
                    if (!TextUtils.isEmpty(tempMaxWaitTime)) {
                        maxWaitTime = Long.parseLong(tempMaxWaitTime);
                    }
                } catch (Exception e) {
                }
                startGetGpsInfo(maxWaitTime, message.getQueryMap().get("callback"));
                return true;
            default:
                return false;
        }
    }

    private void startGetGpsInfo(final long maxWaitTime, final String jsCallback) {
        // Copied into a final local before the async call, so the answer uses this request's flag
        // even if a later message replaces mMessage.
        final boolean isInvokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        MaiaTencentLocationManager.getInstance().getLocationSync(maxWaitTime, new MaiaTencentLocationManager.Callback() {
            @Override
            public void onResult(MaiaLocation location) {
                // Code 0 marks success. The two coordinates are nested under the key "data" of the
                // result map.
                if (location != null && location.getCode() == 0) {
                    LogUtils.e("latitude ：" + location.getLatitude() + " ；longitude = " + location.getLongitude());
                    Map<String, String> gpsMap = new HashMap<>();
                    gpsMap.put("latitude", String.valueOf(location.getLatitude()));
                    gpsMap.put("longitude", String.valueOf(location.getLongitude()));
                    Map<String, Object> data = new HashMap<>();
                    data.put("data", gpsMap);
                    BridgeUtil.requestJsMethod(webViewReference.get(), jsCallback, data, 0, "成功", isInvokeFromQuickJs);
                } else {
                    // A null location answers 1002 with a fixed message. Otherwise the location's
                    // own non-zero code and message are passed through.
                    BridgeUtil.requestJsMethod(webViewReference.get(), jsCallback, null, location != null ? location.getCode() : 1002, location != null ? location.getMessage() : "无法获取GPS信息", isInvokeFromQuickJs);
                }
            }
        });
    }
}
