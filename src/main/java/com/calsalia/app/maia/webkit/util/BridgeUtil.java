/*
 * Sits between a page's web view and the app. It copies handler and JS-interface maps from
 * BundleHandlerContainer onto a page, builds and runs JS calls and callback replies on the page or
 * in the mini-app logic layer, and decides which navigations are bridge calls. It maps
 * offline-package, mini-app, JS SDK and iceassets:/ URLs to local files and wraps them as resource
 * responses for both the system and the X5 web view. Camera, crop and file-open intents get
 * FileProvider URIs through provide, which records each file in lastProvidedFiles so getPath can
 * map those URIs back to files. maxPicNum and maxFileSize are process-wide statics that every page
 * shares until they are reset.
 */
package com.calsalia.app.maia.webkit.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.FastAppBuildPackageInfo;
import com.calsalia.app.maia.base.entity.IFastAppCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebChromeClient;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IMaiaWebViewClient;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.BridgeWebChromeClient;
import com.calsalia.app.maia.webkit.BridgeWebView;
import com.calsalia.app.maia.webkit.BridgeWebViewClient;
import com.calsalia.app.maia.webkit.BridgeX5WebChromeClient;
import com.calsalia.app.maia.webkit.BridgeX5WebView;
import com.calsalia.app.maia.webkit.BridgeX5WebViewClient;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.IBridgehandlerRefresh;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.common.BridgeClientProvider;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.directory.DirectoryType;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.type.UrlType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The web container's glue: handler registration on a page's web view, replies and calls to JS,
 * which URLs are bridge calls, photo/file pickers, resource paths and the serving of offline
 * resources (fast-app packages, mini-apps, mini-app JS SDK, iceassets files).
 * <p>
 * A reply to JS is {@code callback('<json>')} with the JSON {@code {status, message, ...data}}.
 */
public class BridgeUtil {

    /**
     * Scheme of local files handed to pages: "iceassets:/" + absolute path.
     */
    public static final String ICE_ASSETS = "iceassets:/";
    private static final String FILE_SCHEME = "file://";

    /**
     * Each snippet tests its global function before calling it, so a page that does not define the
     * function gets a false expression rather than a ReferenceError; the four lifecycle snippets
     * below work the same way.
     */
    public static final String JS_CALLBACK_LOCK_BACK = "window.mawkLockBack && mawkLockBack()";
    private static final String LIFECYCLE_ON_LOAD = "window.mawkOnLoad && mawkOnLoad()";
    private static final String LIFECYCLE_ON_SHOW = "window.mawkOnShow && mawkOnShow()";
    private static final String LIFECYCLE_ON_HIDE = "window.mawkOnHide && mawkOnHide()";
    private static final String LIFECYCLE_ON_UNLOAD = "window.mawkOnUnload && mawkOnUnload()";

    /**
     * Default cap on picked items. The pickers ask for multi-select only while the current cap is
     * above 1, and getUriPicPhotos trims results to the cap.
     */
    private static final int DEFAULT_MAX_PIC_NUM = 9;
    /**
     * 20 * 1024 KB is 20480 KB, that is 20 MB, the value resetMaxFileSize restores.
     */
    private static final int DEFAULT_MAX_FILE_SIZE = 20 * 1024;
    /**
     * Static, so a value set for one page holds for every later pick in the process until
     * resetMaxPicNum puts 9 back.
     */
    private static int maxPicNum = DEFAULT_MAX_PIC_NUM;
    /**
     * Largest video to pick, in KB.
     */
    private static int maxFileSize = DEFAULT_MAX_FILE_SIZE;

    private BridgeUtil() {
    }

    // ---------------------------------------------------------------- handlers on a page

    public static void registerWebViewHandler(IMaiaWebView webView, String name, IBridgehandler handler,
                                              IBridgehandler quickJsHandler) {
        // A null web view turns registration into a no-op; unRegisterWebViewHandler below does the
        // same.
        if (webView != null) {
            webView.registerHandler(name, handler, quickJsHandler);
        }
    }

    public static void unRegisterWebViewHandler(IMaiaWebView webView, String name) {
        if (webView != null) {
            webView.unRegisterHandler(name);
        }
    }

    /**
     * Puts the app's global handlers (JsBridgeService.registerHandler) on the page.
     */
    public static void registerCusWebViewHandler(Activity activity, IMaiaWebView webView) {
        if (webView == null) {
            return;
        }
        Map<String, IBridgehandler> handlers = BundleHandlerContainer.getInstance().getRegisterHandler();
        if (handlers == null) {
            return;
        }
        // Walks a copy of the shared map, so changes to the container's map while the loop runs do
        // not break the iteration.
        for (Map.Entry<String, IBridgehandler> entry : new LinkedHashMap<>(handlers).entrySet()) {
            // The same handler object is passed for both page calls and logic-layer (quickJs)
            // calls.
            webView.registerHandler(entry.getKey(), entry.getValue(), entry.getValue());
        }
    }

    public static void unRegisterCusWebViewHandler(Activity activity, IMaiaWebView webView) {
        if (webView == null) {
            return;
        }
        Map<String, IBridgehandler> handlers = BundleHandlerContainer.getInstance().getRegisterHandler();
        if (handlers != null) {
            // Only the global names are removed here. The page's record of current-page handlers,
            // set by registerCurrentPageWebViewHandler, is cleared by the call after the loop.
            for (String name : new LinkedHashMap<>(handlers).keySet()) {
                webView.unRegisterHandler(name);
            }
        }
        webView.clearCurrentPageHandlers();
    }

