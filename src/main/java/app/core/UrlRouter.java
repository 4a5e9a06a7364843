/*
 * Sends a URL to one of three places: web links go to the "/home/webActivity" route with the URL
 * as an extra, and links containing "://flutter/" open through FlutterBoost. Any other link
 * becomes an ARouter postcard from buildPostcard. dispatchUrlFromFragment does the same from a
 * Fragment and starts Flutter and ARouter targets for a result.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.wii.WiiBoostFlutterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 链接分发：http(s) 链接打开网页，"scheme://flutter/..." 打开 Flutter 页面，
 * 其余 "scheme://group/path?query" 按 ARouter 路由 "/group/path" 打开，参数作为 extras。
 */
public class UrlRouter {

    public static void openUrl(Context context, String url) {
        openUrlWithParams(context, url, null);
    }

    public static void openUrlWithParams(Context context, String url, Map params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ARouter.getInstance().build("/home/webActivity").withString("url", url).navigation(context);
        } else if (isFlutterUrl(url)) {
            FlutterBoost.instance().open(new FlutterBoostRouteOptions(url, toArguments(params), null));
        } else {
            buildPostcard(url, params).navigation(context);
        }
    }

    public static void dispatchUrlFromFragment(Fragment fragment, String url, Map params, int requestCode) {
        if (TextUtils.isEmpty(url) || fragment.getActivity() == null) {
            return;
        }
        if (isFlutterUrl(url)) {
            // The Activity runs on FlutterBoost's cached engine and leaves it alive when it
            // closes, because destroyEngineWithActivity is false.
            Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(WiiBoostFlutterActivity.class)
                    .destroyEngineWithActivity(false)
                    .url(url)
                    .urlParams(toArguments(params))
                    .build(fragment.getActivity());
            fragment.startActivityForResult(intent, requestCode);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Web links are not started for a result, so requestCode is not used for them.
            openUrlWithParams(fragment.getActivity(), url, params);
        } else {
            buildPostcard(url, params).navigation(fragment.getActivity(), requestCode);
        }
    }

    public static boolean isFlutterUrl(String url) {
        return url.contains("://flutter/");
    }

    public static Postcard buildPostcard(String url, Map params) {
        Uri uri = Uri.parse(url);
        // A plain route path ("/home/homePage", no scheme) is a route as it stands.
        Postcard postcard = ARouter.getInstance().build(uri.getHost() == null ? uri.getPath() : "/" + uri.getHost() + uri.getPath());
        // Query parameters are added as string extras first, so a params entry with the same key
        // is written later and replaces them.
        for (String name : uri.getQueryParameterNames()) {
            postcard.withString(name, uri.getQueryParameter(name));
        }
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                // Parcelable values keep their type, other values are passed as their
                // String.valueOf text, and null stays null.
                if (value instanceof Parcelable) {
                    postcard.withParcelable(String.valueOf(key), (Parcelable) value);
                    continue;
                }
                postcard.withString(String.valueOf(key), value == null ? null : String.valueOf(value));
            }
        }
        return postcard;
    }

    /**
     * Keys become strings through String.valueOf and values pass unchanged, and null params give
     * an empty map.
     */
    public static Map<String, Object> toArguments(Map params) {
        Map<String, Object> arguments = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                arguments.put(String.valueOf(key), params.get(key));
            }
        }
        return arguments;
    }
}
