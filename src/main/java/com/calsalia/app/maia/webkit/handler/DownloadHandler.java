/*
 * Bridges download requests from a web page to the app's DownloadService and reports results back
 * to page-side JavaScript callbacks. handler() finds the hosting FragmentActivity from the web
 * view. On API 23+ it asks for external-storage permissions through RxPermissions when either is
 * missing, then handlerMessage() dispatches on the message path to start, suspend, query, delete
 * or resume. Each operation validates its query parameters and answers bad input at once with a
 * status code; otherwise it passes a DownloadResponseListener whose callbacks turn service events
 * into status codes plus a downloadPath or requestId field. Every reply goes through the
 * five-argument requestJsMethod, which needs the web view still reachable.
 */
package com.calsalia.app.maia.webkit.handler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.DownloadService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.download.DownloadDataBean;
import com.calsalia.app.maia.base.download.DownloadInfo;
import com.calsalia.app.maia.base.download.DownloadResponseListener;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.handler.DownloadStatus.Status;
import com.calsalia.app.maia.webkit.handler.DownloadStatus.startStatus;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view is held only weakly, so replies are dropped once it is collected; mMessage is
 * replaced by every incoming message and read by the synchronous reply overloads.
 */
public class DownloadHandler implements IBridgehandler {

    private static final String SCHEME = "iceassets:/";
    public static final String HANDLER_NAME = "download";
    /**
     * Matched exactly against Message.getPath() in handlerMessage(); the leading slash is part of
     * the match, so a path without it falls to the default branch and returns false.
     */
    private static final String START = "/start";
    private static final String SUSPEND = "/suspend";
    private static final String QUERY = "/query";
    private static final String DELETE = "/delete";
    private static final String RESUME = "/resume";
    /**
     * Both must be granted for checkPermissionAllGranted() to pass, and both are requested
     * together when either is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Context mContext;
    /**
     * Latest message received; async listeners copy it into a local first so a later message
     * cannot change which message their reply is tied to.
     */
    private Message mMessage;
    private WeakReference<IMaiaWebView> mWebViewReference;

    /**
     * The context is kept strongly and handed to the download service for start, suspend, query
     * and resume; delete does not take it.
     */
    public DownloadHandler(Context context, IMaiaWebView webView) {
        mWebViewReference = new WeakReference<>(webView);
        mContext = context;
    }

    /**
     * 处理权限逻辑
     *
     * @param webView
     * @param message
     */
    private void handlePermissionResult(Message message, IMaiaWebView webView, Boolean isGranted) throws Throwable {
        // On grant the message goes through the normal dispatch and its boolean result is dropped;
        // on denial the page gets NO_PERMISSION on its callback parameter (not finishCallback) and
        // the user sees a toast.
        if (isGranted) {
            handlerMessage(message);
        } else {
            String callback = message.getQueryMap().get("callback");
            BridgeUtil.requestJsMethod(webView, callback, null, NetWorkStatus.NetWork.NO_PERMISSION.status(), NetWorkStatus.NetWork.NO_PERMISSION.message(), message.isInvokeFromQuickJs());
            MainThreadPostUtils.toast("请前往设置中开启权限");
        }
    }