    /**
     * A page coming to the front takes the global handlers registered while it was away.
     */
    public static void onStartCusWebViewHandler(Activity activity, IMaiaWebView webView) {
        // Registering again puts every global handler on the page, so handlers added to the
        // container while the page was in the background reach it too.
        registerCusWebViewHandler(activity, webView);
    }

    public static void onStopCusWebViewHandler(Activity activity, IMaiaWebView webView) {
        // Only logs. Handlers stay registered while the page is stopped.
        LogUtils.d("onStopCusWebViewHandler|" + (webView == null ? "" : webView.getUrl()));
    }

    /**
     * Puts the handlers registered for the next page (JsBridgeService.registerCurrentPageHandler)
     * on this page; they are used up by it.
     */
    public static void registerCurrentPageWebViewHandler(Activity activity, IMaiaWebView webView) {
        if (webView == null) {
            return;
        }
        BundleHandlerContainer container = BundleHandlerContainer.getInstance();
        Map<String, IBridgehandler> handlers = container.getCurrentPageHandlers();
        if (handlers == null || handlers.isEmpty()) {
            return;
        }
        // The copy is both registered and stored on the web view, so the page keeps its handlers
        // after the container is emptied for the next page.
        Map<String, IBridgehandler> copy = new LinkedHashMap<>(handlers);
        for (Map.Entry<String, IBridgehandler> entry : copy.entrySet()) {
            webView.registerHandler(entry.getKey(), entry.getValue(), entry.getValue());
        }
        webView.setCurrentPageHandlers(copy);
        // Clearing after registration makes these handlers single-use. A page opened later finds
        // the map empty and returns at the null-or-empty check.
        container.clearCurrentPageHandlers();
    }

    /**
     * Adds the JS interfaces meant for the next page; they are used up by it.
     */
    public static void addJsInterface(IMaiaWebView webView) {
        Map<String, Object> interfaces = BundleHandlerContainer.getInstance().getJsInterfaces();
        // The map is cleared only when something was handed over. With a null web view the
        // interfaces stay queued for a later call.
        if (addJavascriptInterfaces(webView, interfaces)) {
            BundleHandlerContainer.getInstance().clearJsInterfaces();
        }
    }

    public static void addGlobalJsInterface(IMaiaWebView webView) {
        // Nothing is cleared here, unlike addJsInterface, so each page that calls this gets the
        // same global interfaces.
        addJavascriptInterfaces(webView, BundleHandlerContainer.getInstance().getGlobalJsInterfaces());
    }

    private static boolean addJavascriptInterfaces(IMaiaWebView webView, final Map<String, Object> interfaces) {
        if (webView == null || interfaces == null || interfaces.isEmpty()) {
            return false;
        }
        // The map is copied before detect, so the listener sees it as it was at this call, whether
        // detect calls back at once or later, even after addJsInterface clears the container.
        final Map<String, Object> copy = new LinkedHashMap<>(interfaces);
        // detect hands over the concrete system or X5 web view. Both branches add every entry,
        // using the map key as the name seen from JS.
        MaiaWebViewProvider.getInstance().detect(webView, new MaiaWebViewProvider.DetectListener() {
            @Override
            public void onDetect(BridgeWebView view) {
                for (Map.Entry<String, Object> entry : copy.entrySet()) {
                    view.addJavascriptInterface(entry.getValue(), entry.getKey());
                }
            }

            @Override
            public void onDetect(BridgeX5WebView view) {
                for (Map.Entry<String, Object> entry : copy.entrySet()) {
                    view.addJavascriptInterface(entry.getValue(), entry.getKey());
                }
            }
        });
        // True means the interfaces were handed to detect, not that one of the listener branches
        // has run.
        return true;
    }

    /**
     * Tells the page's handlers that refresh per app key that the page has loaded.
     */
    public static void onRefreshHandlerData(IMaiaWebView webView, final String appKey) {
        MaiaWebViewProvider.getInstance().detect(webView, new MaiaWebViewProvider.DetectListener() {
            @Override
            public void onDetect(BridgeWebView view) {
                refresh(view.getMessageHandlers(), appKey);
            }

            @Override
            public void onDetect(BridgeX5WebView view) {
                refresh(view.getMessageHandlers(), appKey);
            }
        });
    }

    private static void refresh(Map<String, IBridgehandler> handlers, String appKey) {
        if (handlers == null) {
            return;
        }
        // Only handlers that implement IBridgehandlerRefresh are told; others are skipped. The
        // loop walks a copy, so a handler that changes the map inside notifyDataSetChanged does
        // not disturb it.
        for (IBridgehandler handler : new LinkedHashMap<>(handlers).values()) {
            if (handler instanceof IBridgehandlerRefresh) {
                ((IBridgehandlerRefresh) handler).notifyDataSetChanged(appKey);
            }
        }
    }

    // ---------------------------------------------------------------- calls and replies to JS

