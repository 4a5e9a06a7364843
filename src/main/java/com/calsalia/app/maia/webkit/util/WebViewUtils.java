/*
 * Static helpers for the web container. They split a URL into a Message (protocol, host, path,
 * query map and fragment), read a WebLoadInfo stored as a view tag, count true flags, inflate the
 * two error pages and detach views. They also load images, and every image loader routes the same
 * way: a path containing "http" anywhere goes to ImageLoader, and any other non-empty path is
 * looked up as a mipmap name through getResource.
 */
package com.calsalia.app.maia.webkit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.WebLoadInfo;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.ImageLoader;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.R;

import java.util.HashMap;

/**
 * 工具类
 */
public class WebViewUtils {

    /**
     * 创建一个操作页面对象的消息对象
     *
     * @param targetUrl 目标地址
     */
    public static Message creatMessage(String targetUrl) {
        // Builds the message with no web view attached.
        return creatMessage(null, targetUrl);
    }

    /**
     * Only fields whose URI parts are non-empty are set, so absent parts keep the Message
     * defaults. Any exception is swallowed, and the message keeps what was set before it. For an
     * opaque URI such as "tel:123", getQueryParameterNames throws, leaving url, ID and protocol
     * set but no query map or fragment.
     */
    public static Message creatMessage(IMaiaWebView webView, String url) {
        Message message = new Message();
        message.setWebView(webView);
        try {
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(url)) {
                message.setUrl(url);
                // The ID is the URL with the current millisecond count appended, so two calls for
                // the same URL within one millisecond get equal IDs.
                message.setMessageID(url + System.currentTimeMillis());
            }
            if (!TextUtils.isEmpty(uri.getScheme()) && uri.getScheme() != null) {
                message.setProtocol(uri.getScheme());
            }
            if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost() != null) {
                message.setHost(uri.getHost());
            }
            if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath() != null) {
                message.setPath(uri.getPath());
            }

            // Names come from a set, so a repeated key appears once and getQueryParameter gives
            // its first decoded value: "?a=1&a=2" maps a to "1".
            HashMap queryMap = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                queryMap.put(key, uri.getQueryParameter(key));
            }
            message.setQueryMap(queryMap);

            if (!TextUtils.isEmpty(uri.getFragment()) && uri.getFragment() != null) {
                message.setFragment(uri.getFragment());
            }

        } catch (Exception e) {
        }

        return message;
    }

    /**
     * The view must not be null. Its tag is returned only when it is a WebLoadInfo; otherwise the
     * result is null.
     */
    public static WebLoadInfo getWebViewTag(View webView) {
        if (webView.getTag() != null && (webView.getTag() instanceof WebLoadInfo)) {
            return (WebLoadInfo) webView.getTag();
        }

        return null;
    }

    /**
     * 判断一组boolean值中true的个数
     */
    public static int decideTrueCount(boolean... params) {
        int trueCount = 0;
        // A null array and an empty call both give 0; (true, false, true) gives 2.
        if (params != null && params.length > 0) {
            for (boolean b : params) {
                if (true == b) {
                    trueCount++;
                }
            }
        }
        return trueCount;
    }

    /**
     * An empty URL shows defaultId directly. A URL containing "http" goes to ImageLoader with
     * defaultId as fallback. Anything else, such as "ic_home", is resolved as a mipmap name;
     * defaultId is not used on that branch, so an unknown name sets resource 0.
     */
    public static void loadImage(Context context, ImageView imageView, String url,
                                 int defaultId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultId);
            return;
        }

        if (url.contains("http")) {
            ImageLoader.getInstance().showImage(context, imageView, url, defaultId);
        } else {
            imageView.setImageResource(getResource(context, url));
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // Passes 0 as the default resource.
        loadImage(context, imageView, url, 0);
    }

    /**
     * 移除所有子View
     */
    public static void removeAllChild(ViewGroup root) {
        if (root.getChildCount() > 0) {
            root.removeAllViews();
        }
    }

    /**
     * 页面上没有数据时显示网络服务器异常页面
     */
    public static View createPageServiceError(Context context) {
        // Inflating with a null parent leaves the root's layout attributes unapplied, so the
        // caller supplies layout parameters when adding the view.
        View errorView = LayoutInflater.from(context).inflate(R.layout.maia_webkit_error_page_content_normal, null);
        ImageView error_img = (ImageView) errorView.findViewById(R.id.iv_webkit_error_img);
        TextView error_txt = (TextView) errorView.findViewById(R.id.tv_webkit_error_txt);
        error_img.setImageResource(R.mipmap.maia_webkit_error_lose);
        error_txt.setText(context.getString(R.string.maia_webkit_error_message_lose));

        return errorView;
    }

    /**
     * 页面上没有数据时显示无网络页面
     */
    public static View createPageNetError(Context context) {
        // Uses the same layout as the service-error page and differs only in image and message.
        View errorView = LayoutInflater.from(context).inflate(R.layout.maia_webkit_error_page_content_normal, null);
        ImageView error_img = (ImageView) errorView.findViewById(R.id.iv_webkit_error_img);
        TextView error_txt = (TextView) errorView.findViewById(R.id.tv_webkit_error_txt);
        error_img.setImageResource(R.mipmap.maia_webkit_error_inter);
        error_txt.setText(context.getString(R.string.maia_webkit_error_message_nonetwork));

        return errorView;
    }

    /**
     * 把一个view从父布局中剔除出来
     */
    public static void removeSelfFromParent(View childView) {
        // Null views, views without a parent, and views whose parent is not a ViewGroup are left
        // untouched.
        if (childView != null && childView.getParent() != null) {
            ViewParent bridgeViewParent = childView.getParent();
            if (bridgeViewParent instanceof ViewGroup) {
                ((ViewGroup) bridgeViewParent).removeView(childView);
            }
        }
    }

    /**
     * Looks up a mipmap by name in the application package. getIdentifier returns 0 when no such
     * resource exists, and an empty name returns 0 without a lookup. Every lookup is logged at
     * error level.
     */
    public static int getResource(Context context, String resource) {
        if (TextUtils.isEmpty(resource)) {
            return 0;
        }
        int resId = context.getResources().getIdentifier(resource, "mipmap",
                context.getApplicationInfo().packageName);
        LogUtils.e("---------id=" + resId);
        return resId;
    }

    /**
     * Receives the listener loaders' results: a Drawable for remote paths, a resource ID for local
     * names.
     */
    public interface ImageLoadListener {

        void onLoadResource(int resourceId);

        void onLoadDrawable(Drawable drawable);

    }

    /**
     * Nothing happens for an empty path or a null listener. A local name resolving to 0 only logs
     * a warning, and the listener is not called.
     */
    public static void loadImage(Context context, String imagePath, ImageLoadListener imageLoadListener) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (imageLoadListener != null) {
            if (imagePath.contains("http")) {
                ImageLoader.getInstance().showImage(context, imagePath, new ImageLoader.DrawableTargetListener() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageLoadListener.onLoadDrawable(resource);
                    }
                });
            } else {
                int imageRes = getResource(context, imagePath);
                if (imageRes > 0) {
                    imageLoadListener.onLoadResource(imageRes);
                } else {
                    LogUtils.w("本地资源不存在|" + imagePath + "|" + imageRes);
                }
            }
        }
    }

    /**
     * Same as the loader above, but width and height are passed to ImageLoader. On the local
     * branch the ID is reported even when it is 0, so the listener must handle 0.
     */
    public static void loadImage(Context context, String imagePath, int width, int height, ImageLoadListener imageLoadListener) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        if (imageLoadListener != null) {
            if (imagePath.contains("http")) {
                ImageLoader.getInstance().showImage(context, imagePath, width, height, new ImageLoader.DrawableTargetListener() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageLoadListener.onLoadDrawable(resource);
                    }
                });
            } else {
                int imageRes = getResource(context, imagePath);
                imageLoadListener.onLoadResource(imageRes);
            }
        }
    }
}
