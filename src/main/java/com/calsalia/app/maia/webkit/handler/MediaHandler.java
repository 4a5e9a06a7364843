/*
 * Lets a web page pick photos or videos. A request checks camera and storage permissions,
 * validates the max count, and opens a picker from the fragment's activity with request code 1410.
 * The picker result comes back through onResultIntercept, which resolves each returned Uri to a
 * path and runs ResourceHandler.VideoCreateThumb. It then pairs each path with a sibling
 * "_thumb.png" file before answering the JS callback. The query map and QuickJS flag of the latest
 * request are stored on the instance and shared with the result step, so a newer request replaces
 * the values a pending result will answer with.
 */
package com.calsalia.app.maia.webkit.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PermissionUtils;
import com.calsalia.app.maia.core.common.MediaFileProvider;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.model.ImageUrlModel;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

public class MediaHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "media";

    private static final String CHOOSE_PHOTO_OR_VIDEO = "/choosePhotoOrVideo";
    private static final String MAX = "max";
    private static final int CROP_SELECT_PHOTO_OR_VIDEO_REQUEST_CODE = 1410;
    private boolean isInvokeFromQuickJs;

    private final WeakReference<JsBridgeFragment> fragmentReference;
    /**
     * Set by handler and read by the permission callback and by onResultIntercept. It stays null
     * until a request with a query map arrives, and the result step does nothing while it is null.
     */
    private Map<String, String> queryMap;

    public MediaHandler(JsBridgeFragment fragment) {
        this.fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public boolean handler(Message message) {
        if (null == message) {
            return false;
        }
        Map<String, String> queryMap = message.getQueryMap();
        if (null == queryMap) {
            return false;
        }

        JsBridgeFragment fragment = fragmentReference.get();
        // A missing fragment or a destroyed activity returns false before any state is stored.
        if (fragment == null || ActivityUtils.isActivityDestroyed(fragment.getActivity())) {
            return false;
        }

        this.queryMap = queryMap;
        isInvokeFromQuickJs=message.isInvokeFromQuickJs();

        switch (message.getPath()) {
            case CHOOSE_PHOTO_OR_VIDEO:
                choosePhotoOrVideo(fragment);
                break;
            default:
                return false;
        }
        return true;
    }

    public void choosePhotoOrVideo(final JsBridgeFragment fragment) {
        // All three permissions are needed. The picker opens at once when they are already
        // granted; otherwise RxPermissions asks and emits true only if every one is granted.
        String[] permissionArray = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), permissionArray)) {
            choosePhotoOrVideoAfterRequestPermissions(fragment);
        } else {
            new RxPermissions(fragment).request(permissionArray).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        choosePhotoOrVideoAfterRequestPermissions(fragment);
                    } else {
                        // Denial answers code 1001 and opens no picker.
                        BridgeUtil.requestJsMethod(fragment.getWebView(), queryMap.get("callback"), null, 1001, "获取权限失败", isInvokeFromQuickJs);
                    }
                }
            });

        }
    }

    public void choosePhotoOrVideoAfterRequestPermissions(JsBridgeFragment fragment) {
        //选择的多图或多视频数
        String maxStr = queryMap.get(MAX);
        // max defaults to 1. A non-integer, or a value outside 1..9, answers 1000 and opens no
        // picker.
        if (TextUtils.isEmpty(maxStr)) {
            maxStr = String.valueOf(1);
        } else if (!StringUtils.isIntegerNumber(maxStr)) {
            BridgeUtil.requestJsMethod(fragment.getWebView(), queryMap.get("callback"), null, 1000, "max传参非法", isInvokeFromQuickJs);
            return;
        } else {
            int max = Integer.parseInt(maxStr);
            if (max <= 0 || max > 9) {
                BridgeUtil.requestJsMethod(fragment.getWebView(), queryMap.get("callback"), null, 1000, "max传参非法", isInvokeFromQuickJs);
                return;
            }
        }
        // By this point maxStr is an integer in 1..9, so the fallback of 1 only guards the parse;
        // for example, "3" gives 3. The count is stored in BridgeUtil before the picker opens.
        int maxNum = StringUtils.str2Int(maxStr, 1);
        BridgeUtil.setMaxPicNum(maxNum);
        // The picker is started from the activity with request code 1410, which onResultIntercept
        // matches.
        BridgeUtil.picPhotosOrVideos(fragment.getActivity(), CROP_SELECT_PHOTO_OR_VIDEO_REQUEST_CODE);
    }

    /**
     * Any non-OK result answers 1002 as a cancellation, whatever the request code. OK results with
     * other request codes are ignored. Nothing is answered if the fragment, its activity, its web
     * view or the stored query map is gone.
     */
    public void onResultIntercept(int requestCode, int resultCode, Intent data) {
        JsBridgeFragment fragment = fragmentReference.get();
        if (fragment == null || ActivityUtils.isActivityDestroyed(fragment.getActivity())) {
            return;
        }
        IMaiaWebView webView = fragment.getWebView();
        if (webView == null) {
            return;
        }
        if (queryMap == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_SELECT_PHOTO_OR_VIDEO_REQUEST_CODE:
                    LogUtils.e("选择多张图片或视频（只能二选一）...");
                    //获取imageUri
                    List<Uri> uriPicPhotos = BridgeUtil.getUriPicPhotos(data);
                    JsBridgeFragment jsFragment = fragmentReference.get();
                    if (jsFragment == null) {
                        return;
                    }
                    final FragmentActivity activity = jsFragment.getActivity();
                    if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
                        return;
                    }
                    if (uriPicPhotos != null) {
                        final List<ImageUrlModel> targetPhotoOrVideoUriList = new ArrayList<>();
                        List<String> thirdLibPaths = new ArrayList<>();
                        // Paths keep the picker's order. The first entry later decides whether the
                        // whole batch is reported as videos or photos.
                        for (Uri uri : uriPicPhotos) {
                            thirdLibPaths.add(BridgeUtil.getPath(activity, uri));
                        }
                        ResourceHandler.VideoCreateThumb videoCreateThumb = new ResourceHandler.VideoCreateThumb(thirdLibPaths, new ResourceHandler.VideoCreateThumb.Callback() {
                            @Override
                            public void onSuccess() {
                                for (String path : thirdLibPaths) {
                                    String videoThumbnailPath = findVideoThumbnailPath(BridgeUtil.getFilePathWithoutScheme(path));
                                    long time = getTime(path);
                                    // Only entries whose "_thumb.png" file exists next to them are
                                    // reported; the others are dropped without notice. time is the
                                    // file's last-modified value, or 0.
                                    if (!TextUtils.isEmpty(videoThumbnailPath)) {
                                        targetPhotoOrVideoUriList.add(new ImageUrlModel(BridgeUtil.encodePhotoPath(path),
                                                BridgeUtil.encodePhotoPath(videoThumbnailPath), time));
                                    }
                                }
                                if (targetPhotoOrVideoUriList.size() > 0) {
                                    Map<String, Object> data = new HashMap<>();
                                    // If the first entry is a video file, the answer is type "1"
                                    // with key "videos"; otherwise it is type "0" with key
                                    // "photos". The rest of the list is not checked.
                                    if (MediaFileProvider.isVideoFile(targetPhotoOrVideoUriList.get(0).getUrl())) {
                                        data.put("type", "1");
                                        data.put("videos", targetPhotoOrVideoUriList);
                                    } else {
                                        data.put("type", "0");
                                        data.put("photos", targetPhotoOrVideoUriList);
                                    }
                                    BridgeUtil.requestJsMethod(webView, queryMap.get("callback"), data, isInvokeFromQuickJs);
                                } else {
                                    // When every entry was dropped, code 1000 is answered.
                                    BridgeUtil.requestJsMethod(webView, queryMap.get("callback"), null, 1000, "选择图片或视频失败，请重试", isInvokeFromQuickJs);
                                }
                            }
                        });
                        // For a successful pick, the JS answer is sent from onSuccess after
                        // execute runs the thumbnail step.
                        videoCreateThumb.execute();
                    } else {
                        BridgeUtil.requestJsMethod(webView, queryMap.get("callback"), null, 1000, "选择图片或视频失败，请重试", isInvokeFromQuickJs);
                    }
                    break;
                default:
                    break;
            }
        } else {
            BridgeUtil.requestJsMethod(webView, queryMap.get("callback"), null, 1002, "用户取消", isInvokeFromQuickJs);
        }
    }

    /**
     * Returns the thumbnail's absolute path only when both the video and its thumbnail exist as
     * regular files; otherwise returns null.
     */
    public static String findVideoThumbnailPath(String videoThumbPath) {
        File file = getVideoThumbnailFile(videoThumbPath);

        if (file != null) {
            if (file.exists() && file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Strips the scheme itself, so it accepts the same path form as the list entries. It returns
     * the file's last-modified time, or 0 when the path is empty, the file is missing, or the time
     * is not positive.
     */
    public static long getTime(String videoPath) {
        String realPath = BridgeUtil.getFilePathWithoutScheme(videoPath);
        if (TextUtils.isEmpty(realPath)) {
            return 0;
        }

        File file = new File(realPath);
        if (false == file.exists()) {
            return 0;
        }

        long time = file.lastModified();

        if (time > 0) {
            return time;
        } else {
            return 0;
        }
    }

    /**
     * Builds the thumbnail name by replacing the last extension. For "/dcim/clip.mp4" the ext is
     * "mp4", and substring(0, 8 - 3 - 1) gives "clip", so the result is "/dcim/clip_thumb.png".
     * "a.b.mp4" keeps "a.b". A name without a dot yields null.
     */
    private static File getVideoThumbnailFile(String videoPath) {
        File video = new File(videoPath);

        if (video.exists() == false || video.isFile() == false) {
            return null;
        }

        String fileName = video.getName();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        String[] parts = fileName.split("\\.");
        if (parts.length < 2) {
            return null;
        }

        String ext = parts[parts.length - 1];
        String name = fileName.substring(0, fileName.length() - ext.length() - 1);

        return new File(video.getParent(), name + "_thumb.png");
    }
}
