/*
 * Handles the bridge "MAShare" requests: for "/showShare" it builds a ShareModel from the title
 * and btns query parameters and shows the ShareService share panel on the top FragmentActivity.
 * The btns value is a comma-separated list filtered to the accepted channel ids, and the share
 * listener reports success, failure, clicks and a missing app to the page's callback. Every
 * callback here passes false for the QuickJS flag.
 */
package com.calsalia.app.maia.webkit.handler;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialogHandler implements IBridgehandler {
    public static final String HANDLER_NAME = "MAShare";

    private static final String SHOWSHARE = "/showShare";

    private WeakReference<IMaiaWebView> mWebViewReference;
    private Message mMessage;

    public ShareDialogHandler(IMaiaWebView webView) {
        mWebViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        mMessage = message;
        IMaiaWebView maiaWebView = mWebViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        Map<String, String> queryMap = message.getQueryMap();
        // An empty map is refused as well, because btns is required.
        if (queryMap == null || queryMap.isEmpty())
            return false;
        ShareService service = RouteProvider.getInstance().getService(ShareService.class);
        ShareModel shareModel = new ShareModel();
        String callback = queryMap.get("callback");
        if (SHOWSHARE.equals(message.getPath())) {
            // Uses the top activity from TopActivityProvider rather than the one hosting the web
            // view.
            Activity activity = TopActivityProvider.getInstance().getTopActivity();
            if (!(activity instanceof FragmentActivity))
                return false;
            if (service == null)
                return false;
            String title = queryMap.get("title");
            shareModel.title = title;
            // only these channel ids are accepted from the "btns" parameter
            List<String> channelList = new ArrayList<>();
            channelList.add("1");
            channelList.add("2");
            channelList.add("3");
            channelList.add("4");
            String channel = queryMap.get("btns");
            if (StringUtils.isEmpty(channel)) {
                // A missing btns value is answered with 1000, and the request returns false.
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1000, "btns传参非法", false);
                return false;
            }
            // Example: "1,3,9" gives channels [1, 3]; "1, 2" gives only [1], because " 2" with its
            // space is not in the list; a value with no known ids leaves the list empty but still
            // opens the panel.
            String[] split = channel.split(",");
            shareModel.channels = new ArrayList<>();
            for (String str : split) {
                if (null != str && channelList.contains(str)) {
                    // parseInt cannot fail here because only listed ids reach it.
                    shareModel.channels.add(Integer.parseInt(str));
                }
            }
            // start and cancel send nothing to the page; click sends 0 with the chosen index as a
            // string, fail sends 2000 with the service's text, and notInstalled sends 2001.
            service.showShare((FragmentActivity) activity, shareModel, new OnShareListener() {
                @Override
                public void start(int index, int platform) {

                }

                @Override
                public void success() {
                    BridgeUtil.requestJsMethod(maiaWebView, callback, null, 0, "成功", false);
                }

                @Override
                public void fail(String code, String msg) {
                    BridgeUtil.requestJsMethod(maiaWebView, callback, null, 2000, msg, false);
                }

                @Override
                public void click(int index,int opt) {
                    Map<String, Object> tempMap = new HashMap<>();
                    tempMap.put("index", String.valueOf(index));
                    BridgeUtil.requestJsMethod(maiaWebView, callback, tempMap, 0, "成功", false);
                }

                @Override
                public void cancel() {

                }

                @Override
                public void notInstalled() {
                    BridgeUtil.requestJsMethod(maiaWebView, callback, null, 2001, "应用未安装", false);
                }
            });
        }
        // Returns true for any path once the checks above pass, including paths other than
        // /showShare.
        return true;
    }
}
