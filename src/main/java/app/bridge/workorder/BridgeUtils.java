/*
 * Shared helpers for the web bridge. They build the Bundle that opens a web page and append the
 * stored ossToken as a query parameter to addresses that match fixed host patterns. They also stop
 * those pages behind a re-login dialog when no token is stored, wrap payloads in a
 * status/message/data JSON envelope, and show a three-column share sheet whose item clicks are
 * routed to ShareBridge. checkLoginForUrl and appendTokenToUrl both reload the static ossToken
 * from SpUtils before using it, so the field holds whatever value was read last. The getX methods
 * answer a JS request by passing a successJson string to bridgeService.callJs under the message's
 * callback name.
 */
package app.bridge.workorder;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.init.share.JSSharePanelBean;
import com.calsalia.wii.lib_view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.net.NetRequests;
import app.common.util.ActivityStack;
import app.common.util.DeviceUtil;
import app.common.util.SpUtils;
import app.res3.ColorRes;
import app.res3.LayoutRes;
import app.plugin.share.ShareBridge;
import app.plugin.share.ShareChannelAdapter;

/* 共享工具：URL 拼装、Bundle 构造、登录自动挂载、分享面板、JSON 封装 */
public class BridgeUtils {
    /**
     * Last ossToken read from SpUtils by checkLoginForUrl or appendTokenToUrl. Each of them
     * overwrites it on every matching url, so it reflects the most recent read.
     */
    public static String ossToken = "";

    // 入页构造
    public static Bundle buildWebBundle(String url) {
        Bundle bundle = new Bundle();
        // The stored url already carries the token parameter when appendTokenToUrl matches it,
        // while the UrlType check on the next line still looks at the raw url.
        bundle.putString("url", appendTokenToUrl(url));
        // The page indicator is hidden only for FAST_APP urls and shown for every other type.
        bundle.putBoolean("show_indicator", UrlType.typeOfUrl(url) != UrlType.FAST_APP);
        // Wrapping the headers in a HashMap gives putSerializable a Serializable map, whatever Map
        // type buildHeaders returns.
        bundle.putSerializable("param_header", new HashMap<>(NetRequests.buildHeaders()));
        bundle.putInt("indicatorColorId", ColorRes.indicator);
        bundle.putInt("statusBarColor", ColorRes.statusBar);
        bundle.putBoolean("statusBarLightMode", true);
        return bundle;
    }

    // 公共工具：拼 query 参数（首字段决定 ?/& 分隔）
    public static String appendQueryParam(String url, String key, String value) {
        StringBuilder sb = new StringBuilder(url);
        // Only the presence of any '?' decides the separator: a/b?x=1 plus token=t gives
        // a/b?x=1&token=t, and a/b gives a/b?token=t. Key and value are appended as given, without
        // URL encoding.
        if (url.contains("?")) sb.append("&");
        else sb.append("?");
        sb.append(key).append("=").append(value);
        return sb.toString();
    }