    /**
     * Runs a piece of JS on the page (or in the mini-app logic layer when fromQuickJs).
     */
    public static void requestJsMethod(IMaiaWebView webView, String js, boolean fromQuickJs) {
        // An empty script is dropped before a target is chosen, so neither layer is called.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (fromQuickJs) {
            // The logic layer is reached only when the web view's context is a FragmentActivity;
            // otherwise the script goes nowhere (see evaluateInQuickJs).
            evaluateInQuickJs(webView, js);
        } else {
            callJS(webView, js);
        }
    }

    /**
     * Replies to the JS callback with the data as it is.
     */
    public static void requestJsMethod(IMaiaWebView webView, String callback, Map<String, ?> data, boolean fromQuickJs) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // A null data map is sent as {}. The JSON text goes in as a JS string literal that the
        // page has to parse: callback cb with {a:1} becomes cb("{\"a\":1}").
        String json = JSON.toJSONString(data == null ? new HashMap<String, Object>() : data);
        requestJsMethod(webView, buildCall(callback, json), fromQuickJs);
    }

    /**
     * Replies to the JS callback with {status, message} and the data's entries.
     */
    public static void requestJsMethod(IMaiaWebView webView, String callback, Map<String, ?> data, int status,
                                       String message, boolean fromQuickJs) {
        // LinkedHashMap puts status and message first. Data entries follow and replace them when
        // the keys match. For example, status 0, message ok and data {id:5} give
        // {"status":"0","message":"ok","id":5}; status is sent as a string.
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", String.valueOf(status));
        reply.put("message", message);
        if (data != null) {
            reply.putAll(data);
        }
        requestJsMethod(webView, callback, reply, fromQuickJs);
    }

    public static void jsCallBack(IMaiaWebView webView, Message message, TypeStatus typeStatus, boolean fromQuickJs) {
        jsCallBack(webView, message, typeStatus.status(), typeStatus.message(), fromQuickJs);
    }

    public static void jsCallBack(IMaiaWebView webView, Message message, int status, String msg, boolean fromQuickJs) {
        // Without a message or query map there is no callback name to answer, so nothing is sent.
        // A missing callback key ends at requestJsMethod's empty-callback check.
        if (message == null || message.getQueryMap() == null) {
            return;
        }
        requestJsMethod(webView, message.getQueryMap().get("callback"), null, status, msg, fromQuickJs);
    }

    public static void callJS(IMaiaWebView webView, String method, String param) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // A null param becomes an empty string, so method m gives m(""). A method that already
        // contains a parenthesis is run as it stands (see buildCall).
        callJS(webView, buildCall(method, param == null ? "" : param));
    }

    /**
     * Runs the JS on the page, on the main thread.
     */
    public static void callJS(final IMaiaWebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        // The javascript: prefix is added only once; a script that already has it is left
        // unchanged.
        final String script = js.startsWith("javascript:") ? js : "javascript:" + js;
        final View view = webView.getWebView();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                MaiaWebViewProvider.getInstance().detect(webView, new MaiaWebViewProvider.DetectListener() {
                    @Override
                    public void onDetect(BridgeWebView view) {
                        view.evaluateJavascript(script, null);
                    }

                    @Override
                    public void onDetect(BridgeX5WebView view) {
                        view.evaluateJavascript(script, null);
                    }
                });
            }
        };
        // Called from another thread, the evaluation is posted to the view so it runs on the main
        // thread. On the main thread, or when there is no view to post to, it runs at once on the
        // calling thread.
        if (view != null && android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            view.post(run);
        } else {
            run.run();
        }
    }

    private static String buildCall(String callback, String json) {
        // A callback that already contains a parenthesis is taken as a complete call and the JSON
        // is dropped. For example, "cb(1)" stays cb(1), while "cb" with {} becomes cb("{}").
        if (callback.contains("(")) {
            return callback;
        }
        return callback + "(" + JSON.toJSONString(json) + ")";
    }

    private static void evaluateInQuickJs(IMaiaWebView webView, String js) {
        // The logic-layer runtime is reached through the hosting activity. A web view whose
        // context is not a FragmentActivity, such as an application context, gets nothing.
        Context context = webView == null ? null : webView.getContext();
        if (context instanceof FragmentActivity) {
            MiniAppUtils.evaluateJsCallbackInQuickJs((FragmentActivity) context, js);
        }
    }

    public static String getLifecycleOnLoadJs() {
        return LIFECYCLE_ON_LOAD;
    }

    public static String getLifecycleOnShowJs() {
        return LIFECYCLE_ON_SHOW;
    }

    public static String getLifecycleOnHideJs() {
        return LIFECYCLE_ON_HIDE;
    }

    public static String getLifecycleOnUnloadJs() {
        return LIFECYCLE_ON_UNLOAD;
    }

    /**
     * A JSON text handed to the mini-app page's setData: given unchanged when it parses, else as a
     * JSON string.
     */
    public static String getH5JSON(String data) {
        // Empty input gives {}. Parsable text is parsed and written back in compact form, so { "a"
        // : 1 } becomes {"a":1}. Text that fails to parse, such as abc, becomes the quoted string
        // "abc".
        if (TextUtils.isEmpty(data)) {
            return "{}";
        }
        try {
            return JSON.toJSONString(JSON.parse(data));
        } catch (Exception e) {
            return JSON.toJSONString(data);
        }
    }

    // ---------------------------------------------------------------- which URLs are bridge calls

    /**
     * A URL is a bridge call when its scheme is one of WebKitConfig.protocols (default: maia).
     * An offline-package URL (host local-offline...) is no bridge call: the web view loads it from
     * the unpacked package, and a package not on the phone yet is fetched by the page (doLoadFastApp).
     */
    public static boolean supportProtocol(Activity activity, IFastAppCallback fastAppCallback, WebKitConfig webKitConfig,
                                          Message message) {
        // Without a protocol the URL cannot be matched to a bridge scheme, so the web view handles
        // it.
        if (message == null || TextUtils.isEmpty(message.getProtocol())) {
            return false;
        }
        String url = message.getUrl();
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
        // Fast-app URLs always return false. The callback is asked to fetch the package only when
        // its files are not on the phone yet, and it is passed false as its second argument.
        if (model != null && model.getUrlType() == UrlType.FAST_APP) {
            if (fastAppCallback != null && !isFastAppFileExists(url)) {
                fastAppCallback.doLoadFastApp(url, false);
            }
            return false;
        }
        String protocol = message.getProtocol().toLowerCase();
        // Web, file and about schemes are never bridge calls, even if listed in protocols.
        // startsWith catches https as well as http.
        if (protocol.startsWith("http") || protocol.equals("file") || protocol.equals("about")) {
            return false;
        }
        // A non-empty protocols list replaces the maia default entirely. The match ignores case,
        // and a listed scheme counts only when the message has a host.
        if (webKitConfig != null && webKitConfig.protocols != null && !webKitConfig.protocols.isEmpty()) {
            for (String p : webKitConfig.protocols) {
                if (protocol.equalsIgnoreCase(p)) {
                    return !TextUtils.isEmpty(message.getHost());
                }
            }
            return false;
        }
        // Default case: the lower-cased protocol must be maia, and a host is still required.
        return "maia".equals(protocol) && !TextUtils.isEmpty(message.getHost());
    }

    public static String reWriteUrl(String url) {
        // Only trims surrounding whitespace; null passes through.
        return url == null ? null : url.trim();
    }

    public static String getAppKeyFromUrl(String url) {
        return getAppKeyFromUrl(url, null);
    }

    public static String getAppKeyFromUrl(String url, String defaultValue) {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
        // defaultValue is returned both when the URL is not an offline model and when the model
        // has no app key.
        if (model == null || TextUtils.isEmpty(model.getAppKey())) {
            return defaultValue;
        }
        return model.getAppKey();
    }

    // ---------------------------------------------------------------- fast-app (offline package) URLs

    public static boolean isFastAppEntry(String url) {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
        return model != null && model.getUrlType() == UrlType.FAST_APP;
    }

    public static boolean isValidFastAppUrl(String url) {
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
        // The keys . and .. are rejected so that an app key used as a folder name cannot point at
        // the current or the parent folder.
        return model != null && model.getUrlType() == UrlType.FAST_APP && model.isValidData()
                && !TextUtils.equals(model.getAppKey(), ".") && !TextUtils.equals(model.getAppKey(), "..");
    }

    public static boolean isFastAppFileExists(String url) {
        return BridgeLocalOfflineModel.getFile(url) != null;
    }

    /**
     * The package built into the app (WebKitConfig.fastAppBuildPackages) for the URL's app key.
     */
    public static FastAppBuildPackageInfo findFastAppBuildPackage(String url) {
        String appKey = getAppKeyFromUrl(url);
        // The config is read on each call. The first entry whose key equals the URL's app key
        // wins, and null entries are skipped.
        List<FastAppBuildPackageInfo> packages = BridgeManager.getInstance().getWebKitConfig().fastAppBuildPackages;
        if (TextUtils.isEmpty(appKey) || packages == null) {
            return null;
        }
        for (FastAppBuildPackageInfo info : packages) {
            if (info != null && TextUtils.equals(appKey, info.getAppKey())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Unpacks the built-in package (a zip in the app's assets) into the app key's offline folder,
     * under its version code. True when it is there afterwards.
     */
    public static boolean fastAppBuildPackageAssertToSdcard(String url) {
        FastAppBuildPackageInfo info = findFastAppBuildPackage(url);
        if (info == null || TextUtils.isEmpty(info.getUri())) {
            return false;
        }
        // The target is the app key's offline folder plus the version code; version 12, for
        // example, unpacks into <offline folder>/12. Files of the same name already there are
        // overwritten.
        File target = new File(getOpenResourcesAbsolutePath(info.getAppKey(), DirectoryTypeOfUpdate.OFFLINE),
                String.valueOf(info.getVersionCode()));
        String asset = info.getUri().replace("file:///android_asset/", "");
        try (InputStream in = GlobalConfig.getApplication().getAssets().open(asset)) {
            unzip(in, target);
            // True follows once the zip stream ends without an IOException. Entries that unzip
            // skips do not turn the result false.
            return true;
        } catch (IOException e) {
            LogUtils.e(e);
            return false;
        }
    }

    private static void unzip(InputStream in, File targetDir) throws IOException {
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(in);
        // The canonical root is taken once so each entry can be compared against it.
        String root = targetDir.getCanonicalPath();
        java.util.zip.ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(targetDir, entry.getName());
            // An entry whose canonical path is not under the root plus a separator, such as ../x,
            // is skipped and not written. The separator stops a sibling folder such as 12-old from
            // passing as inside 12.
            if (!out.getCanonicalPath().startsWith(root + File.separator)) {
                continue;
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Parent folders are created for files whose folder entry is missing or comes later in
            // the zip.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                int n;
                // read returns -1 at the end of the current entry, so this loop copies only one
                // entry's bytes.
                while ((n = zip.read(buffer)) > 0) {
                    fos.write(buffer, 0, n);
                }
            }
        }
    }

    // ---------------------------------------------------------------- offline resource serving

    public static WebResourceResponse getInterceptWebResourceResponse(Context context, Uri uri, boolean isFileScheme) {
        // Null lets the web view load the request itself. A file that disappears before it is
        // opened is logged and also gives null.
        File file = getInterceptFile(uri);
        if (file == null) {
            return null;
        }
        try {
            // Every file is labelled UTF-8 whatever its type. The stream is left open for the web
            // view to read.
            return new WebResourceResponse(getMimeType(file), "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse getInterceptX5WebResourceResponse(
            Context context, Uri uri, boolean isFileScheme) {
        // Same lookup as getInterceptWebResourceResponse, wrapped in the X5 response type.
        File file = getInterceptFile(uri);
        if (file == null) {
            return null;
        }
        try {
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(getMimeType(file), "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * The local file a page URL stands for: fast-app and mini-app pages, mini-app JS SDK files
     * (mares...), and files handed to the page (iceassets:/).
     */
    static File getInterceptFile(Uri uri) {
        // URIs without a scheme are never intercepted.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        String url = uri.toString();
        if (url.startsWith(ICE_ASSETS)) {
            // Served only from the folders whose files the app hands to pages: shared storage
            // (gallery, camera), the app's cache (copies of picked items) and its files root (the
            // web kit's photo, video and download folders).
            Context app = GlobalConfig.getApplication();
            File file = new File(decodePhotoPath(url));
            // Folders and missing files fail isFile, so they give null before any folder check
            // runs.
            return file.isFile() && (BridgeLocalOfflineModel.isInsideDirectory(Environment.getExternalStorageDirectory(), file)
                    || BridgeLocalOfflineModel.isInsideDirectory(app.getCacheDir(), file)
                    || BridgeLocalOfflineModel.isInsideDirectory(FileUtils.getRootPath(app), file)) ? file : null;
        }
        BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(uri);
        if (model == null) {
            return null;
        }
        // JS SDK files live in the shared common JSSDK folder, one subfolder per version, and a
        // missing version code means folder 0. For example, version 3 and path lib/a.js give
        // <root>/3/lib/a.js.
        if (model.getUrlType() == UrlType.MINI_APP_JS) {
            if (TextUtils.isEmpty(model.getFilePath())) {
                return null;
            }
            File root = new File(getOpenResourcesAbsolutePath("common", DirectoryTypeOfUpdate.JSSDK));
            File dir = new File(root, TextUtils.isEmpty(model.getVersionCode()) ? "0" : model.getVersionCode());
            File file = new File(dir, model.getFilePath());
            // A file is served only if it is a regular file that isInsideDirectory accepts for the
            // JSSDK root as a whole, not just for the version folder.
            return file.isFile() && BridgeLocalOfflineModel.isInsideDirectory(root, file) ? file : null;
        }
        // Other URL types resolve through the model. A folder stands for its index.html, so a URL
        // that ends at the package folder serves <folder>/index.html.
        File file = model.getFile();
        if (file != null && file.isDirectory()) {
            file = new File(file, "index.html");
        }
        return file != null && file.isFile() ? file : null;
    }

    private static String getMimeType(File file) {
        // The extension is taken from the file URI and looked up in lower case, so A.PNG still
        // maps to an image type.
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        // Fallbacks cover extensions the platform table lacks; anything else is sent as
        // application/octet-stream.
        if (mime == null) {
            if (file.getName().endsWith(".js")) {
                mime = "application/javascript";
            } else if (file.getName().endsWith(".css")) {
                mime = "text/css";
            } else if (file.getName().endsWith(".html") || file.getName().endsWith(".htm")) {
                mime = "text/html";
            } else {
                mime = "application/octet-stream";
            }
        }
        return mime;
    }

    // ---------------------------------------------------------------- paths

    public static String getOpenResourcesAbsolutePath(String appKey, DirectoryType type) {
        return type.getAbsolutePath(appKey);
    }

    public static String encodePhotoPath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith(ICE_ASSETS)) {
            return path;
        }
        return ICE_ASSETS + getFilePathWithoutScheme(path);
    }

    public static String decodePhotoPath(String path) {
        // Only the prefix is removed; anything else, null included, is returned as given.
        if (path != null && path.startsWith(ICE_ASSETS)) {
            return path.substring(ICE_ASSETS.length());
        }
        return path;
    }

    public static String getFilePathWithoutScheme(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return fullPath;
        }
        // Both known prefixes reduce to a plain path; other strings, content URIs included, pass
        // through unchanged.
        if (fullPath.startsWith(ICE_ASSETS)) {
            return decodePhotoPath(fullPath);
        }
        if (fullPath.startsWith(FILE_SCHEME)) {
            return Uri.parse(fullPath).getPath();
        }
        return fullPath;
    }

    public static String getImageFileName(long takeTime, long nowTime) {
        // For example, takeTime 100 and nowTime 200 give JPEG_100_200.jpg; takePhoto passes the
        // same time for both.
        return "JPEG_" + takeTime + "_" + nowTime + ".jpg";
    }

    /**
     * The file path of a picked or captured item's URI.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (context != null && "content".equalsIgnoreCase(uri.getScheme())) {
            // A content URI from this app's own FileProvider is looked up first among the files
            // that provide handed out.
            File provided = fileOfProviderUri(context, uri);
            if (provided != null) {
                return provided.getAbsolutePath();
            }
            // Next the media DATA column is tried. A failed query is only logged, and the method
            // moves on.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            // As a last resort the item is copied into the cache, a folder that getInterceptFile
            // serves under iceassets:/ paths.
            return copyToCache(context, uri);
        }
        // Any other scheme falls back to the raw URI path.
        return uri.getPath();
    }

    private static File fileOfProviderUri(Context context, Uri uri) {
        String authority = getFileProviderAuthority(context);
        // Matching compares the last path segment with file names, so when two provided files
        // share a name, the one recorded first is returned.
        if (!TextUtils.equals(authority, uri.getAuthority()) || uri.getPath() == null) {
            return null;
        }
        for (File file : lastProvidedFiles) {
            if (TextUtils.equals(uri.getLastPathSegment(), file.getName())) {
                return file;
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name puts a millisecond timestamp before the URI's last segment, e.g.
        // pick_<millis>_42 for .../media/42, so picks made at different times do not collide.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(out)) {
            // A provider that returns no stream gives null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                fos.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- pickers and camera

    private static final List<File> lastProvidedFiles = new ArrayList<>();

    /**
     * The authority is <package>.maia.webkit.fileprovider. It has to match the provider the app
     * declares in its manifest, or getUriForFile throws and provide falls back to a file URI.
     */
    private static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".maia.webkit.fileprovider";
    }

    private static Uri provide(Context context, File file) {
        // The file is recorded before the URI is built, so getPath can map this app's provider
        // URIs back to the file when a picker or camera returns them.
        lastProvidedFiles.add(file);
        try {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        } catch (IllegalArgumentException e) {
            // When no configured provider path covers the file, a plain file URI is returned
            // instead.
            return Uri.fromFile(file);
        }
    }

    /**
     * Opens the camera; the photo goes into the app key's photo folder. Returns its URI.
     */
    public static Uri takePhoto(Activity activity, String appKey, int requestCode) throws IOException {
        if (activity == null) {
            return null;
        }
        File dir = new File(getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfBridge.PHOTO));
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File photo = new File(dir, getImageFileName(now, now));
        // An existing photo file is reused. If a new one cannot be created, the method throws, so
        // the caller never gets a URI for a file that does not exist.
        if (!photo.exists() && !photo.createNewFile()) {
            throw new IOException("cannot create " + photo);
        }
        // The camera writes through the provider URI with the granted write permission, while the
        // caller gets the plain file URI to read the result from.
        Uri uri = provide(activity, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, intent, requestCode);
        return Uri.fromFile(photo);
    }

    public static Uri cropImageUri(Activity activity, String appKey, Uri uri, long takeTime, long nowTime, int aspectX,
                                   int aspectY, int outputX, int outputY, int requestCode) {
        File dir = new File(getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfBridge.PHOTO));
        dir.mkdirs();
        File out = new File(dir, getImageFileName(takeTime, nowTime));
        // A file source is handed to the crop app as a provider URI; content URIs are passed as
        // they are. The output file goes through provide too.
        Uri source = "file".equals(uri.getScheme()) ? provide(activity, new File(uri.getPath())) : uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false together with EXTRA_OUTPUT asks the crop app to write into out rather
        // than put a bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, provide(activity, out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, intent, requestCode);
        return Uri.fromFile(out);
    }

    public static void picPhoto(Activity activity, int requestCode) {
        pick(activity, requestCode, new String[]{"image/*"}, false);
    }

    public static void picPhotos(Activity activity, int requestCode, boolean advanced, String appKey) {
        // Multi-select is asked for only while the cap is above 1, so after setMaxPicNum(1) this
        // behaves like picPhoto.
        pick(activity, requestCode, new String[]{"image/*"}, maxPicNum > 1);
    }

    public static void picVideo(Activity activity, int requestCode) {
        pick(activity, requestCode, new String[]{"video/*"}, false);
    }

    public static void picVideos(Activity activity, int requestCode) {
        pick(activity, requestCode, new String[]{"video/*"}, maxPicNum > 1);
    }

    public static void picAudio(Activity activity, int requestCode) {
        pick(activity, requestCode, new String[]{"audio/*"}, false);
    }

    public static void picPhotosOrVideos(Activity activity, int requestCode) {
        pick(activity, requestCode, new String[]{"image/*", "video/*"}, maxPicNum > 1);
    }

    /**
     * Picks from the gallery, limited to the given MIME types (their toString()).
     */
    public static void picGallery(Activity activity, int requestCode, Set<?> mimeTypes) {
        List<String> types = new ArrayList<>();
        if (mimeTypes != null) {
            for (Object type : mimeTypes) {
                types.add(String.valueOf(type));
            }
        }
        if (types.isEmpty()) {
            types.add("image/*");
        }
        pick(activity, requestCode, types.toArray(new String[0]), maxPicNum > 1);
    }

    private static void pick(Activity activity, int requestCode, String[] mimeTypes, boolean multiple) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        if (mimeTypes.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // The picker's own cap extra exists only from API 33 (TIRAMISU). Below that, the cap is
        // applied afterwards by getUriPicPhotos.
        if (multiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxPicNum);
        }
        startForResult(activity, intent, requestCode);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            // If no app handles the intent, the failure is logged and no result ever comes back to
            // the activity.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e);
        }
    }

    /**
     * The picked items of a picker result (at most the current maximum).
     */
    public static List<Uri> getUriPicPhotos(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            // ClipData carries multi-selections, and the loop stops at maxPicNum: 12 items with a
            // cap of 9 give the first 9. A single pick arrives through getData instead.
            for (int i = 0; i < clipData.getItemCount() && uris.size() < maxPicNum; i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static void setMaxPicNum(int num) {
        // No bounds are applied. A value of 1 or less turns off multi-select in the pickers, and 0
        // makes getUriPicPhotos keep no ClipData items.
        maxPicNum = num;
    }

    public static void resetMaxPicNum() {
        maxPicNum = DEFAULT_MAX_PIC_NUM;
    }

    public static void setMaxFileVideoSize(int size) {
        // Size in KB, like the default 20480.
        maxFileSize = size;
    }

    public static void resetMaxFileSize() {
        maxFileSize = DEFAULT_MAX_FILE_SIZE;
    }

    public static int getMaxPicNum() {
        return maxPicNum;
    }

    public static int getMaxFileSize() {
        return maxFileSize;
    }

    // ---------------------------------------------------------------- downloads and files

    public static String getDownFileName(String url, String contentDisposition, String mimetype) {
        // Delegates to URLUtil.guessFileName, which takes the name from Content-Disposition when
        // present and otherwise from the URL and MIME type.
        return URLUtil.guessFileName(url, contentDisposition, mimetype);
    }

    public static boolean isDownloadFileUseCache(String url) {
        return BridgeManager.getInstance().getWebKitConfig().isDownloadFileUseCache;
    }

    public static void openFile(Activity activity, File file) {
        if (activity == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through provide, so the viewer gets a provider URI with read
        // permission, or a file URI when the provider does not cover the file.
        intent.setDataAndType(provide(activity, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e);
        }
    }

    /**
     * The X5 file reader is not in the TBS version served, so the file opens like openFile.
     */
    public static void openFileWithX5(Activity activity, File file) {
        openFile(activity, file);
    }

    // ---------------------------------------------------------------- pay, other apps, login

    public static boolean dealWeiXinPay(Activity activity, String url) {
        if (url == null || !url.startsWith("weixin://wap/pay?")) {
            return false;
        }
        awakenThirdApp(activity, url);
        return true;
    }

    public static boolean dealAliPay(Activity activity, IMaiaWebView webView, String url) {
        if (url == null || !(url.startsWith("alipays:") || url.startsWith("alipay"))) {
            return false;
        }
        awakenThirdApp(activity, url);
        return true;
    }

    public static void awakenThirdApp(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // Launched in a new task. If no app handles the scheme, the failure is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e);
        }
    }

    /**
     * A 401 page with no UnAuthListener: the login page of the auth service, if there is one.
     */
    public static void goToLogin(Activity activity) {
        // The service is looked up through RouteProvider; with no AuthService or no activity
        // nothing happens.
        com.calsalia.app.maia.base.biz.service.AuthService authService =
                com.calsalia.app.maia.base.common.provider.RouteProvider.getInstance()
                        .getService(com.calsalia.app.maia.base.biz.service.AuthService.class);
        if (authService != null && activity != null) {
            authService.loginPostcard().navigation(activity);
        }
    }

    // ---------------------------------------------------------------- screen

    /**
     * The orientation asked by the page (1, 2, 4, 8, 16, 32, 64) as an ActivityInfo constant;
     * Integer.MAX_VALUE when it is none of these.
     */
    public static int screenOrient(String orientation) {
        int value;
        try {
            // Null or non-numeric input gives Integer.MAX_VALUE, the same as an unknown number.
            value = Integer.parseInt(orientation);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
        // Each accepted number is a single bit, and combinations such as 3 fall to the default.
        // For example, "32" gives SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        switch (value) {
            case 1:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case 2:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case 4:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case 8:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case 16:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            case 32:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            case 64:
                return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            default:
                return Integer.MAX_VALUE;
        }
    }

    public static void setRequestedOrientation(Activity activity, int orientation) {
        // Integer.MAX_VALUE from screenOrient means the current orientation is kept.
        if (activity != null && orientation != Integer.MAX_VALUE) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void hideUiVisibility(Activity activity) {
        if (activity != null) {
            // Sticky immersive mode: a swipe shows the bars for a while, and then they hide again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showUiVisibility(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // ---------------------------------------------------------------- web view settings

    public static IMaiaWebViewClient getMaiaWebViewClient(boolean isX5) {
        // A client set on BridgeClientProvider is used only when it also implements
        // IMaiaWebViewClient; otherwise the create() default is returned. The chrome-client lookup
        // below follows the same rule.
        if (isX5) {
            com.tencent.smtt.sdk.WebViewClient client = BridgeClientProvider.getInstance().getX5WebViewClient();
            return client instanceof IMaiaWebViewClient ? (IMaiaWebViewClient) client : BridgeX5WebViewClient.create();
        }
        WebViewClient client = BridgeClientProvider.getInstance().getWebViewClient();
        return client instanceof IMaiaWebViewClient ? (IMaiaWebViewClient) client : BridgeWebViewClient.create();
    }

    public static IMaiaWebChromeClient getMaiaWebChromeClient(boolean isX5) {
        if (isX5) {
            com.tencent.smtt.sdk.WebChromeClient client = BridgeClientProvider.getInstance().getX5WebChromeClient();
            return client instanceof IMaiaWebChromeClient ? (IMaiaWebChromeClient) client : BridgeX5WebChromeClient.create();
        }
        android.webkit.WebChromeClient client = BridgeClientProvider.getInstance().getWebChromeClient();
        return client instanceof IMaiaWebChromeClient ? (IMaiaWebChromeClient) client : BridgeWebChromeClient.create();
    }

    public static void build(WebView webView, WebSettings settings) {
        android.webkit.WebSettings s = webView.getSettings();
        // A set user agent replaces the current one first, and then an add string is appended
        // after a space, so both together give "<set> <add>".
        if (!TextUtils.isEmpty(settings.getSetUserAgentString())) {
            s.setUserAgentString(settings.getSetUserAgentString());
        }
        if (!TextUtils.isEmpty(settings.getAddUserAgentString())) {
            s.setUserAgentString(s.getUserAgentString() + " " + settings.getAddUserAgentString());
        }
        if (!TextUtils.isEmpty(settings.getTextZoom())) {
            // Text zoom arrives as a percentage string; a non-number throws NumberFormatException
            // from here.
            s.setTextZoom(Integer.parseInt(settings.getTextZoom()));
        }
        // Boolean settings arrive as strings. Anything other than true, ignoring case, turns the
        // feature off, and an empty value leaves the default.
        if (!TextUtils.isEmpty(settings.isGetGeolocationEnabled())) {
            s.setGeolocationEnabled(Boolean.parseBoolean(settings.isGetGeolocationEnabled()));
        }
        if (!TextUtils.isEmpty(settings.isRequiresUserGesture())) {
            s.setMediaPlaybackRequiresUserGesture(Boolean.parseBoolean(settings.isRequiresUserGesture()));
        }
    }

    /**
     * Same steps as the system-web-view build, applied to the X5 settings.
     */
    public static void build(com.tencent.smtt.sdk.WebView webView, WebSettings settings) {
        com.tencent.smtt.sdk.WebSettings s = webView.getSettings();
        if (!TextUtils.isEmpty(settings.getSetUserAgentString())) {
            s.setUserAgentString(settings.getSetUserAgentString());
        }
        if (!TextUtils.isEmpty(settings.getAddUserAgentString())) {
            s.setUserAgentString(s.getUserAgentString() + " " + settings.getAddUserAgentString());
        }
        if (!TextUtils.isEmpty(settings.getTextZoom())) {
            s.setTextZoom(Integer.parseInt(settings.getTextZoom()));
        }
        if (!TextUtils.isEmpty(settings.isGetGeolocationEnabled())) {
            s.setGeolocationEnabled(Boolean.parseBoolean(settings.isGetGeolocationEnabled()));
        }
        if (!TextUtils.isEmpty(settings.isRequiresUserGesture())) {
            s.setMediaPlaybackRequiresUserGesture(Boolean.parseBoolean(settings.isRequiresUserGesture()));
        }
    }

    public static void setLayoutAlgorithm(WebView webView) {
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
    }

    public static void setLayoutAlgorithm(com.tencent.smtt.sdk.WebView webView) {
        webView.getSettings().setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL);
    }

    public static void setMixedContentMode(WebView webView) {
        // Compatibility mode lets an HTTPS page load some HTTP content, such as images, while
        // other kinds stay blocked.
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void setMixedContentMode(com.tencent.smtt.sdk.WebView webView) {
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public static void setAcceptThirdPartyCookies(WebView webView) {
        // Third-party cookies are accepted per web view, so each new web view needs this call.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    public static void setAcceptThirdPartyCookies(com.tencent.smtt.sdk.WebView webView) {
        com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    public static void setWebContentsDebuggingEnabled(WebView webView) {
        // Debugging is a process-wide static switch; the web view passed in only selects the
        // overload.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    public static void setWebContentsDebuggingEnabled(com.tencent.smtt.sdk.WebView webView) {
        com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * Lets the web view draw while its window animates (hidden API; skipped where it is absent).
     */
    public static void setDrawDuringWindowsAnimating(View webView) {
        try {
            View root = webView.getRootView();
            // The method is looked up by reflection on the root view's class. Any failure, such as
            // NoSuchMethodException, is logged at debug level and ignored.
            java.lang.reflect.Method m = root.getClass().getMethod("setDrawDuringWindowsAnimating", boolean.class);
            m.invoke(root, true);
        } catch (Exception e) {
            LogUtils.d("setDrawDuringWindowsAnimating|" + e.getMessage());
        }
    }
}
