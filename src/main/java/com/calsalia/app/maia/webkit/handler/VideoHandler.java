/*
 * Bridges web page requests under the "video" handler to a routed VideoService for recording,
 * compressing and playing back video, and reports each outcome to the page's JavaScript callback.
 * handler checks the message, its query map and the still-live web view, then picks a branch by
 * message path. Each branch validates its parameters and answers invalid ones at once with an
 * error code; otherwise it passes a callback object to the service. Results come back through that
 * object, which calls BridgeUtil.requestJsMethod with the callback name from the query map and the
 * message's QuickJS flag. The service is looked up again on each request and stored in
 * videoService.
 */
package com.calsalia.app.maia.webkit.handler;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频handler
 *
 */
public class VideoHandler implements IBridgehandler {
    public static final String HANDLER_NAME = "video";
    /**
     * Held weakly so this handler does not keep the web view alive; handler returns false once the
     * view has been collected.
     */
    private WeakReference<IMaiaWebView> webViewReference;
    private VideoService videoService;
    private static final String RECORDING = "/recording";    // 录制
    private static final String COMPRESS = "/compress"; //压缩
    private static final String PLAYBACK = "/playback";    // 视频回放
    /**
     * Result codes sent to the page. Some share a value: URL_ERR and DURATION_ERR are both 1101,
     * and PLAYBACK_FILE_NO_FIND_ERR and COMPRESS_MAX_SIZE_ERR are both 1102, so only the message
     * text tells those cases apart.
     */
    private final int SUCCESS = 0;
    private final int PERMISSION = 1001;            // 权限问题
    private final int CANCEL = 1002;                // 取消
    private final int URL_ERR = 1101;               // null地址
    private final int DURATION_ERR = 1101;          // 最大录制时间
    private final int PLAYBACK_FILE_NO_FIND_ERR = 1102; // 播放的文件找不到时
    private final int COMPRESS_MAX_SIZE_ERR = 1102;     // 最大压缩值
    private final int COMPRESS_FILE_NO_FIND_ERR = 1103; // 压缩的文件找不到时
    private final int COMPRESS_ERR = 1104;          // 压缩失败
    /**
     * Selects the per-app directory that recordings are written into.
     */
    private String appKey;

    public VideoHandler(IMaiaWebView webView, String appKey) {
        webViewReference = new WeakReference<>(webView);
        this.appKey = appKey;
    }

