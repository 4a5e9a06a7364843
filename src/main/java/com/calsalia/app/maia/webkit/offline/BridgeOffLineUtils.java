/*
 * Sends three kinds of POST requests for quick-app offline packages through the routed
 * HttpService: a version check, device alias/group registration, and alias/group deletion. Each
 * public entry point builds a body around the device id and app key, adds the API key tag from
 * BridgeOffLineRequestType when one is set, and reports the outcome through a caller-supplied
 * callback. Registration and deletion each go through one private helper. That helper calls
 * onStart, fails fast when there is no network, then posts and turns a null model or non-zero code
 * into onFail. The version check also records its start and failures through WebkitSharp.
 */
package com.calsalia.app.maia.webkit.offline;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.webkit.common.WebkitSharp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BridgeOffLineUtils {
    /**
     * Parses the url into a local offline model. An unparsable or invalid url ends in onFail with
     * no request and no check record. For a valid model, the start of the check is recorded first.
     * Then the request is posted, or an offline failure is recorded. The callback is dereferenced
     * here without a null check, unlike the register and delete helpers, so a non-null callback is
     * a precondition.
     */
    public static void checkVersionUpdate(String url, final BridgeOffLineCheckVersionCallback callback) {
        final BridgeLocalOfflineModel localOfflineModel = BridgeLocalOfflineModel.parse(url);
        if (localOfflineModel != null && localOfflineModel.isValidData()) {
            WebkitSharp.maiaFAppCheck(localOfflineModel.getAppKey());
            if (NetUtils.isNetworkConnected()) {
                // The common module parameters act as request tags. The API key is added only when
                // non-empty, so an empty key sends no such tag.
                Map<String, Object> requestTags = CommonUtils.commonModuleParamsMap("3.2.3.1");
                String apiKey = BridgeOffLineRequestType.get().getApiKey();
                if (!TextUtils.isEmpty(apiKey)) {
                    requestTags.put("X-Gaia-Api-Key", apiKey);
                }
                Map<String, Object> requestBody = new HashMap<>();
                // The device id is optional in the body. fastAppKey is always present because the
                // model has already passed isValidData.
                String deviceId = PhoneUtils.getDeviceId(GlobalConfig.getApplication());
                if (!TextUtils.isEmpty(deviceId)) {
                    requestBody.put("deviceId", deviceId);
                }
                requestBody.put("fastAppKey", localOfflineModel.getAppKey());

                // The server always receives versionCode "0", so the versionCode from the response
                // is the only version the callback gets.
                requestBody.put("versionCode", String.valueOf(0));

                // This is the only post in this code that passes an HttpOpt, created with
                // createUnbind(false). The register and delete posts use the four-argument
                // overload.
                RouteProvider.getInstance().getService(HttpService.class).post(
                        BridgeOffLineRequestType.get().getCheckVersionUpdateUri(),
                        requestTags,
                        requestBody,
                        new HttpResponse<BridgeOffLineCheckVersionModel>() {

                            @Override
                            public void onSucceed(BridgeOffLineCheckVersionModel model) {
                                // Only code 0 with a non-null data block counts as success. A null
                                // model, a non-zero code or missing data all map to
                                // CHECK_UPDATE_RETURN_DATA_ERROR.
                                if (model != null && model.getCode() == 0) {
                                    BridgeOffLineCheckVersionModel.CheckVersionDataModel data = model.getData();
                                    if (data == null) {
                                        BridgeOffLineStatus status = BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR;
                                        // On the data-error paths the caller is notified before
                                        // the failure is recorded. This is the reverse of the
                                        // order in onFailed and in the offline branch.
                                        callback.onFail(new Exception(status.getMessage()));
                                        WebkitSharp.maiaFAppCheckFail(localOfflineModel.getAppKey(),
                                                "other",
                                                status.getStatus(),
                                                status.getMessage());
                                    } else {
                                        callback.onSuccess(data.getVersionCode());
                                    }
                                } else {
                                    BridgeOffLineStatus status = BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR;
                                    callback.onFail(new Exception(status.getMessage()));
                                    WebkitSharp.maiaFAppCheckFail(localOfflineModel.getAppKey(),
                                            "other",
                                            status.getStatus(),
                                            status.getMessage());
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // The transport exception is dropped. The caller sees only the
                                // message of CHECK_UPDATE_REQUEST_FAIL, and the record uses
                                // category "other".
                                BridgeOffLineStatus status = BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL;
                                WebkitSharp.maiaFAppCheckFail(localOfflineModel.getAppKey(),
                                        "other",
                                        status.getStatus(),
                                        status.getMessage());
                                callback.onFail(new Exception(status.getMessage()));
                            }
                        },
                        HttpOpt.createUnbind(false));
            } else {
                // An offline check is recorded under category "network". The callback gets a fixed
                // literal message rather than the status message.
                BridgeOffLineStatus status = BridgeOffLineStatus.NET_NO_CONNECT;
                WebkitSharp.maiaFAppCheckFail(localOfflineModel.getAppKey(),
                        "network",
                        status.getStatus(),
                        status.getMessage());
                callback.onFail(new Exception("网络未连接"));
            }
        } else {
            // An invalid url produces no WebkitSharp record, only the callback failure.
            callback.onFail(new Exception("不是合法的快应用Url"));
        }
    }

    /**
     * Passes null groups, so the body carries aliasName but no groupNameList.
     */
    public static void registerAlias(String appKey,
                                     String aliasName,
                                     final BridgeOffLineRegisterDeviceCallback callback) {
        registerAliasAndGroupsService(appKey, aliasName, null, callback);
    }

    /**
     * Passes a null alias, so only groupNameList is sent, and only when the list is non-empty.
     */
    public static void registerGroups(String appKey,
                                      List<String> groups,
                                      final BridgeOffLineRegisterDeviceCallback callback) {
        registerAliasAndGroupsService(appKey, null, groups, callback);
    }

    /**
     * Each optional field is added only when non-empty. For example, an empty alias with an empty
     * list sends just deviceId and fastAppKey. Every callback use is guarded, so a null callback
     * is accepted and the request still runs.
     */
    private static void registerAliasAndGroupsService(String appKey,
                                                      String aliasName,
                                                      List<String> groups,
                                                      final BridgeOffLineRegisterDeviceCallback callback) {
        // onStart fires before the network check, so an offline caller sees onStart followed by
        // onFail.
        if (callback != null) callback.onStart();
        // check network
        if (!PhoneUtils.isNetworkConnected()) {
            if (callback != null) callback.onFail(new Exception("网络未连接"));
            return;
        }
        // 1.deviceId
        Map<String, Object> body = new HashMap<>();
        String deviceId = PhoneUtils.getDeviceId(GlobalConfig.getApplication());
        if (!TextUtils.isEmpty(deviceId)) {
            body.put("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            body.put("fastAppKey", appKey);
        }
        if (!TextUtils.isEmpty(aliasName)) {
            body.put("aliasName", aliasName);
        }
        if (null != groups && groups.size() > 0) {
            body.put("groupNameList", groups);
        }
        // Uses the same common module parameters and version string as the version check.
        Map<String, Object> tags = CommonUtils.commonModuleParamsMap("3.2.3.1");
        String apiKey = BridgeOffLineRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            tags.put("X-Gaia-Api-Key", apiKey);
        }
        RouteProvider.getInstance().getService(HttpService.class).post(BridgeOffLineRequestType.get().getRegisterDeviceUri(), tags, body, new HttpResponse<BridgeOffLineRegisterDeviceModel>() {
            @Override
            public void onSucceed(BridgeOffLineRegisterDeviceModel model) {
                // A null model yields a message built from the register URI, since there is no
                // server message to forward.
                if (null == model) {
                    if (callback != null)
                        callback.onFail(new Exception(BridgeOffLineRequestType.get().getRegisterDeviceUri() + " 接口返回数据异常"));
                    return;
                }
                // A non-zero code forwards the server's msg. On success the whole model is handed
                // to the callback.
                if (0 != model.getCode()) {
                    if (callback != null) callback.onFail(new Exception(model.getMsg()));
                    return;
                }
                if (callback != null) callback.onSuccess(model);
            }

            @Override
            public void onFailed(Exception e) {
                // The transport exception is passed through unchanged, unlike in the version
                // check.
                if (callback != null) callback.onFail(e);
            }
        });
    }

    /**
     * Sets only the alias flag. The group list is null, so no groupNameList is sent.
     */
    public static void deleteAlias(String appKey,
                                   final BridgeOffLineDeleteDeviceCallback callback) {

        deleteAliasAndGroups(appKey, true, false, null, callback);
    }

    /**
     * Sends only the given groups. An empty or null list leaves just deviceId and fastAppKey in
     * the body.
     */
    public static void deleteGroups(String appKey,
                                    List<String> groups,
                                    final BridgeOffLineDeleteDeviceCallback callback) {

        deleteAliasAndGroups(appKey, false, false, groups, callback);
    }

    /**
     * This public overload takes three arguments, so Java resolves it apart from the private
     * five-argument helper of the same name. It deletes the alias and the listed groups.
     */
    public static void deleteAliasAndGroups(String appKey,
                                            List<String> groups,
                                            final BridgeOffLineDeleteDeviceCallback callback) {

        deleteAliasAndGroups(appKey, true, false, groups, callback);
    }

    /**
     * Sets allGroup without the alias flag.
     */
    public static void deleteAllGroups(String appKey,
                                       final BridgeOffLineDeleteDeviceCallback callback) {

        deleteAliasAndGroups(appKey, false, true, null, callback);
    }

    public static void deleteAliasAndAllGroups(String appKey,
                                               final BridgeOffLineDeleteDeviceCallback callback) {

        deleteAliasAndGroups(appKey, true, true, null, callback);
    }

    /**
     * Worked example: deleteAllGroups passes isDeleteAlias false, isDeleteAllGroups true and null
     * groups. The body then holds deviceId, fastAppKey and allGroup "1", with no aliasName or
     * groupNameList.
     */
    private static void deleteAliasAndGroups(String appKey,
                                             boolean isDeleteAlias,
                                             boolean isDeleteAllGroups,
                                             List<String> groups,
                                             final BridgeOffLineDeleteDeviceCallback callback) {
        if (callback != null) callback.onStart();
        // check network
        if (!PhoneUtils.isNetworkConnected()) {
            if (callback != null) callback.onFail(new Exception("网络未连接"));
            return;
        }
        // request params
        Map<String, Object> body = new HashMap<>();
        String deviceId = PhoneUtils.getDeviceId(GlobalConfig.getApplication());
        if (!TextUtils.isEmpty(deviceId)) {
            body.put("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            body.put("fastAppKey", appKey);
        }
        if (isDeleteAlias) {
            // Alias deletion is signalled by the marker value "1" in aliasName, not by an actual
            // alias name.
            body.put("aliasName", "1");
        }
        // allGroup takes precedence. When it is set, any group list passed in is not sent.
        if (isDeleteAllGroups) {
            body.put("allGroup", "1");
        } else {
            if (null != groups && groups.size() > 0) {
                body.put("groupNameList", groups);
            }
        }
        // Unlike registration, the tags start empty instead of with the common module parameters,
        // so only the API key tag can be present.
        Map<String, Object> tags = new HashMap<>();
        String apiKey = BridgeOffLineRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            tags.put("X-Gaia-Api-Key", apiKey);
        }
        RouteProvider.getInstance().getService(HttpService.class).post(BridgeOffLineRequestType.get().getDeleteDeviceUri(), tags, body, new HttpResponse<BridgeOffLineDeleteDeviceModel>() {
            @Override
            public void onSucceed(BridgeOffLineDeleteDeviceModel model) {
                // A null model yields a message built from the delete URI.
                if (null == model) {
                    if (callback != null)
                        callback.onFail(new Exception(BridgeOffLineRequestType.get().getDeleteDeviceUri() + " 接口返回数据异常"));
                    return;
                }
                // A non-zero code forwards the server's msg. Code 0 passes the whole model to
                // onSuccess.
                if (0 != model.getCode()) {
                    if (callback != null) callback.onFail(new Exception(model.getMsg()));
                    return;
                }
                if (callback != null) callback.onSuccess(model);
            }

            @Override
            public void onFailed(Exception e) {
                // The transport exception reaches the caller unchanged.
                if (callback != null) callback.onFail(e);
            }
        });
    }
}
