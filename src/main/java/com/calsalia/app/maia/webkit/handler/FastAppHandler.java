/*
 * Serves the page's "fastApp" bridge calls that register or delete an alias and groups for an
 * appKey, plus a query for the cached HTML version. handler first checks that the web view is a
 * View still inside a live FragmentActivity, then handlerMessage dispatches on the message path.
 * Each register or delete path checks its query parameters and replies at once with a parameter
 * error if one is missing. Otherwise it hands the request to BridgeOffLineUtils with a listener
 * that later replies SUCCESS or ERROR. Requests take their appKey from the query, while the
 * version query uses the mAppKey field that notifyDataSetChanged replaces.
 */
package com.calsalia.app.maia.webkit.handler;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.IBridgehandlerRefresh;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineCache;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineDeleteDeviceCallback;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineDeleteDeviceModel;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineRegisterDeviceCallback;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineRegisterDeviceModel;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineUtils;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastAppHandler implements IBridgehandler, IBridgehandlerRefresh {

    public final static String HANDLER_NAME = "fastApp";


    /***
     * 注册别名和分组
     */
    private static final String REGISTER_ALIAS = "/registerAlias";
    private static final String REGISTER_GROUPS = "/registerGroups";

    /***
     * 删除别名、分组、所有分组
     */
    private static final String DELETE_ALIAS_AND_GROUPS = "/deleteAliasAndGroups";
    private static final String DELETE_ALIAS_AND_ALL_GROUPS = "/deleteAliasAndAllGroups";
    private static final String DELETE_ALL_GROUPS = "/deleteAllGroups";
    private static final String DELETE_GROUPS = "/deleteGroups";
    private static final String DELETE_ALIAS = "/deleteAlias";
    private static final String KEY_VERSION_CODE = "/versionCode";

    /**
     * Weak, so the handler does not keep the page alive. The inner listeners read it again when
     * their result arrives and may then get null.
     */
    private WeakReference<IMaiaWebView> mWebViewReference;
    private Message mMessage;
    /**
     * Used only by the versionCode path. It is set by the constructor and replaced by
     * notifyDataSetChanged.
     */
    private String mAppKey;

    public FastAppHandler(IMaiaWebView webView, String appKey) {
        mWebViewReference = new WeakReference<>(webView);
        mAppKey = appKey;
    }

    /**
     * Splits a comma-separated parameter and drops empty pieces, so "a,,b" gives [a, b]. For ",,"
     * split discards the trailing empty strings and returns an empty array, which the length check
     * turns into an empty list. A missing or empty parameter also gives an empty list, never null.
     */
    private List<String> getQueryGroupsValue(Message message, String key) {
        String params = getQueryParamValue(message, key);
        if (TextUtils.isEmpty(params)) return new ArrayList<>();
        String[] groups = params.split(",");
        if (groups.length <= 0) return new ArrayList<>();
        List<String> list = new ArrayList<>();
        for (String s : groups) {
            if (TextUtils.isEmpty(s)) continue;
            list.add(s);
        }
        return list;
    }

    /**
     * Returns "" when there is no message or no query map. queryMap.get returns null for an absent
     * key, so callers test the result with TextUtils.isEmpty, which covers both cases.
     */
    private String getQueryParamValue(Message message, String key) {
        if (null == message) return "";
        Map<String, String> queryMap = message.getQueryMap();
        if (queryMap == null || queryMap.isEmpty()) return "";
        return queryMap.get(key);
    }

    /**
     * Returns true for any of this handler's paths, even when a parameter is missing and only an
     * error reply is sent. It returns false only for an unknown path. The path must be non-null,
     * since the switch calls its hashCode.
     */
    private boolean handlerMessage(Message message) {
        String path = message.getPath();
        switch (path) {
            case REGISTER_ALIAS:
                // The appKey comes from the query, not from mAppKey, so each request names its own
                // key.
                String appKey = getQueryParamValue(message, "appKey");
                // Each check replies through jsCallBack with the matching FastAppStatus code, for
                // example 1000 for a missing appKey, and stops before any request is made.
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                String alias = getQueryParamValue(message, "alias");
                if (TextUtils.isEmpty(alias)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_ALIAS_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                // Register paths use the register listener, and every delete path below uses the
                // delete listener. Both answer the same message once the request finishes.
                BridgeOffLineUtils.registerAlias(appKey, alias,
                        new MaiaBridgeOffLineRegisterDeviceListener(message));
                break;
            case REGISTER_GROUPS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                List<String> groups = getQueryGroupsValue(message, "groups");
                // Catches both an absent parameter and one made only of commas, since either gives
                // an empty list.
                if (groups == null || groups.size() <= 0) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_GROUPS_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                BridgeOffLineUtils.registerGroups(appKey, groups,
                        new MaiaBridgeOffLineRegisterDeviceListener(message));
                break;
            case DELETE_ALIAS_AND_GROUPS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                groups = getQueryGroupsValue(message, "groups");
                if (groups == null || groups.size() <= 0) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_GROUPS_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                BridgeOffLineUtils.deleteAliasAndGroups(appKey, groups,
                        new MaiaBridgeOffLineDeleteDeviceListener(message));
                break;
            case DELETE_ALIAS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                // Deleting the alias, all groups, or the alias with all groups needs only the
                // appKey.
                BridgeOffLineUtils.deleteAlias(appKey,
                        new MaiaBridgeOffLineDeleteDeviceListener(message));
                break;
            case DELETE_GROUPS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                groups = getQueryGroupsValue(message, "groups");
                if (groups == null || groups.size() <= 0) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_GROUPS_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                BridgeOffLineUtils.deleteGroups(appKey, groups,
                        new MaiaBridgeOffLineDeleteDeviceListener(message));
                break;
            case DELETE_ALIAS_AND_ALL_GROUPS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                BridgeOffLineUtils.deleteAliasAndAllGroups(appKey
                        , new MaiaBridgeOffLineDeleteDeviceListener(message));
                break;
            case DELETE_ALL_GROUPS:
                appKey = getQueryParamValue(message, "appKey");
                if (TextUtils.isEmpty(appKey)) {
                    BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                            FastAppStatus.PARAM_APP_KEY_ERROR, message.isInvokeFromQuickJs());
                    return true;
                }
                BridgeOffLineUtils.deleteAllGroups(appKey,
                        new MaiaBridgeOffLineDeleteDeviceListener(message));
                break;
            case KEY_VERSION_CODE:
                // Answers at once with status 0 and the version read for mAppKey, passing "0" as
                // the second argument. The callback name comes straight from the query.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("versionCode", BridgeOffLineCache.getTempHtmlVersion(mAppKey, String.valueOf(0)));
                BridgeUtil.requestJsMethod(mWebViewReference.get(), getQueryParamValue(message, "callback"), hashMap, 0, "成功", message.isInvokeFromQuickJs());
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        mMessage = message;
        if (null == mWebViewReference) return false;
        // instanceof is false for a cleared reference, so if the page is gone or the web view is
        // not a View, the call returns false without replying.
        if (mWebViewReference.get() instanceof View) {
            // Requests start only while the hosting FragmentActivity exists and is not destroyed.
            FragmentActivity activity = ActivityUtils.findActivity(((View) mWebViewReference.get()), FragmentActivity.class);
            if (null == activity || ActivityUtils.isActivityDestroyed(activity)) return false;
            if (null == message) return false;
            return handlerMessage(message);
        }
        return false;
    }

    @Override
    public void notifyDataSetChanged(String appKey) {
        LogUtils.i("appKey : " + mAppKey + " => " + appKey);
        mAppKey = appKey;
    }


    /**
     * A non-static inner class, so it can read the outer mWebViewReference when the reply is due.
     * It keeps the message it answers, so the reply goes back to that call.
     */
    public class MaiaBridgeOffLineDeleteDeviceListener implements BridgeOffLineDeleteDeviceCallback {

        private Message message;

        public MaiaBridgeOffLineDeleteDeviceListener(Message message) {
            this.message = message;
        }

        /**
         * Nothing is sent when the request starts. The page hears back only on success or failure.
         */
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BridgeOffLineDeleteDeviceModel bridgeOffLineDeleteDeviceModel) {
            BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                    FastAppStatus.SUCCESS, message.isInvokeFromQuickJs());
        }

        @Override
        public void onFail(Exception e) {
            // If e.getMessage() is null, string concatenation appends "null" after the comma.
            BridgeUtil.jsCallBack(mWebViewReference.get(), message, FastAppStatus.ERROR.status(),
                    FastAppStatus.ERROR.message() + "," + e.getMessage(), message.isInvokeFromQuickJs());
        }
    }

    /**
     * Same reply logic as the delete listener, used for alias and group registration.
     */
    public class MaiaBridgeOffLineRegisterDeviceListener implements BridgeOffLineRegisterDeviceCallback {

        private Message message;

        public MaiaBridgeOffLineRegisterDeviceListener(Message message) {
            this.message = message;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(BridgeOffLineRegisterDeviceModel bridgeOffLineRegisterDeviceModel) {
            BridgeUtil.jsCallBack(mWebViewReference.get(), message,
                    FastAppStatus.SUCCESS, message.isInvokeFromQuickJs());
        }

        @Override
        public void onFail(Exception e) {
            BridgeUtil.jsCallBack(mWebViewReference.get(), message, FastAppStatus.ERROR.status(),
                    FastAppStatus.ERROR.message() + "," + e.getMessage(), message.isInvokeFromQuickJs());
        }
    }
}
