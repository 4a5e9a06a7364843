/*
 * Validates a request on the calling thread in a fixed order: url, method, whitelist for
 * mini-apps, connectivity, header JSON, then timeout. It replies with the first failing status.
 * Only a fully valid request runs, on a shared cached thread pool. Every reply, success or
 * failure, goes through reply, so a reply may be sent from a pool thread. The activity is held
 * only to read connectivity.
 */
package com.calsalia.app.maia.webkit.handler;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.mini.whitelist.MiniAppWhiteListProvider;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JS handler "network": /request?url&amp;method(GET|POST)&amp;data&amp;header&amp;timeout makes an HTTP
 * request and answers {data, statusCode}; in a mini-app the URL must be on its request whitelist.
 * /getNetworkType answers {networkType: none|wifi|mobile|other}.
 */
public class NetWorkHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "network";
    private static final String REQUEST = "/request";
    private static final String GET_NETWORK_TYPE = "/getNetworkType";
    /**
     * Whitelist category passed to MiniAppWhiteListProvider when checking request URLs.
     */
    private static final String WHITE_LIST_REQUEST = "request";
    /**
     * Static and cached, so threads are shared across every handler and page. They are created on
     * demand and reused when idle, so parallel requests each get a thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final WeakReference<Activity> activityReference;
    private final WeakReference<IMaiaWebView> webViewReference;
    private final String appKey;
    /**
     * Only WebkitType.MINI_APP triggers the whitelist check. Other page types may request any http
     * or https URL.
     */
    private final WebkitType webkitType;

    public NetWorkHandler(Activity activity, IMaiaWebView webView, String appKey, WebkitType webkitType) {
        this.activityReference = new WeakReference<>(activity);
        this.webViewReference = new WeakReference<>(webView);
        this.appKey = appKey;
        this.webkitType = webkitType;
    }

    @Override
    public boolean handler(Message message) {
        String path = message.getPath();
        // Checked before /request, so it needs no url.
        if (GET_NETWORK_TYPE.equals(path)) {
            Map<String, Object> data = new HashMap<>();
            data.put("networkType", networkType());
            reply(message, data, NetWorkStatus.NetWork.SUCCESS);
            return true;
        }
        if (!REQUEST.equals(path)) {
            return false;
        }
        Map<String, String> query = message.getQueryMap();
        final String url = query == null ? null : query.get("url");
        // Only absolute http and https URLs pass, so a relative path or a file URL answers
        // PARAM_URL_ERROR. A null query also ends here, which is why later query.get calls can
        // assume query is non-null.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            reply(message, null, NetWorkStatus.NetWork.PARAM_URL_ERROR);
            return true;
        }
        // Case is ignored, so "post" becomes POST. An empty or missing method defaults to GET.
        final String method = TextUtils.isEmpty(query.get("method")) ? "GET" : query.get("method").toUpperCase();
        if (!"GET".equals(method) && !"POST".equals(method)) {
            reply(message, null, NetWorkStatus.NetWork.PARAM_METHOD_ERROR);
            return true;
        }
        if (webkitType == WebkitType.MINI_APP
                && !MiniAppWhiteListProvider.getInstance().urlInWhiteList(appKey, url, WHITE_LIST_REQUEST)) {
            reply(message, null, NetWorkStatus.NetWork.URL_NOT_IN_WHITE_LIST);
            return true;
        }
        // Connectivity is checked before any thread is used, so offline calls fail at once with
        // NET_NO_CONNECT.
        if ("none".equals(networkType())) {
            reply(message, null, NetWorkStatus.NetWork.NET_NO_CONNECT);
            return true;
        }
        final Map<String, String> headers = new HashMap<>();
        try {
            // header must parse as a JSON object, and each value is sent as its string form:
            // {"X-Id":5} sends "5". Broken JSON throws and answers PARAM_HEADER_ERROR.
            if (!TextUtils.isEmpty(query.get("header"))) {
                JSONObject header = JSON.parseObject(query.get("header"));
                for (String key : header.keySet()) {
                    headers.put(key, header.getString(key));
                }
            }
        } catch (Exception e) {
            reply(message, null, NetWorkStatus.NetWork.PARAM_HEADER_ERROR);
            return true;
        }
        // The default is 30 s in milliseconds, applied to both connect and read, so "5000" gives 5
        // s each. A non-number answers PARAM_PARAMS_ERROR. A negative value makes the setters
        // throw inside request, which answers REQUEST_FAIL.
        int timeout = 30000;
        try {
            if (!TextUtils.isEmpty(query.get("timeout"))) {
                timeout = Integer.parseInt(query.get("timeout"));
            }
        } catch (NumberFormatException e) {
            reply(message, null, NetWorkStatus.NetWork.PARAM_PARAMS_ERROR);
            return true;
        }
        final String body = query.get("data");
        // The lambda needs effectively final values, hence these copies.
        final int finalTimeout = timeout;
        final Message msg = message;
        // handler returns true right away, and the reply arrives later from the pool thread.
        EXECUTOR.execute(() -> request(msg, url, method, headers, body, finalTimeout));
        return true;
    }

    private void request(Message message, String url, String method, Map<String, String> headers, String body, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // A body is written only for POST, so for GET the data parameter is ignored.
            if ("POST".equals(method) && body != null) {
                conn.setDoOutput(true);
                // The check is exact-case, so only the key "Content-Type" replaces the JSON UTF-8
                // default.
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                }
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above read the error stream, which may be null. For example, a 404
            // with no body answers REQUEST_FAIL with statusCode 404 and data "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            Map<String, Object> data = new HashMap<>();
            data.put("statusCode", code);
            // The body is decoded as UTF-8 whatever charset the response declares.
            data.put("data", out.toString("UTF-8"));
            reply(message, data, code >= 400 ? NetWorkStatus.NetWork.REQUEST_FAIL : NetWorkStatus.NetWork.SUCCESS);
        } catch (Exception e) {
            // Connection, timeout and I/O errors all collapse to REQUEST_FAIL with no data.
            reply(message, null, NetWorkStatus.NetWork.REQUEST_FAIL);
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String networkType() {
        Activity activity = activityReference.get();
        // A cleared activity counts as offline, which makes /request answer NET_NO_CONNECT.
        if (activity == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than wifi or mobile, such as ethernet, reports "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    private void reply(final Message message, final Map<String, Object> data, final TypeStatus status) {
        // The callback name is read from the query on each reply. data is null for every failure
        // status.
        String callback = message.getQueryMap() == null ? null : message.getQueryMap().get("callback");
        BridgeUtil.requestJsMethod(webViewReference.get(), callback, data, status.status(), status.message(),
                message.isInvokeFromQuickJs());
    }
}