    public static void getAppName(JsBridgeService bridgeService, Message message) {
        // The app's package name selects which of two fixed strings is sent back as data in a
        // successJson envelope.
        if ("com.calsalia.wii.in".equals(CoreApplication.getInstance().getPackageName())) {
            bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson("XDJ"), false);
        } else {
            bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson("XHJ"), false);
        }
    }

    // 校验登录：需要 token 的 url 在 token 为空时弹出重新登录对话框并返回 false
    public static boolean checkLoginForUrl(String url) {
        // Three host patterns mark pages that need the token. A url matching none of them returns
        // true without reading storage or showing anything.
        if (url.matches("^((https|http)?://workflow(uat)?.example)[^\\s+]+")
                || url.matches("^((https|http)?://campaign.example)[^\\s+]+")
                || url.matches("^((https|http)?://workflow(s)?.example)[^\\s]+")) {
            // Reloads the shared ossToken so the decision uses the current stored value.
            ossToken = SpUtils.getString("ossToken", "");
            if (TextUtils.isEmpty(ossToken)) {
                // The dialog is built on the last activity in ActivityStack, so an activity must
                // be on the stack when this runs. Its positive button logs the user out through
                // the user service.
                CommonDialog.Builder builder = new CommonDialog.Builder(ActivityStack.getInstance().getActivities().lastElement());
                builder.setMessage("访问页面需重新登录后才可查看");
                builder.setCancelable(true);
                builder.setNegativeText("取消");
                builder.setPositiveText("重新登录");
                builder.setPositiveListener(view -> ServiceLocator.getInstance().getUserService().logout());
                builder.show();
                // Returning false tells callers such as JsBridgeHandlers.openPage not to open the
                // page.
                return false;
            }
        }

        return true;
    }

    // 添加token到url
    public static String appendTokenToUrl(String url) {
        // This pattern set overlaps checkLoginForUrl but is not the same. A url matching only the
        // third pattern here gets a token without being checked for login, and one matching only
        // the campaign pattern there is checked but gets no token.
        if (url.matches("^((https|http)?://workflow(uat)?.example)[^\\s+]+")
                || url.matches("^((https|http)?://workflow(s)?.example)[^\\s]+")
                || url.matches("^((https|http)?://service(s)?.example)[^\\s+]+")) {
            ossToken = SpUtils.getString("ossToken", "");
            // If no token is stored, the parameter is still appended, as token= followed by
            // nothing.
            return appendQueryParam(url, "token", ossToken);
        }

        return url;
    }

    public static void getNetworkStatus(JsBridgeService bridgeService, Message message) {
        // Without a query map there is no callback name, so nothing is sent back.
        if (null != message.getQueryMap()) {
            if (DeviceUtil.isNetworkAvailable(CoreApplication.getInstance())) {
                // Data is the number 1 when a network is available and 0 otherwise.
                bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            } else {
                bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    public static void getStaffOA(JsBridgeService bridgeService, Message message) {
        // Any Throwable while reading the OA account, including a missing user service, is
        // answered with the string "0" as data instead of escaping the bridge call.
        try {
            String outsourceUserID = ServiceLocator.getInstance().getUserService().getOaAccount();
            bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson(outsourceUserID), false);
        } catch (Throwable t) {
            bridgeService.callJs((String) message.getQueryMap().get("callback"), BridgeUtils.successJson("0"), false);
        }
    }

    public static void logout() {
        ServiceLocator.getInstance().getUserService().logout();
    }

    /**
     * A null argument becomes an empty JSON object as data, and status is always the string "0"
     * with message "ok". For example, successJson(1) serialises to an object with data 1, status
     * "0" and message "ok".
     */
    public static <T> String successJson(T t) {
        Map<String, Object> arg = new HashMap<>();
        if (null != t) {
            arg.put("data", t);
        } else {
            arg.put("data", new JSONObject());
        }

        arg.put("status", "0");
        arg.put("message", "ok");
        return JSON.toJSONString(arg);
    }

    /**
     * Same envelope as successJson, except that a null argument becomes an empty JSON array.
     */
    public static <T> String successJsonArray(T t) {
        Map<String, Object> arg = new HashMap<>();
        if (null != t) {
            arg.put("data", t);
        } else {
            arg.put("data", new JSONArray());
        }

        arg.put("status", "0");
        arg.put("message", "ok");
        return JSON.toJSONString(arg);
    }

    public static void invokeShare(String type, Map<String, Object> paramsMap) {
        // Types other than the three listed match no case, and nothing is shared. A null type
        // throws NullPointerException from the string switch.
        switch (type) {
            case "mini_program": {
                ShareBridge.shareMiniProgram(paramsMap);
            }
            break;
            case "text": {
                ShareBridge.shareText(paramsMap);
            }
            break;
            case "web_page": {
                ShareBridge.shareWebPage(paramsMap);
            }
            break;
        }
    }

    /**
     * 展示自定义分享面板
     */
    public static void showSharePanelDialog(ArrayList<JSSharePanelBean> arrayList) {
        // The sheet, the list and the grid are all created on the current top activity, and the
        // grid shows three channels per row.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TopActivityProvider.getInstance().getTopActivity());
        RecyclerView recyclerView = new RecyclerView(TopActivityProvider.getInstance().getTopActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(TopActivityProvider.getInstance().getTopActivity(), 3));
        BaseQuickAdapter rvAdapter = new ShareChannelAdapter(LayoutRes.shareChannelItem, arrayList);
        recyclerView.setAdapter(rvAdapter);

        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The save_image channel reads imageUrl from the item's "object" entry, which
            // showSharePanel fills with a JSONObject. Every other channel goes through invokeShare
            // with the item's type and its whole map.
            if (arrayList.get(position).channel.equals("save_image")) {
                Map<String, String> maps = new HashMap<>();
                maps.put("imageUrl", ((JSONObject) arrayList.get(position).mapFlutter.get("object")).getString("imageUrl"));
                ShareBridge.saveImage(maps);
            } else {
                invokeShare(arrayList.get(position).type, arrayList.get(position).mapFlutter);
            }
        });
        bottomSheetDialog.setContentView(recyclerView);
        bottomSheetDialog.show();
    }

}