    /**
     * 检查权限是否全部授权
     *
     * @return
     */
    private static boolean checkPermissionAllGranted() {
        // Checks against the application context rather than the activity and returns false at the
        // first permission not granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除下载资源
     *
     * @param paramsMap
     */
    private void deleteDownload(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        // requestId is required; delType may be absent but not empty, and when present must parse
        // to 0, 1 or 2.
        String requestId = paramsMap.get("requestId");
        String delType = paramsMap.get("delType");
        String jsCallback = paramsMap.get("callback");
        if (TextUtils.isEmpty(requestId)) {
            requestJsMethod(jsCallback, Status.PARAM_REQUEST_ID_ERROR);
            return;
        }
        if (delType != null && delType.length() == 0) {
            requestJsMethod(jsCallback, Status.PARAM_RESOURCE_TYPE_ERROR);
            return;
        }
        // Worked cases: "1" passes; "3" fails the range test; "x" throws and is rejected in the
        // catch; null also makes parseInt throw NumberFormatException, but the catch lets it
        // through, so a missing delType reaches the service as null.
        try {
            if ((Integer.parseInt(delType) != 0 && Integer.parseInt(delType) != 1 && Integer.parseInt(delType) != 2)) {
                requestJsMethod(jsCallback, Status.PARAM_RESOURCE_TYPE_ERROR);
                return;
            }
        } catch (NumberFormatException e) {
            LogUtils.e(e);
            if (delType != null) {
                requestJsMethod(jsCallback, Status.PARAM_RESOURCE_TYPE_ERROR);
                return;
            }
        }
        // Snapshot so the reply uses the message that started this delete even if mMessage is
        // replaced before the service answers.
        final Message bridgeMessage = mMessage;
        // Only onOtherMessage replies; onStart, onFailed and onSuccess send nothing to the page
        // for a delete.
        RouteProvider.getInstance().getService(DownloadService.class).delete(requestId, delType, new DownloadResponseListener<File>() {
            @Override
            public void onStart(String id) {

            }

            @Override
            public void onFailed(Exception exception, String str) {

            }

            @Override
            public void onSuccess(File file) {

            }

            @Override
            public void onOtherMessage(int errorCode, String errorMsg) {
                // PARAM_DELETE_SUCCESS and PARAM_REQUEST_SUCCESS both carry 0, so a 0 matches this
                // first branch; any code not listed falls through to a plain success reply.
                if (errorCode == Status.PARAM_DELETE_SUCCESS.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_DELETE_SUCCESS);
                } else if (errorCode == Status.PARAM_DELETE_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_DELETE_ERROR);
                } else if (errorCode == Status.PARAM_DOWNLOADING_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_DOWNLOADING_ERROR);
                } else {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_REQUEST_SUCCESS);
                }
            }
        });
    }

    @Override
    public boolean handler(final Message message) {
        if (message == null) {
            return false;
        }
        // Stored before the checks below, so even a message rejected here becomes the one the
        // synchronous reply overloads use.
        mMessage = message;
        if (mWebViewReference == null) {
            return false;
        }
        IMaiaWebView webView = mWebViewReference.get();
        if (webView == null) {
            return false;
        }
        // Only View-based web views are handled, because the activity is found by walking up from
        // the view; anything else returns false.
        if (webView instanceof View) {
            //上下文环境
            FragmentActivity activity = ActivityUtils.findActivity((View) webView, FragmentActivity.class);
            if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
                return false;
            }
            if (message == null) {
                return false;
            }
            // Runtime permission prompts exist only from API 23, so older devices dispatch
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllGranted()) {
                RxPermissions request = new RxPermissions(activity);
                // Returns true at once; the actual dispatch happens later, when the user answers
                // the permission prompt.
                return handlerMessageAfterRequestPermission(request, webView, message);

            } else {
                return handlerMessage(message);
            }
        }
        return false;
    }

    /**
     * 处理message
     *
     * @param message
     * @return
     */
    private boolean handlerMessage(Message message) {
        mMessage = message;
        // getPath() must not be null here, since switching on a null String throws
        // NullPointerException.
        switch (message.getPath()) {
            case START:
                startDownload(message.getQueryMap());
                break;
            case SUSPEND:
                suspendDownload(message.getQueryMap());
                break;
            case QUERY:
                queryDownload(message.getQueryMap());
                break;
            case DELETE:
                deleteDownload(message.getQueryMap());
                break;
            case RESUME:
                resumeDownload(message.getQueryMap());
                break;
            // Unknown path: nothing is sent to the page and the caller is told the message was not
            // handled.
            default:
                return false;
        }
        return true;
    }

    /**
     * 申请权限后再处理message
     *
     * @param request
     * @param message
     * @return
     */
    private boolean handlerMessageAfterRequestPermission(RxPermissions request, IMaiaWebView webView, Message message) {
        // Subscribes with a success consumer only; RxPermissions emits true only when every
        // permission in PERMISSIONS was granted.
        request.request(PERMISSIONS).subscribe(aBoolean -> handlePermissionResult(message, webView, aBoolean));
        return true;
    }

    /**
     * 查询下载资源
     *
     * @param paramsMap
     */
    private void queryDownload(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        String requestIds = paramsMap.get("requestIds");
        String callback = paramsMap.get("callback");
        // Network is checked before parameters, so a missing requestIds while offline is reported
        // as PARAM_NET_NO_CONTENT rather than the id error.
        if (!NetUtils.isNetworkConnected()) {
            requestJsMethod(callback, startStatus.PARAM_NET_NO_CONTENT);
            return;
        }
        if (TextUtils.isEmpty(requestIds)) {
            requestJsMethod(callback, Status.PARAM_REQUEST_ID_ERROR);
            return;
        }
        // requestIds goes to the service as one string, and the service returns its list directly
        // with no listener.
        List<DownloadInfo> listInfo = RouteProvider.getInstance().getService(DownloadService.class).query(mContext, requestIds);
        if (listInfo != null) {
            // Copies each DownloadInfo's id, has, total, done and path into a DownloadDataBean, so
            // two infos give a two-element results list.
            List<DownloadDataBean> downloadDataBeanList = new ArrayList<>();
            for (int i = 0; i < listInfo.size(); i++) {
                DownloadDataBean downloadDataBean = new DownloadDataBean();
                downloadDataBean.setRequestId(listInfo.get(i).getRequestId());
                downloadDataBean.setHas(listInfo.get(i).getHas());
                downloadDataBean.setTotal(listInfo.get(i).getTotal());
                downloadDataBean.setDone(listInfo.get(i).getDone());
                downloadDataBean.setDownloadPath(listInfo.get(i).getDownloadPath());
                downloadDataBeanList.add(downloadDataBean);
            }

            // No status is passed, so the status-less BridgeUtil overload is used; a null list
            // from the service sends no reply at all.
            requestJsMethod(callback, "results", downloadDataBeanList, null);
        }
    }

    /**
     * Synchronous reply tied to mMessage with an empty payload.
     */
    private void requestJsMethod(String callback, TypeStatus status) {
        requestJsMethod(callback, null, null, status);
    }

    /**
     * 恢复下载资源
     *
     * @param paramsMap
     */
    private void resumeDownload(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        String requestId = paramsMap.get("requestId");
        String jsCallback = paramsMap.get("callback");
        // As in queryDownload, being offline is reported before a missing requestId.
        if (!NetUtils.isNetworkConnected()) {
            requestJsMethod(jsCallback, startStatus.PARAM_NET_NO_CONTENT);
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            requestJsMethod(jsCallback, Status.PARAM_REQUEST_ID_ERROR);
            return;
        }
        // Snapshot of the current message for the async listener below.
        final Message bridgeMessage = mMessage;
        RouteProvider.getInstance().getService(DownloadService.class).resume(mContext, requestId, new DownloadResponseListener<File>() {
            @Override
            public void onStart(String id) {

            }

            @Override
            public void onFailed(Exception exception, String str) {
                // For an HTTP failure the ResponseException code and message are appended in
                // brackets after ",http错误", keeping code 2000.
                if (exception instanceof ResponseException) {
                    requestJsMethod(bridgeMessage, jsCallback,
                            "downloadPath",
                            SCHEME + str,
                            startStatus.PARAM_REQUEST_ERROR.appendMessage(",http错误【" + ((ResponseException) exception).getCode() + "," + ((ResponseException) exception).getMessage() + "】"));
                } else {
                    requestJsMethod(bridgeMessage, jsCallback,
                            "downloadPath",
                            SCHEME + str,
                            startStatus.PARAM_REQUEST_ERROR);
                }
            }

            @Override
            public void onSuccess(File file) {
                // A null file still reports SUCCESS with a null downloadPath, whereas start and
                // suspend also require isFile() for SUCCESS.
                requestJsMethod(bridgeMessage, jsCallback,
                        "downloadPath",
                        file != null ? SCHEME + file.getAbsolutePath() : null,
                        startStatus.SUCCESS);
            }

            @Override
            public void onOtherMessage(int errorCode, String str) {
                // Known service codes map to their own statuses; any other code is treated as
                // success, with the raw str as downloadPath and no SCHEME prefix.
                if (errorCode == Status.PARAM_REQUEST_ID_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_REQUEST_ID_ERROR);
                } else if (errorCode == Status.PARAM_FILE_DELETE_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_FILE_DELETE_ERROR);
                } else if (errorCode == Status.PARAM_RESUME_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_RESUME_ERROR);
                } else if (errorCode == Status.PARAM_FILE_FINISH_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_FILE_FINISH_ERROR);
                } else {
                    requestJsMethod(bridgeMessage, jsCallback, "downloadPath", str, Status.PARAM_REQUEST_SUCCESS);
                }
            }
        });
    }

    /**
     * Replies go to two callbacks: onStart sends the requestId to callback, while validation
     * errors and the final result go to finishCallback.
     */
    private void startDownload(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        String downloadUrl = paramsMap.get("downloadUrl");
        String savePath = paramsMap.get("savePath");
        String resume = paramsMap.get("resume");
        String jsCallback = paramsMap.get("callback");
        String finishCallback = paramsMap.get("finishCallback");
        // downloadUrl is required; savePath and resume may be absent and are then passed on as
        // null, but they may not be empty strings.
        if (TextUtils.isEmpty(downloadUrl)) {
            requestJsMethod(finishCallback, startStatus.PARAM_URL_ERROR);
            return;
        }
        if (savePath != null && savePath.length() == 0) {
            requestJsMethod(finishCallback, startStatus.PARAM_SAVE_PATH_ERROR);
            return;
        }
        if (resume != null && resume.length() == 0) {
            requestJsMethod(finishCallback, startStatus.PARAM_RESUME_ERROR);
            return;
        }
        // Snapshot of the current message for the async listener below.
        final Message bridgeMessage = mMessage;
        RouteProvider.getInstance().getService(DownloadService.class).download(mContext, downloadUrl, savePath, resume, new DownloadResponseListener<File>() {
            @Override
            public void onStart(String requestId) {
                // This reply carries only the requestId field and no status.
                if (jsCallback != null || !TextUtils.isEmpty(requestId)) {
                    requestJsMethod(bridgeMessage, jsCallback, "requestId", requestId, null);
                }
            }

            @Override
            public void onFailed(Exception exception, String str) {
                // For a ResponseException, the exception message is appended after a comma to the
                // code-2000 message.
                if (exception instanceof ResponseException) {
                    requestJsMethod(bridgeMessage, finishCallback,
                            "downloadPath",
                            SCHEME + str,
                            startStatus.PARAM_REQUEST_ERROR.appendMessage("," + exception.getMessage()));
                } else {
                    requestJsMethod(bridgeMessage, finishCallback, "downloadPath", SCHEME + str, startStatus.PARAM_REQUEST_ERROR);
                }
            }

            @Override
            public void onSuccess(File file) {
                // SUCCESS needs an existing regular file; a missing file or a directory is
                // reported as PARAM_RETURN_DATA_ERROR with its path, or with null when no file was
                // given.
                if (file != null && file.isFile()) {
                    requestJsMethod(bridgeMessage, finishCallback,
                            "downloadPath",
                            SCHEME + file.getAbsolutePath(),
                            startStatus.SUCCESS);
                } else {
                    requestJsMethod(bridgeMessage, finishCallback,
                            "downloadPath",
                            file != null ? SCHEME + file.getAbsolutePath() : null,
                            startStatus.PARAM_RETURN_DATA_ERROR);
                }
            }

            @Override
            public void onOtherMessage(int errorCode, String str) {
                // Only the no-network code is forwarded; other codes produce no reply for a start.
                if (errorCode == startStatus.PARAM_NET_NO_CONTENT.status()) {
                    requestJsMethod(bridgeMessage, finishCallback, "downloadPath", str, startStatus.PARAM_NET_NO_CONTENT);
                }
            }
        });
    }

    /**
     * Validates like resumeDownload (network first, then requestId); the listener reports failure
     * and file results like startDownload, but to callback.
     */
    private void suspendDownload(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        String requestId = paramsMap.get("requestId");
        String jsCallback = paramsMap.get("callback");
        if (!NetUtils.isNetworkConnected()) {
            requestJsMethod(jsCallback, startStatus.PARAM_NET_NO_CONTENT);
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            requestJsMethod(jsCallback, Status.PARAM_REQUEST_ID_ERROR);
            return;
        }
        // Snapshot of the current message for the async listener below.
        final Message bridgeMessage = mMessage;
        RouteProvider.getInstance().getService(DownloadService.class).suspend(mContext, requestId, new DownloadResponseListener<File>() {
            @Override
            public void onStart(String id) {

            }

            @Override
            public void onFailed(Exception exception, String str) {
                if (exception instanceof ResponseException) {
                    requestJsMethod(bridgeMessage, jsCallback,
                            "downloadPath",
                            SCHEME + str,
                            startStatus.PARAM_REQUEST_ERROR.appendMessage("," + exception.getMessage()));
                } else {
                    requestJsMethod(bridgeMessage, jsCallback, "downloadPath", SCHEME + str, startStatus.PARAM_REQUEST_ERROR);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (file != null && file.isFile()) {
                    requestJsMethod(bridgeMessage, jsCallback,
                            "downloadPath",
                            SCHEME + file.getAbsolutePath(),
                            startStatus.SUCCESS);
                } else {
                    requestJsMethod(bridgeMessage, jsCallback,
                            "downloadPath",
                            file != null ? SCHEME + file.getAbsolutePath() : null,
                            startStatus.PARAM_RETURN_DATA_ERROR);
                }
            }

            @Override
            public void onOtherMessage(int errorCode, String str) {
                // Codes 1000 and 1301 to 1304 map to their own statuses; anything else is answered
                // with plain success.
                if (errorCode == Status.PARAM_REQUEST_ID_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_REQUEST_ID_ERROR);
                } else if (errorCode == Status.PARAM_SUSPEND_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_SUSPEND_ERROR);
                } else if (errorCode == Status.PARAM_SUSPEND_FINISH_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_SUSPEND_FINISH_ERROR);
                } else if (errorCode == Status.PARAM_SUSPEND_DOWNLOAD_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_SUSPEND_DOWNLOAD_ERROR);
                } else if (errorCode == Status.PARAM_SUSPEND_DELETE_ERROR.status()) {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_SUSPEND_DELETE_ERROR);
                } else {
                    requestJsMethod(bridgeMessage, jsCallback, Status.PARAM_REQUEST_SUCCESS);
                }
            }
        });
    }

    /**
     * Uses mMessage, which suits replies sent during validation; async listeners pass their
     * snapshot to the five-argument overload instead.
     */
    private void requestJsMethod(String jsCallback, String callbackParam,
                                 Object response, TypeStatus status) {
        requestJsMethod(mMessage, jsCallback, callbackParam, response, status);
    }

    /**
     * Status-only reply for a given message, with an empty payload.
     */
    private void requestJsMethod(Message message, String callback, TypeStatus status) {
        requestJsMethod(message, callback, null, null, status);
    }

    private void requestJsMethod(Message message, String jsCallback, String callbackParam,
                                 Object response, TypeStatus status) {
        if (mWebViewReference == null) {
            return;
        }
        IMaiaWebView webView = mWebViewReference.get();
        if (webView == null) {
            return;
        }
        if (webView instanceof View) {
            if (webView == null || jsCallback == null || TextUtils.isEmpty(jsCallback)) {
                return;
            }
            Map<String, Object> result = new HashMap<>();
            if (!TextUtils.isEmpty(callbackParam)) {
                result.put(callbackParam, response);
            }
            // With a status, the code and message travel with the payload; without one, as for
            // onStart's requestId and for query results, only the payload is sent.
            if (status != null) {
                BridgeUtil.requestJsMethod(webView,
                        jsCallback,
                        result,
                        status.status(),
                        status.message(),
                        message.isInvokeFromQuickJs());
            } else {
                BridgeUtil.requestJsMethod(webView,
                        jsCallback,
                        result,
                        message.isInvokeFromQuickJs());
            }
        }
    }
}
