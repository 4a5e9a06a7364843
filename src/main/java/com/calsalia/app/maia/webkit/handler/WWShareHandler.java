/*
 * Handles the "WWKShare" bridge. For each message, handler builds one ShareModel with platType 2
 * and one OnShareListener, then dispatches by path to an install check or to a text, link, image
 * or mini-program share. Each share method fills the model, validates its parameters and answers
 * bad input directly to the page's callback. Link and mini-program shares may first load a
 * thumbnail, and image shares always load their image, through ImageLoader, so in those cases the
 * share call happens later from a load callback. The shared listener turns the service's success,
 * failure and not-installed results into page callbacks.
 */
package com.calsalia.app.maia.webkit.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.core.util.ImageLoader;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 分享处理
 *
 */
public class WWShareHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "WWKShare";
    private static final String TEXT = "/text";                                // 文本分享
    private static final String LINK = "/link";                                // 链接分享
    private static final String IMAGE = "/image";                            // 图片分享
    private static final String MINIAPP = "/miniApp";                        // 小程序分享
    private static final String IS_INSTALL_APP = "/isInstallApp";                // 应用安装状态查询
    /**
     * Held weakly; handler returns false once the web view has been collected.
     */
    private WeakReference<IMaiaWebView> mWebViewReference;
    private Message mMessage;

    public WWShareHandler(IMaiaWebView maiaWebview) {
        mWebViewReference = new WeakReference<>(maiaWebview);
    }

    /**
     * 纯文本分享
     */

    private boolean shareText(ShareService shareService, Map<String, String> params, ShareModel shareModel, OnShareListener listener, IMaiaWebView maiaWebView, String callBack) {
        // The text fills both title and desc before it is checked; empty text gets code 1001 and
        // nothing is shared.
        String text = params.get("text");
        shareModel.category = 0;
        shareModel.title = text;
        shareModel.desc = text;
        if (StringUtils.isEmpty(text)) {
            BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1001, "text传参非法", false);
            return false;
        }
        shareService.share(shareModel, listener);
        return true;
    }

    /**
     * app内链接分享
     */
    private boolean shareLink(ShareService shareService, Map<String, String> params, ShareModel shareModel, OnShareListener listener, IMaiaWebView maiaWebView, String callBack) {
        // url is required and must pass isURL, else the page gets 1001. thumbUrl is checked only
        // when its key is present: a present but invalid value gets 1002, while an absent key
        // skips the check and leaves thumbUrl null.
        String thumbUrl = params.get("thumbUrl");
        shareModel.category = 2;
        shareModel.desc = params.get("desc");
        shareModel.title = params.get("title");
        shareModel.url = params.get("url");
        if (!StringUtils.isURL(shareModel.url)) {
            BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1001, "url传参非法", false);
            return false;
        }
        if (params.containsKey("thumbUrl")) {
            if (!StringUtils.isURL(thumbUrl)) {
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1002, "thumbUrl传参非法", false);
                return false;
            }
        }
        shareModel.thumbUrl = thumbUrl;
        // With a thumbnail, sharing waits for the image to load. If the load fails, it is
        // shared without the thumbnail.
        if (!StringUtils.isEmpty(thumbUrl)) {
            ImageLoader.getInstance().showImage(maiaWebView.getContext(), shareModel.thumbUrl, new ImageLoader.BitmapTargetListener() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    shareModel.thumb = resource;
                    shareService.share(shareModel, listener);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                    shareService.share(shareModel, listener);
                }
            });
        } else {
            shareService.share(shareModel, listener);
        }
        return true;
    }

    /**
     * 小程序分享
     */
    private boolean shareMiniApp(ShareService shareService, Map<String, String> params, ShareModel shareModel, OnShareListener listener, IMaiaWebView maiaWebView, String callBack) {
        // userName is required and goes into miniId; an empty value gets 1002.
        String thumbUrl = params.get("thumbUrl");
        shareModel.category = 5;
        shareModel.title = params.get("title");
        shareModel.miniId = params.get("userName");
        if (StringUtils.isEmpty(shareModel.miniId)) {
            BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1002, "userName传参非法", false);
            return false;
        }
        shareModel.pagePath = params.get("path");
        // An empty or missing path falls back to the root "/".
        if (StringUtils.isEmpty(shareModel.pagePath)) {
            shareModel.pagePath = "/";
        }
        // Applies the same optional thumbUrl rule as shareLink, but reports a bad value with code
        // 1004.
        if (params.containsKey("thumbUrl")) {
            if (!StringUtils.isURL(thumbUrl)) {
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1004, "thumbUrl传参非法", false);
                return false;
            }
        }
        shareModel.thumbUrl = thumbUrl;
        // As in shareLink, sharing waits for the thumbnail; a failed load shares without the
        // thumbnail.
        if (!StringUtils.isEmpty(thumbUrl)) {
            ImageLoader.getInstance().showImage(maiaWebView.getContext(), shareModel.thumbUrl, new ImageLoader.BitmapTargetListener() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    shareModel.thumb = resource;
                    shareService.share(shareModel, listener);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                    shareService.share(shareModel, listener);
                }
            });
        } else {
            shareService.share(shareModel, listener);
        }
        return true;
    }

    /**
     * 图片分享
     */

    private boolean shareImage(ShareService shareService, Map<String, String> params, ShareModel shareModel, OnShareListener listener, IMaiaWebView maiaWebView, String callBack) {
        // url must pass isURL, else the page gets 1001. Unlike the link and mini-program shares,
        // the image is always loaded first, and a null bitmap or a failed load ends the share with
        // 1002 instead of sharing without it. The method returns true as soon as the load has
        // started.
        String imageUrl = params.get("url");
        shareModel.category = 1;
        if (!StringUtils.isURL(imageUrl)) {
            BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1001, "url传参非法", false);
            return false;
        }
        ImageLoader.getInstance().showImage(maiaWebView.getContext(), imageUrl, new ImageLoader.BitmapTargetListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (bitmap == null) {
                    BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1002, "图片获取失败", false);
                    return;
                }
                shareModel.img = bitmap;
                shareService.share(shareModel, listener);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 1002, "图片获取失败", false);
            }
        });
        return true;
    }

    /**
     * 按路径分发企业微信分享及安装状态查询
     */
    @Override
    public boolean handler(Message message) {
        // Returns false for a null message, a collected web view or an empty query. After those
        // checks it returns true for every path, matched or not, and the share methods' boolean
        // results are ignored.
        if (message == null) {
            return false;
        }
        mMessage = message;
        IMaiaWebView maiaWebView = mWebViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        Map<String, String> params = message.getQueryMap();
        if (params == null || params.isEmpty()) {
            return false;
        }
        ShareService shareService = RouteProvider.getInstance().getService(ShareService.class);
        // A fresh model for each message, so fields from an earlier share do not carry over.
        ShareModel shareModel = new ShareModel();
        // Every result, success or error, goes to the single callback named in the query.
        final String callBack = params.get("callback");
        shareModel.platType = 2;
        // Only success, fail and notInstalled reach the page. click, start and cancel do nothing,
        // so a cancelled share never answers the callback.
        final OnShareListener listener = new OnShareListener() {
            @Override
            public void click(int childID, int appID) {
            }

            @Override
            public void start(int childID, int appID) {
            }

            @Override
            public void success() {
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 0, "成功", false);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void fail(String childID, String appID) {
                // Code 2000 is sent with the listener's second argument, appID, as the message
                // text.
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 2000, appID, false);
            }

            @Override
            public void notInstalled() {
                BridgeUtil.requestJsMethod(maiaWebView, callBack, null, 2001, "企业微信未安装", false);
            }
        };
        switch (message.getPath()) {
            case IS_INSTALL_APP:
                // Answers through the same listener that sharing uses.
                shareService.isInstallApp(2, listener);
                break;
            case IMAGE:
                shareImage(shareService, params, shareModel, listener, maiaWebView, callBack);
                break;
            case LINK:
                shareLink(shareService, params, shareModel, listener, maiaWebView, callBack);
                break;
            case MINIAPP:
                shareMiniApp(shareService, params, shareModel, listener, maiaWebView, callBack);
                break;
            case TEXT:
                shareText(shareService, params, shareModel, listener, maiaWebView, callBack);
                break;
        }
        return true;
    }
}
