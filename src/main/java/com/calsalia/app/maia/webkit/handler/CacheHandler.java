/*
 * Handles the "resource" bridge calls from web content that delete cached files. handler looks up
 * the FragmentActivity hosting the web view. On API 23 and later it first requests external
 * storage read and write permissions through RxPermissions, and dispatches only after they are
 * granted. handlerMessage routes the "/delete" path to deleteResource, which validates the
 * resourceType and filePath query values and picks one of the BridgeCacheHelper clearing calls.
 * Each outcome is reported to the JavaScript callback named in the query through requestJsMethod,
 * using CacheStatus.Delete codes and the QuickJs flag of the stored message.
 */
package com.calsalia.app.maia.webkit.handler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.IBridgehandlerRefresh;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.cache.BridgeCacheHelper;
import com.calsalia.app.maia.webkit.cache.BridgeCacheType;
import com.calsalia.app.maia.webkit.cache.CacheClearCallback;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

public class CacheHandler implements IBridgehandler, IBridgehandlerRefresh {

    public static final String HANDLER_NAME = "resource";

    /**
     * 删除指定类型资源文件
     */
    private static final String DELETE = "/delete";

    /**
     * webView
     */
    private WeakReference<IMaiaWebView> mWebViewReference;

    /**
     * Message
     */
    private Message mMessage;

    /**
     * App Key
     */
    private String mAppKey;

    /**
     * Keeps the web view only weakly. mAppKey selects whose cache BridgeCacheHelper clears and can
     * be replaced later through notifyDataSetChanged.
     */
    public CacheHandler(IMaiaWebView webView, String appKey) {
        this.mWebViewReference = new WeakReference<>(webView);
        this.mAppKey = appKey;
    }

    /**
     * Returns false when the message is null, the web view is gone or is not a View, or its
     * FragmentActivity is missing or destroyed. Below API 23 the result says whether the path was
     * recognised. From API 23 on it is true once the permission request starts, because dispatch
     * then happens later in the subscriber.
     */
    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        // Stored before any check so that the reply helpers can read its QuickJs flag.
        mMessage = message;

        if (mWebViewReference == null) {
            return false;
        }