    @Override
    public boolean handler(Message message) {
        // Returns false for a null message, an empty query, a collected web view or an unknown
        // path, and true otherwise. True is also returned when a parameter error has already been
        // answered, or when the service is missing and only a log is written.
        if (message == null) {
            return false;
        }
        Map<String, String> params = message.getQueryMap();
        if (params == null || params.isEmpty()) {
            return false;
        }

        if (webViewReference == null) {
            return false;
        }
        final IMaiaWebView webView = webViewReference.get();
        if (webView == null) {
            return false;
        }
        String path = message.getPath();
        switch (path) {
            case RECORDING:         // 开启录制
                String duration = params.get("duration");        //	int	N	录制的最大事件，不传默认录制，单位：秒
                String editHide = params.get("editHide");       //	int	N	前端是否控制编辑 1-是，默认0
                // duration is optional; when present it must be a non-negative integer, so "30"
                // passes while "-5" or "abc" get code 1101. An absent duration is passed to the
                // service as 0.
                if (!TextUtils.isEmpty(duration) && (!StringUtils.isIntegerNumber(duration) || Integer.parseInt(duration) < 0)) {
                    BridgeUtil.requestJsMethod(webView, params.get("callback"), null, DURATION_ERR, "参数非法", message.isInvokeFromQuickJs());
                    return true;
                }
                // editHide, when present, must be 0 or 1; "2" is rejected with the same code 1101
                // that a bad duration gets.
                if (!TextUtils.isEmpty(editHide)
                        && (!StringUtils.isIntegerNumber(editHide) || Integer.parseInt(editHide) < 0 || Integer.parseInt(editHide) > 1)) {
                    BridgeUtil.requestJsMethod(webView, params.get("callback"), null, DURATION_ERR, "参数非法", message.isInvokeFromQuickJs());
                    return true;
                }
                // Recordings target this app's video directory, and the trailing separator makes
                // the value a folder path.
                String recordingPath = BridgeUtil.getOpenResourcesAbsolutePath(this.appKey, DirectoryTypeOfBridge.VIDEO)
                        + File.separator;
                videoService = getService();
                if (videoService != null) {
                    // str2Int with default 0 turns editHide "1" into true, and an absent value or
                    // "0" into false.
                    videoService.openVideoRecording(recordingPath, TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration),
                            StringUtils.str2Int(editHide, 0) > 0, new VideoService.MaiaVideoRecordingCallback() {
                        @Override
                        public void onSuccess(String thumbnail, String videoURL) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("saveUrl", BridgeUtil.encodePhotoPath(thumbnail));
                            result.put("thumbUrl", BridgeUtil.encodePhotoPath(videoURL));
                            // The file size is measured on the first returned value, after its
                            // scheme is stripped to give a local path.
                            result.put("fileSize", FileUtils.getFileSize(BridgeUtil.getFilePathWithoutScheme(thumbnail)));
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), result, SUCCESS, "成功", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onCancel() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, CANCEL, "用户取消", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            // The service's error code and message are not passed on; the page
                            // always gets 1003 with a fixed text.
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, 1003, "录制失败", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFailPermission() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, PERMISSION, "用户未同意权限", message.isInvokeFromQuickJs());
                        }
                    });
                }
                break;
            case COMPRESS:          // 开启压缩
                String url = params.get("url");
                String maxSize = params.get("maxSize");
                if (TextUtils.isEmpty(url)) {
                    BridgeUtil.requestJsMethod(webView, params.get("callback"), null, URL_ERR, "参数非法", message.isInvokeFromQuickJs());
                    return true;
                }
                // maxSize must be an integer from 1 to 20480. For example, "0" or "20481" gets
                // 1102 before the service is called.
                if (!StringUtils.isIntegerNumber(maxSize) || Integer.parseInt(maxSize) <= 0 || Integer.parseInt(maxSize) > 20480) {
                    BridgeUtil.requestJsMethod(webView, params.get("callback"), null, COMPRESS_MAX_SIZE_ERR, "参数非法", message.isInvokeFromQuickJs());
                    return true;
                }
                videoService = getService();
                if (videoService != null) {
                    // The url's scheme is stripped to give the local file to compress.
                    videoService.compressVideo(BridgeUtil.getFilePathWithoutScheme(url), Integer.parseInt(maxSize), new VideoService.MaiaVideoCompressCallback() {
                        // Start and progress events are not forwarded to the page.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(float time, float degree) {

                        }

                        @Override
                        public void onSuccess(String fileUrl) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("url", BridgeUtil.encodePhotoPath(fileUrl));
                            result.put("fileSize", FileUtils.getFileSize(BridgeUtil.getFilePathWithoutScheme(fileUrl)));
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), result, SUCCESS, "成功", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            // On failure the page still gets the original url and its size, with
                            // status code SUCCESS (0). The text is the service's message followed
                            // by its error code, so message "fail" with code 5 gives "fail5".
                            Map<String, Object> result = new HashMap<>();
                            result.put("url", BridgeUtil.encodePhotoPath(url));
                            result.put("fileSize", FileUtils.getFileSize(BridgeUtil.getFilePathWithoutScheme(url)));
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), result, SUCCESS, errorMessage + errorCode, message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFailFileNoFind() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, COMPRESS_FILE_NO_FIND_ERR, "视频文件找不到", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFailPermission() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, PERMISSION, "获取权限失败", message.isInvokeFromQuickJs());
                        }
                    });
                }
                break;
            case PLAYBACK:          // 开启视频回放
                String videoUrl = params.get("url");
                String watermark = params.get("watermark");  //	string	N	水印，水印，格式：水印1;水印2，不传默认展示用户登陆信息
                String waterMarkColor = params.get("waterMarkColor");    //	string	N	水印颜色，十六进制颜色值。例如#000000
                if (TextUtils.isEmpty(videoUrl)) {
                    BridgeUtil.requestJsMethod(webView, params.get("callback"), null, URL_ERR, "参数非法", message.isInvokeFromQuickJs());
                    return true;
                }
                // 解码
                if (videoUrl.startsWith("iceassets://")) {
                    videoUrl = BridgeUtil.decodePhotoPath(videoUrl);
                }
                videoService = getService();
                if (videoService != null) {
                    // watermark and waterMarkColor are passed as given, null when absent. Only
                    // permission failure and success are reported back to the page.
                    videoService.openVideoPlayback(videoUrl, watermark, waterMarkColor, new VideoService.MaiaVideoPlaybackCallback() {
                        @Override
                        public void onFailPermission() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, PERMISSION, "用户未同意权限", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onSuccess() {
                            BridgeUtil.requestJsMethod(webView, params.get("callback"), null, SUCCESS, "成功", message.isInvokeFromQuickJs());
                        }
                    });
                }
                break;
            default:
                return false;
        }

        return true;
    }


    /**
     * 获取视频服务
     */
    private static VideoService getService() {
        // Looks the service up through RouteProvider on every call. When none is registered it
        // logs an error naming the build dependency and returns null, and callers then skip the
        // request without answering the page.
        VideoService service = RouteProvider.getInstance().getService(VideoService.class);
        if (null == service) {
            LogUtils.e("Can not find " + "\"com.calsalia.app.maia.videokit:maia-videokit: ${xxx}\"" + " in your build.gradle");
        }
        return service;
    }


}
