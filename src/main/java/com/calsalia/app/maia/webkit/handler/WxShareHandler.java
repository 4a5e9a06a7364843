/*
 * Exposes sharing to web pages: a bridge message's path picks text, link, image or mini-program
 * sharing, or an install check. handler() reads the query map, fills a shared ShareModel with the
 * fixed platform type and scene, and builds one OnShareListener. Each share method validates its
 * parameters and writes the model, then calls ShareService.share. Any remote images are downloaded
 * first. The listener and every validation error answer the page through
 * BridgeUtil.requestJsMethod, using the JS function named by the "callback" parameter and a
 * numeric code, where 0 means success.
 */
package com.calsalia.app.maia.webkit.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.ImageLoader;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WxShareHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "WXShare";


    /**
     * Held weakly so this handler does not keep the web view alive; once it has been collected,
     * handler() returns false and sends no callback.
     */
    private WeakReference<IMaiaWebView> mWebViewReference;
    private Message mMessage;
    /**
     * These constants are matched against Message.getPath() in the switch of handler().
     */
    private static final String TEXT = "/text";
    private static final String LINK = "/link";
    private static final String MINIAPP = "/miniApp";
    private static final String IMAGE = "/image";
    private static final String IS_INSTALL_APP = "/isInstallApp";

    public WxShareHandler(IMaiaWebView webView) {
        this.mWebViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(Message message) {

        if (message == null) return false;

        mMessage = message;


        final IMaiaWebView maiaWebView = mWebViewReference.get();
        if (maiaWebView == null) {
            return false;
        }
        Map<String, String> queryMap = message.getQueryMap();
        // A missing or empty query map returns false before any service lookup, so the page gets
        // no callback at all.
        if (queryMap == null || queryMap.isEmpty()) return false;

        ShareService shareService = RouteProvider.getInstance().getService(ShareService.class);
        ShareModel model = new ShareModel();
        // Read once here and captured by the listener and by every share method, so every reply
        // for this message goes to the same JS function.
        final String callback = queryMap.get("callback");
        model.platType = 1;
        // Scenes "1", "2" and "3" are the only accepted values; the text, link and image methods
        // check against this same list.
        List<String> sets = new ArrayList<>();
        sets.add("1");
        sets.add("2");
        sets.add("3");
        // Example: no "scene" key gives platScene 1, and "2" gives 2. "5" leaves platScene at the
        // ShareModel default; the text, link and image methods then reject it with code 1000
        // because the key is present.
        String scene = queryMap.get("scene");
        if (scene == null) {
            model.platScene = 1;
        } else {
            if (sets.contains(scene)) {
                model.platScene = Integer.parseInt(scene);
            }
        }
        // Maps share outcomes to callback codes: fail sends 2000 with the service's message,
        // success sends 0, and notInstalled sends 2001. cancel only logs, so a cancelled share
        // sends no reply to the page; start and click do nothing.
        OnShareListener listener = new OnShareListener() {
            @Override
            public void cancel() {
                LogUtils.d("wechat cancel");
            }

            @Override
            public void start(int currScene, int currType) {

            }

            @Override
            public void fail(String channel, String errMsg) {
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 2000, errMsg, false);
            }

            @Override
            public void success() {
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 0, "成功", false);
            }

            @Override
            public void click(int currScene, int currType) {

            }

            @Override
            public void notInstalled() {
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 2001, "微信未安装", false);
            }
        };
        // handler() returns true for every path once the checks above pass, including unknown
        // paths, which do nothing. The boolean results of the share methods are ignored.
        switch (message.getPath()) {
            case TEXT:
                shareText(shareService, queryMap, model, listener, maiaWebView, callback, sets);
                break;
            case LINK:
                shareLink(shareService, queryMap, model, listener, maiaWebView, callback, sets);
                break;
            case MINIAPP:
                shareMiniApp(shareService, queryMap, model, listener, maiaWebView, callback);
                break;
            case IMAGE:
                shareImage(shareService, queryMap, model, listener, maiaWebView, callback, sets);
                break;
            case IS_INSTALL_APP:
                // Passes the same platform value 1 that is used for platType; the answer reaches
                // the page only through the listener's callbacks.
                shareService.isInstallApp(1, listener);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 分享图片
     */
    private boolean shareImage(final ShareService shareService, Map<String, String> queryMap, final ShareModel model,
                               final OnShareListener listener, final IMaiaWebView maiaWebView, final String callback, List<String> sets) {
        // Validates scene, url and thumbUrl in that order, and the first failure answers the
        // callback and returns false. Otherwise the main image is downloaded, then the thumbnail,
        // and only then is share called, so the share happens asynchronously after this method has
        // already returned true.
        String url = queryMap.get("url");
        String thumbUrl = queryMap.get("thumbUrl");
        String scene = queryMap.get("scene");
        model.category = 1;

        if (queryMap.containsKey("scene") && !sets.contains(scene)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1000, "scene传参非法", false);
            return false;
        }

        if (!StringUtils.isURL(url)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1001, "url传参非法", false);
            return false;
        }
        // thumbUrl is optional: it is validated only when the key is present, and an absent key
        // leaves model.thumbUrl null so that no thumbnail is fetched.
        if (queryMap.containsKey("thumbUrl") && !StringUtils.isURL(thumbUrl)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1002, "thumbUrl传参非法", false);
            return false;
        }
        model.thumbUrl = thumbUrl;

        ImageLoader.getInstance().showImage(maiaWebView.getContext(), url, new ImageLoader.BitmapTargetListener() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1003, "图片获取失败", false);
            }

            @Override
            public void onResourceReady(@Nullable Bitmap resource) {
                // A null bitmap is handled like a failed load and reports code 1003.
                if (resource == null) {
                    BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1003, "图片获取失败", false);
                    return;
                }
                model.img = resource;
                // The thumbnail is fetched only after the main image has arrived. If it fails, the
                // whole share is aborted with 1003, unlike the link and mini-program paths, which
                // share without it.
                if (!StringUtils.isEmpty(model.thumbUrl)) {
                    ImageLoader.getInstance().showImage(maiaWebView.getContext(), model.thumbUrl, new ImageLoader.BitmapTargetListener() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1003, "图片获取失败", false);
                        }

                        @Override
                        public void onResourceReady(@Nullable Bitmap resource) {
                            if (resource == null) {
                                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1003, "图片获取失败", false);
                                return;
                            }
                            model.thumb = resource;
                            shareService.share(model, listener);
                        }
                    });
                } else {
                    shareService.share(model, listener);
                }
            }
        });

        return true;
    }

    /**
     * 分享链接
     */
    private boolean shareLink(final ShareService shareService, Map<String, String> queryMap, final ShareModel model,
                              final OnShareListener listener, final IMaiaWebView maiaWebView, final String callback, List<String> sets) {
        // Title, desc and url are copied into the model before validation; if validation fails the
        // model is simply not shared.
        String url = queryMap.get("url");
        String title = queryMap.get("title");
        String desc = queryMap.get("desc");
        String thumbUrl = queryMap.get("thumbUrl");
        String scene = queryMap.get("scene");

        model.category = 2;
        model.desc = desc;
        model.title = title;
        model.url = url;

        if (queryMap.containsKey("scene") && !sets.contains(scene)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1000, "scene传参非法", false);
            return false;
        }

        if (!StringUtils.isURL(url)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1001, "url传参非法", false);
            return false;
        }
        if (queryMap.containsKey("thumbUrl") && !StringUtils.isURL(thumbUrl)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1002, "thumbUrl传参非法", false);
            return false;
        }
        model.thumbUrl = thumbUrl;
        // The thumbnail is best effort here: a failed load still shares, and a ready callback may
        // set thumb to null.
        if (!StringUtils.isEmpty(model.thumbUrl)) {
            ImageLoader.getInstance().showImage(maiaWebView.getContext(), model.thumbUrl, new ImageLoader.BitmapTargetListener() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    shareService.share(model, listener);
                }

                @Override
                public void onResourceReady(@Nullable Bitmap resource) {
                    model.thumb = resource;
                    shareService.share(model, listener);
                }
            });
        } else {
            shareService.share(model, listener);
        }

        return true;
    }

    /**
     * 分享文本
     */
    private boolean shareText(final ShareService shareService, Map<String, String> queryMap, final ShareModel model,
                              final OnShareListener listener, final IMaiaWebView maiaWebView, final String callback, List<String> sets) {
        // The same text fills both title and desc, and category 0 marks a text share.
        String text = queryMap.get("text");
        String scene = queryMap.get("scene");

        model.category = 0;
        model.title = text;
        model.desc = text;

        if (queryMap.containsKey("scene") && !sets.contains(scene)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1000, "scene传参非法", false);
            return false;
        }

        // Checked after the scene, so a bad scene is reported with 1000 even when the text is also
        // empty.
        if (StringUtils.isEmpty(text)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1001, "text传参非法", false);
            return false;
        }
        shareService.share(model, listener);

        return true;
    }


    /**
     * 分享小程序
     */
    private boolean shareMiniApp(final ShareService shareService, Map<String, String> queryMap, final ShareModel model,
                                 final OnShareListener listener, final IMaiaWebView maiaWebView, final String callback) {
        // No scene check is made for mini programs, so platScene is whatever handler() set.
        String link = queryMap.get("link");
        String userName = queryMap.get("userName");
        String path = queryMap.get("path");
        String withShareTicket = queryMap.get("withShareTicket");
        String type = queryMap.get("type");
        String thumbUrl = queryMap.get("thumbUrl");


        model.category = 5;
        model.desc = queryMap.get("desc");
        model.title = queryMap.get("title");

        // Example: a missing or empty type gives env 0, "2" gives env 2, and "3" is rejected with
        // code 1005.
        if (StringUtils.isEmpty(type)) {
            model.env = 0;
        } else {
            List<String> set = new ArrayList<>();
            set.add("0");
            set.add("1");
            set.add("2");
            if (queryMap.containsKey("type") && !set.contains(type)) {
                BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1005, "type传参非法", false);
                return false;
            }
            model.env = Integer.parseInt(type);
        }
        // The share ticket is on by default. Only an explicit value other than "1", for example
        // "0", turns it off.
        if (withShareTicket == null || "1".equals(withShareTicket)) {
            model.ticket = true;
        } else {
            model.ticket = false;
        }

        // link is checked before userName, so the error codes are 1001 for link and 1002 for
        // userName, whichever fails first.
        if (!StringUtils.isURL(link)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1001, "link传参非法", false);
            return false;
        }
        model.url = link;

        if (StringUtils.isEmpty(userName)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1002, "userName传参非法", false);
            return false;
        }
        model.miniId = userName;

        // An empty or missing path falls back to "/".
        model.pagePath = path;
        if (StringUtils.isEmpty(path)) {
            model.pagePath = "/";
        }

        // The thumbnail error uses code 1004 here, whereas the text, link and image paths use 1002
        // for the same check.
        if (queryMap.containsKey("thumbUrl") && !StringUtils.isURL(thumbUrl)) {
            BridgeUtil.requestJsMethod(maiaWebView, callback, null, 1004, "thumbUrl传参非法", false);
            return false;
        }

        model.thumbUrl = thumbUrl;
        // As for links, a thumbnail that fails to load does not block the share.
        if (!StringUtils.isEmpty(model.thumbUrl)) {
            ImageLoader.getInstance().showImage(maiaWebView.getContext(), model.thumbUrl, new ImageLoader.BitmapTargetListener() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    shareService.share(model, listener);
                }

                @Override
                public void onResourceReady(@Nullable Bitmap resource) {
                    model.thumb = resource;
                    shareService.share(model, listener);
                }
            });
        } else {
            shareService.share(model, listener);
        }


        return true;
    }
}