        // The activity is looked up from the web view, which must be a View, because RxPermissions
        // needs a FragmentActivity to run its request.
        if (mWebViewReference.get() instanceof View) {
            final FragmentActivity activity = ActivityUtils.findActivity((View) mWebViewReference.get(), FragmentActivity.class);
            if (activity == null || ActivityUtils.isActivityDestroyed(activity) || message == null) {
                return false;
            }
            boolean calledApi;
            // Runtime permissions exist only from API 23 (M), so older devices dispatch at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                calledApi = handlerMessage(message);
            } else {
                RxPermissions rxPermissions = new RxPermissions(activity);
                calledApi = handlerMessageAfterRequestPermission(rxPermissions, message);
            }
            return calledApi;
        }
        return false;
    }

    /**
     * Later deletes clear the cache under the new key, and the old and new keys are logged.
     */
    @Override
    public void notifyDataSetChanged(String appKey) {
        LogUtils.i("appKey : " + mAppKey + " => " + appKey);
        this.mAppKey = appKey;
    }

    /**
     * 申请存储权限，授权后处理消息
     *
     * @param permissionRequest 授权请求封装
     * @param message           Message
     * @return 始终为 true
     */
    @SuppressLint("CheckResult")
    private boolean handlerMessageAfterRequestPermission(RxPermissions permissionRequest, final Message message) {
        // The subscriber gets a single combined result that is true only when both storage
        // permissions are granted. Otherwise a toast asks the user to enable them and no
        // JavaScript reply is sent.
        permissionRequest.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            handlerMessage(message);
                        } else {
                            MainThreadPostUtils.toast("请开启权限");
                        }
                    }
                });

        return true;
    }

    /**
     * Only "/delete" is recognised; any other path returns false without a reply. mMessage is
     * assigned again so it matches the message being dispatched, even when this runs later from
     * the permission subscriber.
     */
    private boolean handlerMessage(Message message) {
        mMessage = message;
        final String path = message.getPath();
        switch (path) {
            case DELETE:
                deleteResource(message.getQueryMap());
                return true;
            default:
                return false;
        }
    }

    /**
     * A missing or empty query is ignored without a reply, since there is then no callback name to
     * answer.
     */
    private void deleteResource(Map<String, String> queryMap) {
        if (queryMap == null || queryMap.isEmpty()) {
            return;
        }

        final String jsCallback = queryMap.get("callback");
        final String resourceType = queryMap.get("resourceType");
        // resourceType must be a non-empty integer string, or the caller receives
        // PARAM_RESOURCE_TYPE_ERROR (2100).
        if (TextUtils.isEmpty(resourceType) || !StringUtils.isIntegerNumber(resourceType)) {
            requestJsMethod(jsCallback, null, CacheStatus.Delete.PARAM_RESOURCE_TYPE_ERROR);
            return;
        }

        final int type = Integer.valueOf(resourceType);
        // Accepted values run from 0 to 6. For example, "7" or "-1" answers 2100, while "3"
        // reaches the PHOTO case below.
        if (type < 0 || type > 6) {
            requestJsMethod(jsCallback, null, CacheStatus.Delete.PARAM_RESOURCE_TYPE_ERROR);
            return;
        }

        final String filePath = queryMap.get("filePath");
        // Type 0 deletes a single file and so needs filePath; an empty one answers
        // PARAM_FILE_PATH_ERROR (2101). Other types ignore filePath.
        if (Integer.valueOf(resourceType) == 0 && TextUtils.isEmpty(filePath)) {
            requestJsMethod(jsCallback, null, CacheStatus.Delete.PARAM_FILE_PATH_ERROR);
            return;
        }

        // 0 deletes one file, 1 calls the untyped clear for mAppKey, and 2 to 6 each clear one
        // BridgeCacheType. The default case cannot be reached after the range check.
        switch (Integer.valueOf(resourceType)) {
            case 0:
                deleteTargetFile(jsCallback, filePath);
                break;
            case 1:
                deleteLightApp(jsCallback);
                break;
            case 2:
                delete(jsCallback, BridgeCacheType.DOWNLOAD);
                break;
            case 3:
                delete(jsCallback, BridgeCacheType.PHOTO);
                break;
            case 4:
                delete(jsCallback, BridgeCacheType.ZIP);
                break;
            case 5:
                delete(jsCallback, BridgeCacheType.AUDIO);
                break;
            case 6:
                delete(jsCallback, BridgeCacheType.VIDEO);
                break;
            default:
                break;
        }
    }

    /**
     * Clears one cache category for mAppKey. The QuickJs flag is captured now, so the reply uses
     * this message's flag even if mMessage is replaced before the callback runs.
     */
    private void delete(final String jsCallback, BridgeCacheType bridgeCacheType) {
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        BridgeCacheHelper.clear(mAppKey, bridgeCacheType, new CacheClearCallback() {
            @Override
            public void onSuccess() {
                // JavaScript receives {result: true} with status 0 on success, and {result: false}
                // with status 2000 on failure.
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", true);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.SUCCESS, invokeFromQuickJs);
                LogUtils.e(CacheStatus.Delete.SUCCESS.message());
            }

            @Override
            public void onFail(String msg) {
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", false);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.FAIL, invokeFromQuickJs);
                // Avoids repeating the failure text in the log when the helper reports that same
                // message.
                if (TextUtils.equals(msg, CacheStatus.Delete.FAIL.message())) {
                    LogUtils.e(CacheStatus.Delete.FAIL.message());
                } else {
                    LogUtils.e(CacheStatus.Delete.FAIL.message() + "," + msg);
                }
            }
        });
    }

    /**
     * Gives the same replies and logging as delete, but for the single file named by filePath
     * after BridgeUtil.getFilePathWithoutScheme converts it.
     */
    private void deleteTargetFile(final String jsCallback, String filePath) {
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        BridgeCacheHelper.clearFile(mAppKey, BridgeUtil.getFilePathWithoutScheme(filePath), new CacheClearCallback() {
            @Override
            public void onSuccess() {
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", true);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.SUCCESS, invokeFromQuickJs);
                LogUtils.e(CacheStatus.Delete.SUCCESS.message());
            }

            @Override
            public void onFail(String msg) {
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", false);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.FAIL, invokeFromQuickJs);
                if (TextUtils.equals(msg, CacheStatus.Delete.FAIL.message())) {
                    LogUtils.e(CacheStatus.Delete.FAIL.message());
                } else {
                    LogUtils.e(CacheStatus.Delete.FAIL.message() + "," + msg);
                }
            }
        });
    }

    /**
     * Resource type 1 uses the BridgeCacheHelper.clear overload that takes no cache type, with the
     * same replies as delete.
     */
    private void deleteLightApp(final String jsCallback) {
        final boolean invokeFromQuickJs = mMessage.isInvokeFromQuickJs();
        BridgeCacheHelper.clear(mAppKey, new CacheClearCallback() {
            @Override
            public void onSuccess() {
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", true);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.SUCCESS, invokeFromQuickJs);
                LogUtils.e(CacheStatus.Delete.SUCCESS.message());
            }

            @Override
            public void onFail(String msg) {
                HashMap<String, Object> responseData = new HashMap<>();
                responseData.put("result", false);
                requestJsMethod(jsCallback, responseData, CacheStatus.Delete.FAIL, invokeFromQuickJs);
                if (TextUtils.equals(msg, CacheStatus.Delete.FAIL.message())) {
                    LogUtils.e(CacheStatus.Delete.FAIL.message());
                } else {
                    LogUtils.e(CacheStatus.Delete.FAIL.message() + "," + msg);
                }
            }
        });
    }

    /**
     * Used for validation errors that are answered at once, so the QuickJs flag comes from
     * mMessage at call time.
     */
    private void requestJsMethod(String jsCallback, Map<String, Object> responseData, TypeStatus typeStatus) {
        requestJsMethod(jsCallback, responseData, typeStatus, mMessage.isInvokeFromQuickJs());
    }

    /**
     * Sends nothing when the web view has been collected or no callback name was given. Status and
     * text both come from typeStatus; for example, FAIL sends 2000 with its message.
     */
    private void requestJsMethod(String jsCallback, Map<String, Object> responseData, TypeStatus typeStatus, boolean invokeFromQuickJs) {
        if (mWebViewReference == null) {
            return;
        }
        IMaiaWebView webView = mWebViewReference.get();
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(jsCallback)) {
            BridgeUtil.requestJsMethod(webView, jsCallback, responseData, typeStatus.status(), typeStatus.message(), invokeFromQuickJs);
            LogUtils.e(typeStatus.message());
        }
    }
}
