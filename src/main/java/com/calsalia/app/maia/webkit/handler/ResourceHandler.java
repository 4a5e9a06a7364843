/*
 * Serves a web page's bridge calls for photos: taking, picking and previewing images, picking
 * videos or audio, continuous capture, and saving a base64 image to the gallery. handler checks
 * the query parameters and asks for runtime permissions, then getResource starts the matching
 * screen with one of the request codes. The host passes activity results to onResultIntercept,
 * which runs the chain of crop, optional edit and optional resize, then answers the page's
 * callback with a JSON result. The current message, imageUri and imageUriCrop are instance state
 * shared across these steps, so a request's launch and its result must go through the same
 * instance.
 */
package com.calsalia.app.maia.webkit.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.common.provider.PictureProvider;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.ResultMessage;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.common.MediaFileProvider;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.RomUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.IBridgehandlerRefresh;
import com.calsalia.app.maia.webkit.IPhotoWatermarkCallback;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.SingleMediaScanner;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.view.dialog.ActionSheet;
import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.collection.ArrayMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances are bound to one fragment and one web view through weak references. The static
 * thumbnail helpers and VideoCreateThumb at the end work without an instance.
 */
@NBSInstrumented
public class ResourceHandler implements IBridgehandler, IBridgehandlerRefresh {

    private static final int REQUEST_CODE = 0x83;

    /**
     * Request codes passed to the picker, camera, crop and audio screens and switched on in
     * onResultIntercept. They must differ from each other and from codes used by other screens,
     * because an OK result with an unknown code is forwarded to EventBus instead of being handled
     * here.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x84;

    private static final int SELECT_PHOTO_REQUEST_CODE = 0x85;

    private static final int SELECT_AUDIO_REQUEST_CODE = 0x86;

    private static final int SELECT_VIDEO_REQUEST_CODE = 0x87;

    /**
     * The TAKE_CROP and SELECT_CROP codes mark the first stage of a crop flow. Their results start
     * cropPhoto, which relaunches with CROP_PHOTO or CROP_SELECT_PHOTO, and only that second
     * result goes on to editing, resizing and the JS callback.
     */
    private static final int TAKE_CROP_PHOTO_REQUEST_CODE = 0x88;

    private static final int SELECT_CROP_PHOTO_REQUEST_CODE = 0x89;

    /**
     * Every multi-image selection lands on this code: the MULTI_PHOTO path and the album path with
     * max above 1. Its result is resized but never cropped or edited.
     */
    private static final int THIRD_LIB_PHOTO_REQUEST_CODE = 0x8B;

    private static final int CROP_PHOTO_REQUEST_CODE = 0x8A;

    private static final int CROP_SELECT_PHOTO_REQUEST_CODE = 0x8C;

    /**
     * handlerName: photo
     */
    public static final String HANDLER_NAME = "photo";

    /**
     * method
     */
    private static final String SAVE_IMAGE = "/saveImageToAlbum";

    /**
     * method
     */
    private static final String ALBUM = "/album";

    /**
     * method
     */
    private static final String CAMERA = "/camera";

    /**
     * method
     */
    private static final String AUDIO = "/audio";

    /**
     * method
     */
    private static final String VIDEO = "/video";

    /**
     * method
     */
    private static final String PREVIEW = "/preview";

    /**
     * method，继续拍摄（默认不带尺寸、质量调整）
     */
    private static final String CAMERA_CONTINUOUSLY = "/cameraContinuously";

    /**
     * method，多选照片（默认不带尺寸、质量调整）
     */
    private static final String MULTI_PHOTO = "/multiPhoto";

    /**
     * method，从相册或拍照
     */
    private static final String CHOOSE_IMAGE = "/chooseImage";

    /**
     * The camera and album values are the accepted sourceType entries, each mapped to its label by
     * getChooseImageItemText. The labels also serve as dispatch keys: chooseImage stores the label
     * text and chooseImageByType compares the tapped text against these constants, so changing a
     * label changes both what is shown and what matches.
     */
    private static final String ACTION_SHEET_CAMERA = "camera";

    private static final String ACTION_SHEET_CAMERA_TEXT = "拍摄";

    private static final String ACTION_SHEET_ALBUM = "album";

    private static final String ACTION_SHEET_ALBUM_TEXT = "从相册选择";

    /**
     * 拍照、相册选图参数，值形如："[\"album\",\"camera\"]"
     */
    private static final String PARAM_SOURCE_TYPE = "sourceType";

    /**
     * These query keys are range-checked by getValidDataStatus before getResource or openAlbum
     * parse them, which is why the later Integer.parseInt and Integer.valueOf calls on max,
     * maxSize and continuousCount have no try block.
     */
    private static final String ADVANCED = "advanced";

    private static final String MAX = "max";

    private static final String EDIT = "edit";

    private static final String PHOTOS = "photos";

    private static final String MAX_SIZE = "maxSize";

    private static final String CONTINUOUS_COUNT = "continuousCount";

    /**
     * 当前处理的消息
     */
    private Message message;

    /**
     * Fragment 用于申请权限
     */
    private WeakReference<Fragment> fragmentReference;

    /**
     * WebView 用于向 JavaScript 发送消息
     */
    private WeakReference<IMaiaWebView> webViewReference;

    /**
     * Selects the per-app photo directory through getOpenResourcesAbsolutePath for every cropped,
     * edited or resized file and for the capture-time lookup. The directory is rebuilt from this
     * field at each use, so after notifyDataSetChanged new files go to the new directory while
     * earlier paths stay where they were.
     */
    private String appKey;

    /**
     * Only weak references are kept, so get() can return null once the fragment or web view has
     * been collected. handler and onResultIntercept check for that before doing anything.
     */
    public ResourceHandler(Fragment fragment, IMaiaWebView webView, String appKey) {
        this.fragmentReference = new WeakReference<>(fragment);
        this.webViewReference = new WeakReference<>(webView);
        this.appKey = appKey;
    }

    /**
     * Returns false without answering the page when the web view, its activity or the message is
     * missing. It also returns false after answering an invalid parameter with its status code.
     * Otherwise it returns what requestPermission returns, which is true once the request has been
     * issued, before any screen has opened.
     */
    @Override
    public boolean handler(Message msg) {
        if (webViewReference == null) {
            return false;
        }

        IMaiaWebView webView = webViewReference.get();

        if (webView == null) {
            return false;
        }

        FragmentActivity activity = ActivityUtils.findActivity((View) webView, FragmentActivity.class);
        if ((activity == null) || ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }

        // The message is stored before it is checked, and every later step and callback reads its
        // query map from this field. A second call before a result arrives therefore makes the
        // pending flow use the newer parameters.
        message = msg;
        if ((message == null) || (message.getQueryMap() == null)) {
            return false;
        }

        // Validation runs before any permission prompt, so a bad parameter is rejected without
        // asking the user. For example, max=12 yields PARAM_MAX_ERROR, which jsCallBack sends to
        // the message's callback.
        ResourceStatus.Common code = getValidDataStatus(msg.getQueryMap());
        if (code != ResourceStatus.Common.SUCCESS) {
            jsCallBack(webView, code);
            return false;
        }
        return requestPermission(msg.getQueryMap());
    }

    /**
     * {@link IBridgehandlerRefresh}
     */
    @Override
    public void notifyDataSetChanged(String appKey) {
        // The old and new keys are logged, then the key is replaced. A request already in flight
        // uses whichever key is current when its result arrives.
        LogUtils.i("appKey : " + this.appKey + " => " + appKey);
        this.appKey = appKey;
    }

    /**
     * 处理拍照、选图、选视频等页面的返回结果
     */
    public void onResultIntercept(int requestCode, int resultCode, Intent data) {
        // Returns silently when the web view or its activity is gone, so no answer is sent.
        // Temporary files made for the request are left in place in that case.
        if (webViewReference == null) {
            return;
        }

        IMaiaWebView webView = webViewReference.get();
        if (webView == null) {
            return;
        }

        FragmentActivity activity = ActivityUtils.findActivity(webView.getWebView(), FragmentActivity.class);
        if ((activity == null) || ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Only RESULT_OK results are processed. Any other result code, for any request code, is
        // posted to EventBus and also answered with CANCEL.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP_PHOTO_REQUEST_CODE:
                    // 拍照且可裁剪
                    LogUtils.e("拍照且可裁剪...");
                    // Three files are in play here: the camera original at imageUri, the crop
                    // output at imageUriCrop and the optional edit output at cropPhotoSavePath.
                    // Their scheme-free paths are captured now because the callbacks run later,
                    // after a new request may have reassigned the fields.
                    final String oriPhotoPath = BridgeUtil.getFilePathWithoutScheme(BridgeUtil.getPath(activity, imageUri));
                    String cropPhotoPath = BridgeUtil.getPath(activity, imageUriCrop);
                    final String cropPhotoFilePath = BridgeUtil.getFilePathWithoutScheme(cropPhotoPath);
                    // The edit output path is fixed before editing. editPicture writes to it only
                    // when advanced=1; otherwise no file ever appears there and the crop output
                    // goes on to resizing.
                    final String cropPhotoSavePath = BridgeUtil.getOpenResourcesAbsolutePath(appKey,
                        DirectoryTypeOfBridge.PHOTO) + File.separator + BridgeUtil.getImageFileName(System.currentTimeMillis(),
                        System.currentTimeMillis());
                    editPicture(activity, cropPhotoPath, cropPhotoSavePath, new EditCallback() {

                        @Override
                        public void success(boolean needEdit) {
                            List<String> photoPaths = new ArrayList<>();

                            // needEdit true means the edit page saved a file at the save path, so
                            // that file replaces the crop output as the input to resizing.
                            if (needEdit) {
                                photoPaths.add(cropPhotoSavePath);
                            } else {
                                photoPaths.add(cropPhotoPath);
                            }

                            // 压缩图片
                            resizePicture(activity, photoPaths, new ResizeCallback() {
                                @Override
                                public void complete(List<String> paths) {
                                    String uri = paths.get(0);
                                    String filePath = BridgeUtil.getFilePathWithoutScheme(uri);
                                    // Cleanup runs only when the final file exists, and each
                                    // intermediate file is deleted unless it is the result itself.
                                    // Example: with no edit and no resize keys, the result is the
                                    // crop output, so only the camera original and the unused save
                                    // path are deleted.
                                    if (FileUtils.isFileExist(filePath)) {
                                        // 删除原文件
                                        if (!isSameFilePath(oriPhotoPath, filePath)) {
                                            FileUtils.deleteFile(oriPhotoPath);
                                        }
                                        if (!isSameFilePath(cropPhotoFilePath, filePath)) {
                                            FileUtils.deleteFile(cropPhotoFilePath);
                                        }
                                        if (!isSameFilePath(cropPhotoSavePath, filePath)) {
                                            FileUtils.deleteFile(cropPhotoSavePath);
                                        }
                                        SingleMediaScanner.refreshGallery(filePath, cropPhotoSavePath, cropPhotoFilePath,
                                            oriPhotoPath);
                                    }
                                    // getLoadUrl builds the whole javascript: call string, with
                                    // the photo in the single-photo form. That string is passed to
                                    // jsCallBack as its callback argument together with SUCCESS.
                                    jsCallBack(webView, getLoadUrl(uri), ResourceStatus.Common.SUCCESS);
                                }

                            });
                        }

                        @Override
                        public void failed() {
                            // The edit page closed without a saved file. The page is told the
                            // request was cancelled, and the camera and crop files stay on disk.
                            jsCallBack(webView, ResourceStatus.Common.CANCEL);
                        }
                    });
                    break;
                case CROP_SELECT_PHOTO_REQUEST_CODE:
                    // 选择一张图片且可裁剪
                    LogUtils.e("选择一张图片且可裁剪...");
                    // Here imageUri holds the picked image, which is never deleted. Only the crop
                    // output at imageUriCrop continues through edit and resize.
                    String selectPhotoUri = BridgeUtil.getPath(activity, imageUriCrop);
                    final String selectPhotoSavePath = BridgeUtil.getOpenResourcesAbsolutePath(appKey,
                        DirectoryTypeOfBridge.PHOTO) + File.separator + BridgeUtil.getImageFileName(System.currentTimeMillis(),
                        System.currentTimeMillis());

                    editPicture(activity, selectPhotoUri, selectPhotoSavePath, new EditCallback() {
                        @Override
                        public void success(boolean needEdit) {
                            List<String> photoPaths = new ArrayList<>();
                            if (needEdit) {
                                photoPaths.add(selectPhotoSavePath);
                            } else {
                                photoPaths.add(selectPhotoUri);
                            }
                            // 压缩设置
                            resizePicture(activity, photoPaths, new ResizeCallback() {
                                @Override
                                public void complete(List<String> paths) {
                                    String uri = paths.get(0);
                                    String filePath = BridgeUtil.getFilePathWithoutScheme(uri);
                                    // Only the unused edit output is removed; the crop output
                                    // stays on disk even when resizing wrote a new file. Unlike
                                    // the camera flows, the page gets the list form of the result
                                    // from getLoadUrl(paths).
                                    if (!isSameFilePath(selectPhotoSavePath, filePath)) {
                                        FileUtils.deleteFile(selectPhotoSavePath);
                                    }

                                    SingleMediaScanner.refreshGallery(selectPhotoSavePath, filePath);
                                    jsCallBack(webView, getLoadUrl(paths), ResourceStatus.Common.SUCCESS);
                                }

                            });
                        }

                        @Override
                        public void failed() {
                            jsCallBack(webView, ResourceStatus.Common.CANCEL);
                        }
                    });
                    break;
                case TAKE_PHOTO_REQUEST_CODE:
                    // 点击了拍照
                    LogUtils.e("点击了拍照...");
                    // headUrl only acts as a guard. getLoadUrl returns an empty string only when
                    // the message has no callback, so a request without a callback ends here with
                    // TAKE_PHOTO_FAIL and a toast instead of being edited.
                    final String takePhotoPath = BridgeUtil.getPath(activity, imageUri);
                    final String takePhotoFilePath = BridgeUtil.getFilePathWithoutScheme(takePhotoPath);
                    String headUrl = getLoadUrl(takePhotoPath);
                    final  String takePhotoSavePath = BridgeUtil.getOpenResourcesAbsolutePath(appKey,
                        DirectoryTypeOfBridge.PHOTO) + File.separator + BridgeUtil.getImageFileName(System.currentTimeMillis(),
                        System.currentTimeMillis());
                    if (!TextUtils.isEmpty(headUrl)) {
                        editPicture(activity, takePhotoPath, takePhotoSavePath, new EditCallback() {
                            @Override
                            public void success(boolean needEdit) {
                                List<String> photoPaths = new ArrayList<>();

                                if (needEdit) {
                                    photoPaths.add(takePhotoSavePath);
                                } else {
                                    photoPaths.add(takePhotoPath);
                                }

                                // 压缩图片
                                resizePicture(activity, photoPaths, new ResizeCallback() {
                                    @Override
                                    public void complete(List<String> paths) {
                                        String uri = paths.get(0);
                                        String filePath = BridgeUtil.getFilePathWithoutScheme(uri);
                                        // As in the crop flow, the camera original and the unused
                                        // edit output are deleted only when they differ from the
                                        // final file. The single-photo form of the result is
                                        // returned.
                                        if (FileUtils.isFileExist(filePath)) {
                                            // 删除原始文件
                                            if (!isSameFilePath(takePhotoFilePath, filePath)) {
                                                FileUtils.deleteFile(takePhotoFilePath);
                                            }
                                            if (!isSameFilePath(takePhotoSavePath, filePath)) {
                                                FileUtils.deleteFile(takePhotoSavePath);
                                            }
                                            SingleMediaScanner.refreshGallery(filePath, takePhotoFilePath, takePhotoSavePath);
                                        }
                                        jsCallBack(webView, getLoadUrl(uri), ResourceStatus.Common.SUCCESS);
                                    }

                                });
                            }

                            @Override
                            public void failed() {
                                jsCallBack(webView, ResourceStatus.Common.CANCEL);
                            }
                        });
                    } else {
                        jsCallBack(webView, ResourceStatus.Camera.TAKE_PHOTO_FAIL);
                        MainThreadPostUtils.toast(ResourceStatus.Camera.TAKE_PHOTO_FAIL.message());
                    }

                    break;
                case SELECT_PHOTO_REQUEST_CODE:
                    // 选择了一张图片
                    LogUtils.e("选择了一张图片...");

                    // getUriPicPhotos reads the selected Uris from the result intent, and a null
                    // or empty list is reported as SELECT_PHOTO_FAIL. Only the first Uri is used,
                    // because this code is launched only for a single pick (max 1 or no max).
                    List<Uri> selectPaths = BridgeUtil.getUriPicPhotos(data);
                    if ((selectPaths == null) || (selectPaths.size() <= 0)) {
                        jsCallBack(webView, ResourceStatus.Album.SELECT_PHOTO_FAIL);
                        MainThreadPostUtils.toast(ResourceStatus.Album.SELECT_PHOTO_FAIL.message());
                        return;
                    }
                    imageUri = selectPaths.get(0);
                    String selectPhotoPath = BridgeUtil.getPath(activity, imageUri);
                    final String saveSelectPhotoPath = BridgeUtil.getOpenResourcesAbsolutePath(appKey,
                        DirectoryTypeOfBridge.PHOTO) + File.separator + BridgeUtil.getImageFileName(System.currentTimeMillis(),
                        System.currentTimeMillis());
                    editPicture(activity, selectPhotoPath, saveSelectPhotoPath, new EditCallback() {
                        @Override
                        public void success(boolean needEdit) {
                            List<String> photoPaths = new ArrayList<>();
                            if (needEdit) {
                                photoPaths.add(saveSelectPhotoPath);
                            } else {
                                photoPaths.add(selectPhotoPath);
                            }
                            // 压缩设置
                            resizePicture(activity, photoPaths, new ResizeCallback() {
                                @Override
                                public void complete(List<String> paths) {
                                    String uri = paths.get(0);
                                    String filePath = BridgeUtil.getFilePathWithoutScheme(uri);
                                    if (!isSameFilePath(saveSelectPhotoPath, filePath)) {
                                        FileUtils.deleteFile(saveSelectPhotoPath);
                                    }

                                    // The gallery is refreshed only when the edit page produced a
                                    // file. When editing was skipped, a resized copy of the pick
                                    // is not passed to refreshGallery here.
                                    if (needEdit) {
                                        SingleMediaScanner.refreshGallery(saveSelectPhotoPath, filePath);
                                    }

                                    jsCallBack(webView, getLoadUrl(paths), ResourceStatus.Common.SUCCESS);
                                }

                            });
                        }

                        @Override
                        public void failed() {
                            jsCallBack(webView, ResourceStatus.Common.CANCEL);
                        }
                    });
                    break;

                case SELECT_VIDEO_REQUEST_CODE:
                    // 选择多个视频
                    LogUtils.e("选择多个视频...");
                    // Only a null list fails. An empty list still runs the task and answers
                    // SUCCESS with no videos key. Thumbnails are made off the main thread first,
                    // so getVideoLoadUrl can find each _thumb.png by name once the task finishes.
                    List<Uri> videoPaths = BridgeUtil.getUriPicPhotos(data);
                    if ((videoPaths != null)) {
                        final List<String> thirdLibPaths = new ArrayList<>();

                        for (Uri uri : videoPaths) {
                            thirdLibPaths.add(BridgeUtil.getPath(activity, uri));
                        }

                        VideoCreateThumb createThumb = new VideoCreateThumb(thirdLibPaths, new VideoCreateThumb.Callback() {
                            @Override
                            public void onSuccess() {
                                jsCallBack(webView, getVideoLoadUrl(thirdLibPaths), ResourceStatus.Common.SUCCESS);
                            }
                        });
                        createThumb.execute();
                    } else {
                        jsCallBack(webView, ResourceStatus.Album.SELECT_PHOTO_FAIL);
                        MainThreadPostUtils.toast(ResourceStatus.Album.SELECT_PHOTO_FAIL.message());
                    }
                    break;

                case SELECT_AUDIO_REQUEST_CODE:
                    // 选择了音频
                    if (data != null) {
                        // The audio Uri is only stored in imageUri; no answer is sent to the page
                        // for this code.
                        imageUri = data.getData();
                    }
                    break;

                case TAKE_CROP_PHOTO_REQUEST_CODE:
                    // 拍照且可裁剪
                    cropPhoto(activity, false);
                    break;

                case SELECT_CROP_PHOTO_REQUEST_CODE:
                    // 选择一张图片且可裁剪
                    List<Uri> selectCropPaths = BridgeUtil.getUriPicPhotos(data);

                    if ((selectCropPaths != null) && (selectCropPaths.size() > 0)) {
                        imageUri = selectCropPaths.get(0);
                        cropPhoto(activity, true);
                    } else {
                        jsCallBack(webView, ResourceStatus.Album.SELECT_PHOTO_FAIL);
                        MainThreadPostUtils.toast(ResourceStatus.Album.SELECT_PHOTO_FAIL.message());
                    }
                    break;

                case THIRD_LIB_PHOTO_REQUEST_CODE:
                    // 选择多张图片
                    LogUtils.e("选择多张图片...");
                    // Selected images skip cropping and editing and are only resized. Entries
                    // whose files are missing or empty are left out of the result by resizePicture
                    // or by getLoadUrl, so the result can be shorter than the selection.
                    List<Uri> thirdLibSelectPaths = BridgeUtil.getUriPicPhotos(data);

                    if ((thirdLibSelectPaths != null)) {
                        final List<String> thirdLibPaths = new ArrayList<>();

                        for (Uri uri : thirdLibSelectPaths) {
                            thirdLibPaths.add(BridgeUtil.getPath(activity, uri));
                        }

                        resizePicture(activity, thirdLibPaths, new ResizeCallback() {
                            @Override
                            public void complete(List<String> paths) {
                                jsCallBack(webView, getLoadUrl(paths), ResourceStatus.Common.SUCCESS);
                            }

                        });
                    } else {
                        jsCallBack(webView, ResourceStatus.Album.SELECT_PHOTO_FAIL);
                        MainThreadPostUtils.toast(ResourceStatus.Album.SELECT_PHOTO_FAIL.message());
                    }
                    break;

                default:
                    LogUtils.d("EventBus.getDefault().post|" + requestCode);
                    // OK results for codes this handler does not own are wrapped in a
                    // ResultMessage for other listeners; the page gets no answer here.
                    EventBus.getDefault().post(ResultMessage.create(requestCode, resultCode, data));
                    break;

            }
        } else {
            EventBus.getDefault().post(ResultMessage.create(requestCode, resultCode, data));
            jsCallBack(webView, ResourceStatus.Common.CANCEL);
        }
    }

    /**
     * Runs after permissions are settled and dispatches on the message path. Returns false when
     * the fragment is detached, the activity is gone or the path is unknown, and true once a
     * screen or task has been started, not when it has finished. queryMap is read only by
     * SAVE_IMAGE; the other branches read the stored message.
     */
    private boolean getResource(final Map<String, String> queryMap) {
        Fragment fragment = fragmentReference.get();

        if ((fragment == null) || !fragment.isAdded()) {
            return false;
        }

        final FragmentActivity activity = fragment.getActivity();

        if ((activity == null) || ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }

        switch (message.getPath()) {
            case CAMERA:
                goToTakePhoto(activity);
                break;
            case ALBUM:
                openAlbum(activity);
                break;
            case AUDIO:
                BridgeUtil.picAudio(activity, SELECT_AUDIO_REQUEST_CODE);
                break;
            case VIDEO:
                if ((message != null) && (message.getQueryMap() != null)) {
                    String max = message.getQueryMap().get(MAX);
                    String maxSize = message.getQueryMap().get(MAX_SIZE);

                    // The size and count limits live in BridgeUtil across calls, so each branch
                    // either sets them or resets them; without the resets, a limit from an earlier
                    // video request would apply to this one. A present max chooses the multi-video
                    // picker, otherwise the single picker is used.
                    if (!TextUtils.isEmpty(maxSize)) {
                        BridgeUtil.setMaxFileVideoSize(Integer.parseInt(maxSize));
                    } else {
                        BridgeUtil.resetMaxFileSize();
                    }

                    if (!TextUtils.isEmpty(max)) {
                        BridgeUtil.setMaxPicNum(Integer.parseInt(max));
                        BridgeUtil.picVideos(activity, SELECT_VIDEO_REQUEST_CODE);
                    } else {
                        BridgeUtil.resetMaxPicNum();
                        BridgeUtil.picVideo(activity, SELECT_VIDEO_REQUEST_CODE);
                    }
                } else {
                    BridgeUtil.resetMaxPicNum();
                    BridgeUtil.resetMaxFileSize();
                    BridgeUtil.picVideo(activity, SELECT_VIDEO_REQUEST_CODE);
                }
                break;

            case SAVE_IMAGE:
                savePhotoToAlbum(activity, queryMap);
                break;

            case CAMERA_CONTINUOUSLY:
                // The continuous camera is an optional service looked up at runtime. When it is
                // absent the branch only logs and getResource still returns true, so the page
                // receives no answer.
                VideoService videoService = RouteProvider.getInstance().getService(VideoService.class);

                if (videoService == null) {
                    LogUtils.e("Can not find \"com.calsalia.app.maia.videokit:maia-videokit: ${xxx}\" in your build.gradle");
                    break;
                }

                final List<Uri> thirdPicPaths = new ArrayList<>();
                int continuousCount = 0;

                if ((message != null) && (message.getQueryMap() != null)) {

                    String continuousCountValue = message.getQueryMap().get(CONTINUOUS_COUNT);

                    if (!TextUtils.isEmpty(continuousCountValue)) {
                        continuousCount = Integer.parseInt(continuousCountValue);
                    }

                    String imageUris = message.getQueryMap().get(PHOTOS);
                    if (!TextUtils.isEmpty(imageUris)) {
                        imageUris = imageUris.replace("[", "").replace("]", "");
                        imageUris = imageUris.replace("\"", "");
                        String[] imageUrisArr = imageUris.split(",");
                        for (String item : imageUrisArr) {
                            if(!TextUtils.isEmpty(item)) {
                                Uri uri = Uri.fromFile(new File(BridgeUtil.getFilePathWithoutScheme(item)));
                                thirdPicPaths.add(uri);
                            }
                        }
                    }
                }

                // The callback runs after the camera screen closes, so it looks up the web view
                // and activity again instead of using the ones captured above. A null list reports
                // SELECT_PHOTO_FAIL, and onFailPermission sends nothing to the page.
                videoService.openCameraContinuously(thirdPicPaths, continuousCount, new VideoService.MaiaCameraContinuouslyCallback() {
                        @Override
                        public void onSuccess(List<Uri> uris) {
                            if (webViewReference == null) {
                                return;
                            }
                            IMaiaWebView webView = webViewReference.get();
                            if (webView == null) {
                                return;
                            }
                            FragmentActivity attachActivity = ActivityUtils.findActivity((View) webView, FragmentActivity.class);
                            if (ActivityUtils.isActivityDestroyed(attachActivity)) {
                                return;
                            }
                            if (uris != null) {
                                List<String> thirdLibPaths = new ArrayList<>();
                                for (Uri uri : uris) {
                                    String path = BridgeUtil.getPath(attachActivity, uri);
                                    thirdLibPaths.add(path);
                                }
                                resizePicture(attachActivity, thirdLibPaths, new ResizeCallback() {
                                    @Override
                                    public void complete(List<String> paths) {
                                        jsCallBack(webView, getLoadUrl(paths), ResourceStatus.Common.SUCCESS);
                                    }
                                });
                            } else {
                                jsCallBack(webView, ResourceStatus.Album.SELECT_PHOTO_FAIL);
                                MainThreadPostUtils.toast(ResourceStatus.Album.SELECT_PHOTO_FAIL.message());
                            }
                        }

                        @Override
                        public void onFailPermission() {
                        }
                    });
                break;

            case PREVIEW:
                previewPhoto(activity);
                break;

            // Multi-select with the advanced flag fixed to false, unlike the album path, which
            // passes advanced=1 through.
            case MULTI_PHOTO:
                BridgeUtil.picPhotos(activity, THIRD_LIB_PHOTO_REQUEST_CODE, false, appKey);
                break;

            case CHOOSE_IMAGE:
                chooseImage(activity);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * max chooses the picker. A value of 1, or no max, gives a single pick, which goes to crop
     * when edit=1. Values 2 to 9 give the multi picker with the advanced flag. Example: max=3 with
     * advanced=1 calls picPhotos with limit 3 and true, and the result comes back under
     * THIRD_LIB_PHOTO_REQUEST_CODE without crop or edit. Integer.valueOf has no guard because
     * getValidDataStatus already limited max to 1..9.
     */
    private void openAlbum(FragmentActivity activity) {
        final String max;
        final String edit;
        final String advanced;
        if ((message != null) && (message.getQueryMap() != null)) {
            max = message.getQueryMap().get(MAX);
            edit = message.getQueryMap().get(EDIT);
            advanced = message.getQueryMap().get(ADVANCED);
            if (!TextUtils.isEmpty(max)) {
                int maxV = Integer.valueOf(max);
                if (maxV == 1) {
                    // 单张
                    BridgeUtil.setMaxPicNum(1);
                    if (TextUtils.equals(edit, String.valueOf(1))) {
                        // 去裁剪
                        BridgeUtil.picPhoto(activity, SELECT_CROP_PHOTO_REQUEST_CODE);
                    } else {
                        // 不去裁剪
                        BridgeUtil.picPhoto(activity, SELECT_PHOTO_REQUEST_CODE);
                    }
                } else {
                    // 多张
                    BridgeUtil.setMaxPicNum(maxV);
                    BridgeUtil.picPhotos(activity, THIRD_LIB_PHOTO_REQUEST_CODE, TextUtils.equals(advanced, String.valueOf(1)),
                        appKey);
                }
            } else {
                // 单张
                BridgeUtil.resetMaxPicNum();
                if (TextUtils.equals(edit, String.valueOf(1))) {
                    // 去裁剪
                    BridgeUtil.picPhoto(activity, SELECT_CROP_PHOTO_REQUEST_CODE);
                } else {
                    // 不去裁剪
                    BridgeUtil.picPhoto(activity, SELECT_PHOTO_REQUEST_CODE);
                }
            }
        } else {
            // 单张
            BridgeUtil.resetMaxPicNum();
            BridgeUtil.picPhoto(activity, SELECT_PHOTO_REQUEST_CODE);
        }
    }

    /**
     * {@link #imageUri} 拍摄或选择的原始图片
     */
    private Uri imageUri;

    /**
     * {@link #imageUriCrop} 原始图片经过裁剪之后的图片
     */
    private Uri imageUriCrop;

    /**
     * 拍照
     *
     * @param activity 上下文
     */
    private void goToTakePhoto(FragmentActivity activity) {
        // takePhoto returns the Uri the camera will write to, and it is kept in imageUri for
        // onResultIntercept. edit=1 routes the result through the crop step; any other edit value
        // goes straight to edit and resize. An IOException while preparing the file clears
        // imageUri and reports TAKE_PHOTO_FAIL if the web view is still alive.
        final String edit;
        try {
            if ((message != null) && (message.getQueryMap() != null)) {
                edit = message.getQueryMap().get(EDIT);
                if (!TextUtils.isEmpty(edit)) {
                    if (TextUtils.equals(edit, String.valueOf(1))) {
                        imageUri = BridgeUtil.takePhoto(activity, appKey, TAKE_CROP_PHOTO_REQUEST_CODE);
                    } else {
                        imageUri = BridgeUtil.takePhoto(activity, appKey, TAKE_PHOTO_REQUEST_CODE);
                    }
                } else {
                    imageUri = BridgeUtil.takePhoto(activity, appKey, TAKE_PHOTO_REQUEST_CODE);
                }

            } else {
                imageUri = BridgeUtil.takePhoto(activity, appKey, TAKE_PHOTO_REQUEST_CODE);
            }
        } catch (IOException e) {
            LogUtils.e(e);
            imageUri = null;
            IMaiaWebView webView = webViewReference.get();
            if (webView != null) {
                jsCallBack(webView, ResourceStatus.Camera.TAKE_PHOTO_FAIL);
            }
        }
    }

    /**
     * Crops imageUri to a 500 by 500 output with a 1:1 aspect, using the EMUI values on that
     * system instead, and stores the crop target in imageUriCrop. isFromFile only chooses the
     * request code of the crop result. That choice decides whether the original is later deleted
     * (camera flow) or kept (album flow).
     */
    private void cropPhoto(FragmentActivity activity, boolean isFromFile) {
        int aspectX = 1;
        int aspectY = 1;

        if (RomUtils.isEmui()) {
            // EMUI 系统使用特殊的裁剪比例值
            aspectX = 9998;
            aspectY = 9999;
        }

        long takeTime = getTakePhotoTime(BridgeUtil.getPath(activity, imageUri), appKey);
        long nowTime = System.currentTimeMillis();

        imageUriCrop = BridgeUtil.cropImageUri(activity, appKey, imageUri, takeTime, nowTime, aspectX, aspectY, 500, 500,
            isFromFile ? CROP_SELECT_PHOTO_REQUEST_CODE : CROP_PHOTO_REQUEST_CODE);
    }

    private boolean isSameFilePath(String path1, String path2) {
        // 判断文件路径是否相同
        String filePath1 = BridgeUtil.getFilePathWithoutScheme(path1);
        String filePath2 = BridgeUtil.getFilePathWithoutScheme(path2);

        File file1 = new File(filePath1);
        File file2 = new File(filePath2);

        String uri1 = Uri.fromFile(file1).toString();
        String uri2 = Uri.fromFile(file2).toString();
        // 比较两个文件对应的 Uri
        if (TextUtils.equals(uri1, uri2)) {
            return true;
        }
        return false;

    }

    /**
     * On Android 6.0 and later the storage permissions are always requested, with CAMERA added for
     * the capture paths and chooseImage; paths not listed, such as PREVIEW, keep the storage
     * default. The method returns true as soon as the request is issued. A denial answers the
     * callback with NO_PERMISSION and shows a toast pointing to settings. Below 6.0, getResource
     * runs at once and its result is returned.
     */
    private boolean requestPermission(final Map<String, String> queryMap) {
        // 首先判断系统版本是否在6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Fragment fragment = fragmentReference.get();

            if ((fragment == null) || !fragment.isAdded()) {
                return false;
            }

            // 默认仅申请文件读写权限
            String[] permission = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            };

            switch (message.getPath()) {
                case MULTI_PHOTO:
                case CHOOSE_IMAGE:
                case CAMERA:
                case CAMERA_CONTINUOUSLY:
                    permission = new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    break;

                case ALBUM:
                    permission = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    break;

                case VIDEO:
                case AUDIO:
                case SAVE_IMAGE:
                    permission = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    break;
            }

            // RxPermissions emits a single Boolean that is true only when every permission in the
            // array is granted, so a refused CAMERA grant fails the whole request.
            new RxPermissions(fragment).request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean grant) throws Throwable {

                    if (grant) {
                        getResource(queryMap);
                        return;
                    }

                    IMaiaWebView webView = webViewReference.get();
                    ResourceStatus.Common code = ResourceStatus.Common.NO_PERMISSION;
                    String callback = queryMap.get("callback");

                    BridgeUtil.requestJsMethod(webView, callback, null, code.status(), code.message(),
                        message != null && message.isInvokeFromQuickJs());
                    MainThreadPostUtils.toast("请前往设置中开启权限");
                }
            });
            return true;
        } else {
            return getResource(queryMap);
        }
    }

    /**
     * 预览图片
     */
    private void previewPhoto(FragmentActivity context) {
        // Checks the preview parameters in a fixed order and answers the first problem with its
        // own code. 1001: paths missing, unparsable or not URLs. 1002: more than 9 images. 1003:
        // bad or mismatched thumbPaths. 1000: bad startPageIndex. Callbacks are registered and the
        // page is opened only after every check passes, so a failed check never opens it.
        if (message == null) {
            return;
        }

        final Map<String, String> queryMap = message.getQueryMap();

        if ((queryMap == null) || queryMap.isEmpty()) {
            return;
        }

        String paths = queryMap.get("paths");
        String thumbPaths = queryMap.get("thumbPaths");
        final String startPageIndex;
        final String waterMark;
        String tmpWaterMarkColor;
        List<String> realPathList;
        List<String> thumbPathList = null;
        int waterMarkColor = Color.parseColor("#80E9E9E9");

        if (TextUtils.isEmpty(paths)) {
            // 若没有 paths
            BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1001, "paths传参非法",
                message != null && message.isInvokeFromQuickJs());
            return;
        }

        try {
            Gson gson = new Gson();
            Type list = new TypeToken<ArrayList<String>>() {}.getType();
            // Gson reads paths as a JSON array of strings. Malformed JSON or a non-array value
            // throws, and that is handled the same as an empty list.
            realPathList = gson.fromJson(paths, list);
        } catch (Exception e) {
            realPathList = null;
        }

        if (CollectionUtils.isEmpty(realPathList)) {
            // 若非法
            BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1001, "paths传参非法",
                message != null && message.isInvokeFromQuickJs());
            return;
        }

        int realPathSize = realPathList.size();

        // At most nine images are accepted, the same upper limit that getValidDataStatus applies
        // to max.
        if (realPathSize > 9) {
            // 若超出
            BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1002, "超过支持的最大图片个数",
                message != null && message.isInvokeFromQuickJs());
            return;
        }

        boolean isResulted = false; // 异常结果

        // 先检查数据合法性，若 paths 中的 iceassets 协议需要解码为真实路径
        for (int i = 0; i < realPathList.size(); i++) {
            String path = realPathList.get(i);
            if (TextUtils.isEmpty(path) || !(path.startsWith("iceassets://") || path.startsWith("https://") || path.startsWith("http://"))) {
                isResulted = true;
                break;
            }

            if (path.startsWith("iceassets://")) {
                realPathList.set(i, BridgeUtil.decodePhotoPath(path));
            }
        }

        if (isResulted) {
            // 若非法
            BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1001, "paths传参非法",
                message != null && message.isInvokeFromQuickJs());
            return;
        }

        // thumbPaths is optional. When given, it must parse to a non-empty list of the same length
        // as paths, because each thumbnail pairs with the image at the same index. For example,
        // two paths with one thumbnail fail with 1003.
        if (!TextUtils.isEmpty(thumbPaths)) {
            try {
                Gson gson = new Gson();
                Type list = new TypeToken<ArrayList<String>>() {}.getType();
                thumbPathList = gson.fromJson(thumbPaths, list);
                if (CollectionUtils.isEmpty(thumbPathList)) {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1003, "thumbPaths传参非法",
                            message != null && message.isInvokeFromQuickJs());
                    return;
                }
            } catch (Exception e) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1003, "thumbPaths传参非法",
                        message != null && message.isInvokeFromQuickJs());
                return;
            }
        }

        if(!CollectionUtils.isEmpty(thumbPathList)){
            if(realPathList.size() != thumbPathList.size()){
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1003, "thumbPaths传参非法",
                        message != null && message.isInvokeFromQuickJs());
                return;
            }
        }

        startPageIndex = queryMap.get("startPageIndex");
        // startPageIndex is checked only when present and must be an integer from 0 to size-1.
        // When it is absent, str2Int below falls back to 0, so the preview opens on the first
        // image.
        if (startPageIndex != null) {
            if (!StringUtils.isIntegerNumber(startPageIndex)) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, "startPageIndex传参非法",
                    message != null && message.isInvokeFromQuickJs());
                return;
            }

            int index = StringUtils.str2Int(startPageIndex, 0);

            if ((index < 0) || (index >= realPathList.size())) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, "startPageIndex传参非法",
                    message != null && message.isInvokeFromQuickJs());
                return;
            }
        }

        waterMark = queryMap.get("waterMark");

        tmpWaterMarkColor = queryMap.get("waterMarkColor");

        // The colour falls back to the default when missing or when Color.parseColor throws on an
        // unknown format. "#FF0000" is used as given, and a colour name parseColor knows, such as
        // "red", is accepted as well.
        if (TextUtils.isEmpty(tmpWaterMarkColor)) {
            // 默认 #80E9E9E9
            waterMarkColor = Color.parseColor("#80E9E9E9");
        } else {
            try {
                waterMarkColor = Color.parseColor(tmpWaterMarkColor);
            } catch (Exception e) {
                waterMarkColor = Color.parseColor("#80E9E9E9");
            }
        }
        // The callbacks are registered on the service before the page opens, so onOpenPageSuccess
        // and onOpenPageFail can answer callback. onSelectImage answers closeCallback instead,
        // with the index as a string. Service failure codes 1000 and 1002 reuse the messages of
        // the local checks; any other code becomes 404.
        ImageService imageService = RouteProvider.getInstance().getService(ImageService.class);

        imageService.registerImagePreviewCallback(new ImageService.ImagePreviewCallback() {
            @Override
            public void onSelectImage(int index) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("index", String.valueOf(index));
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("closeCallback"), params, 0, "成功",
                    message != null && message.isInvokeFromQuickJs());
            }

            @Override
            public void onOpenPageSuccess() {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 0, "成功",
                    message != null && message.isInvokeFromQuickJs());
            }

            @Override
            public void onOpenPageFail(int code, String msg) {
                if (code == 1000) {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1000, "startPageIndex传参非法",
                        message != null && message.isInvokeFromQuickJs());
                } else if (code == 1002) {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1002, "超过支持的最大图片个数",
                        message != null && message.isInvokeFromQuickJs());
                } else {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 404, "未知错误",
                        message != null && message.isInvokeFromQuickJs());
                }
            }
        });

        Bundle bundle = new Bundle();
        // The casts hold because Gson built both lists as ArrayList from the TypeToken.
        // thumbPathList stays null when no thumbnails were given, and downHide is passed on as raw
        // text.
        bundle.putStringArrayList("image_preview_path_list", (ArrayList<String>) realPathList);
        bundle.putStringArrayList("image_preview_thumb_list", (ArrayList<String>) thumbPathList);
        bundle.putInt("image_preview_start_page_index", StringUtils.str2Int(startPageIndex, 0));
        bundle.putString("image_water_mark", TextUtils.isEmpty(waterMark) ? "" : waterMark);
        bundle.putInt("image_water_mark_color", waterMarkColor);
        bundle.putString("image_preview_down_visible", queryMap.get("downHide"));
        imageService.openImagePreviewPage(context, bundle);
    }

    /**
     * 编辑图片
     *
     * @param sourcePath       原始图片路径
     * @param saveFullSavePath 原始图片编辑之后的保存路径
     */
    private void editPicture(FragmentActivity activity, String sourcePath, String saveFullSavePath, final EditCallback callback) {
        // Opens the image edit page only when advanced=1. In every other case, including a missing
        // source or message, it calls success(false) at once so the caller uses the unedited file.
        // The page saves to saveFullSavePath, and openImageEditPage decides between success(true)
        // and failed().
        if (TextUtils.isEmpty(sourcePath) || (message == null)) {
            if (callback != null) {
                callback.success(false);
            }
            return;
        }

        Map<String, String> queryMap = message.getQueryMap();

        if ((queryMap == null) || queryMap.isEmpty()) {
            if (callback != null) {
                callback.success(false);
            }
            return;
        }

        String advanced = queryMap.get(ADVANCED);

        if (!TextUtils.equals(advanced, String.valueOf(1))) {
            if (callback != null) {
                callback.success(false);
            }
            return;
        }

        String watermarkKey = queryMap.get("watermark");

        final String watermark = watermarkKey;

        final Bundle args = new Bundle();
        args.putParcelable("image_uri", Uri.fromFile(new File(BridgeUtil.getFilePathWithoutScheme(sourcePath))));
        args.putString("image_save_path", BridgeUtil.getFilePathWithoutScheme(saveFullSavePath));

        // With watermark=1, markX and markY default to 18 when missing, non-numeric or not above
        // 0: "abc" and "-5" both become 18, while "30.5" stays 30.5. Any other watermark value
        // adds no mark keys to the bundle.
        if (TextUtils.equals(String.valueOf(1), watermarkKey)) {
            String markX = queryMap.get("markX");
            String markY = queryMap.get("markY");

            if (TextUtils.isEmpty(markX)) {
                markX = "18";
            } else if (parseMarkPosition(markX) <= 0) {
                markX = "18";
            }

            if (TextUtils.isEmpty(markY)) {
                markY = "18";
            } else if (parseMarkPosition(markY) <= 0) {
                markY = "18";
            }

            final Float finalMarkX = Float.parseFloat(markX);
            final Float finalMarkY = Float.parseFloat(markY);

            // When a watermark provider is registered, the page opens only after it delivers the
            // mark text and address, and the early return keeps openImageEditPage from running
            // twice. Without a provider, the page opens at once with the flag and position but no
            // text or address.
            IPhotoWatermarkCallback photoWatermarkCallback = BundleHandlerContainer.getInstance().getPhotoWatermarkCallback();
            if (photoWatermarkCallback != null) {
                photoWatermarkCallback.getWatermarkInfo(true, new IPhotoWatermarkCallback.InfoCallback() {
                    @Override
                    public void onInfoCallback(String markContent, String markAddress) {
                        args.putString("image_show_mark", watermark);
                        args.putString("image_mark_address", markAddress);
                        args.putString("image_mark_name", markContent);
                        args.putFloat("image_mark_x", finalMarkX);
                        args.putFloat("image_mark_Y", finalMarkY);
                        openImageEditPage(activity, args, callback);
                    }
                });
                return;
            } else {
                args.putString("image_show_mark", watermark);
                args.putFloat("image_mark_x", finalMarkX);
                args.putFloat("image_mark_Y", finalMarkY);
            }
        }
        openImageEditPage(activity, args, callback);
    }

    /**
     * Turns an unparsable value into 0, so the caller's <= 0 test replaces it with the default.
     */
    private float parseMarkPosition(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Registers a fresh edit callback on the image service before opening the page. Only
     * onPageClosed matters: an existing saved file leads to success(true), and a null or missing
     * file to failed(), which the result flows answer with CANCEL. The mode-click hooks only log.
     */
    private void openImageEditPage(FragmentActivity activity, Bundle args, final EditCallback callback) {

        ImageService imageService = RouteProvider.getInstance().getService(ImageService.class);
        imageService.registerImageEditCallback(new ImageService.ImageEditCallback() {
            @Override
            public void onTextModeClick(View view) {
                LogUtils.e("onTextModeClick...");
            }

            @Override
            public void onClipModeClick(View view) {
                LogUtils.e("onClipModeClick...");
            }

            @Override
            public void onMosaicModeClick(View view) {
                LogUtils.e("onMosaicModeClick...");
            }

            @Override
            public void onDoodleModeClick(View view) {
                LogUtils.e("onDoodleModeClick...");
            }

            @Override
            public void onPageClosed(File saveFile) {
                if (callback != null) {
                    if (saveFile == null || !saveFile.exists()) {
                        // 未保存编辑后的图片
                        callback.failed();
                    } else {
                        // 编辑后的图片保存成功
                        callback.success(true);
                    }
                }
                LogUtils.e("onPageClosed...");
            }
        });
        imageService.openImageEditPage(activity, args);
    }

    /**
     * Single-photo form of the result. A null photo leads to the GET_FAIL status, because no list
     * is given either.
     */
    private String getLoadUrl(String photo) {
        return getLoadUrl(photo, null);
    }

    /**
     * List form of the result. A null list gives GET_FAIL; an empty list gives SUCCESS with empty
     * arrays.
     */
    private String getLoadUrl(List<String> photos) {
        return getLoadUrl(null, photos);
    }

    /**
     * True only for the album path with details=1. That is the one request where getLoadUrl
     * reports each image as an object instead of as parallel arrays.
     */
    private boolean isDecodeDetailsPaths() {
        if (message == null) {
            return false;
        }

        if (!TextUtils.equals(message.getPath(), ALBUM)) {
            return false;
        }

        Map<String, String> queryMap = message.getQueryMap();

        if ((queryMap == null) || queryMap.isEmpty()) {
            return false;
        }

        String details = queryMap.get("details");
        if (!TextUtils.equals(details, String.valueOf(1))) {
            return false;
        }

        return true;
    }

    /**
     * 相册、拍照、编辑照片、裁剪照片后的返回值
     *
     * @param photo  单张照片（含全路径）
     * @param photos 多张照片（含全路径）
     * @return 返回值拼接
     */
    private String getLoadUrl(String photo, List<String> photos) {
        // Builds a JSON object and wraps it as javascript:callback('json'). When the message has
        // no callback the method returns an empty string whatever the result, which the camera
        // flow uses as its failure test.
        Map<String, Object> templateMap = new ArrayMap<>();

        if ((photo == null) && (photos == null)) {
            ResourceStatus.Common code = ResourceStatus.Common.GET_FAIL;
            templateMap.put("status", String.valueOf(code.status()));
            templateMap.put("message", String.valueOf(code.message()));
        } else {
            // A single photo is included only if its file is non-empty. A zero or missing size
            // leaves out photo, thumb and fileSize, yet the status is still SUCCESS. fileSize is a
            // number, while status and message are strings.
            if (!TextUtils.isEmpty(photo)) {
                String scaledPath = BridgeUtil.getFilePathWithoutScheme(photo);
                long photoSize = FileUtils.getFileSize(scaledPath);
                if (photoSize > 0) {
                    String thumb = PictureProvider.findThumbnailPath(BridgeUtil.getFilePathWithoutScheme(photo));
                    if (!TextUtils.isEmpty(thumb)) {
                        templateMap.put("thumb", BridgeUtil.encodePhotoPath(thumb));
                    }

                    templateMap.put("photo", BridgeUtil.encodePhotoPath(photo));
                    templateMap.put("fileSize", photoSize);
                }
            }

            // 多张照片
            if (photos != null) {
                List<Object> photoUriList = new ArrayList<>(photos.size());
                // In details mode each entry holds url, fileSize, created and, when one exists,
                // thumbUrl. created is the capture time from getTakePhotoTime as a string. The
                // size here is read from the path as given, without stripping a scheme.
                if (isDecodeDetailsPaths()) {
                    // 返回详细信息
                    for (String path : photos) {
                        long photoSize = FileUtils.getFileSize(path);
                        if (photoSize > 0) {
                            Map<String, Object> item = new HashMap<>();
                            item.put("url", BridgeUtil.encodePhotoPath(path));
                            item.put("fileSize", photoSize);
                            item.put("created", String.valueOf(getTakePhotoTime(path, appKey)));

                            String thumb = PictureProvider.findThumbnailPath(BridgeUtil.getFilePathWithoutScheme(path));
                            if (!TextUtils.isEmpty(thumb)) {
                                item.put("thumbUrl", BridgeUtil.encodePhotoPath(thumb));
                            }

                            photoUriList.add(item);
                        }
                    }

                    templateMap.put("details", photoUriList);
                } else {
                    // 旧字段
                    List<Long> fileSizeList = new ArrayList<>(photos.size());
                    List<String> thumbsList = new ArrayList<>();

                    for (String path : photos) {
                        long photoSize = FileUtils.getFileSize(BridgeUtil.getFilePathWithoutScheme(path));
                        if (photoSize > 0) {
                            photoUriList.add(BridgeUtil.encodePhotoPath(path));
                            fileSizeList.add(photoSize);

                            String thumb = PictureProvider.findThumbnailPath(BridgeUtil.getFilePathWithoutScheme(path));
                            if (!TextUtils.isEmpty(thumb)) {
                                thumbsList.add(BridgeUtil.encodePhotoPath(thumb));
                            }
                        }
                    }

                    templateMap.put("photos", photoUriList);
                    templateMap.put("fileSizes", fileSizeList);

                    if (thumbsList.size() > 0) {
                        templateMap.put("thumbs", thumbsList);
                    }
                }
            }

            ResourceStatus.Common code = ResourceStatus.Common.SUCCESS;
            templateMap.put("status", String.valueOf(code.status()));
            templateMap.put("message", String.valueOf(code.message()));
        }

        String result = JSON.toJSONString(templateMap);

        String callback = "";
        if ((message != null) && (message.getQueryMap() != null)) {
            callback = message.getQueryMap().get("callback");
        }

        if (TextUtils.isEmpty(callback)) {
            return "";
        }

        return "javascript:" + callback + "('" + result + "')";
    }

    /**
     * 视频返回值
     *
     * @param photos 多个视频（含全路径）
     * @return 返回值拼接
     */
    private String getVideoLoadUrl(List<String> photos) {
        // Wraps the result the same way as getLoadUrl but for videos. Every path is listed along
        // with its size, even when that size is zero, and thumbnails are found by the _thumb.png
        // naming rule. Each array key is left out when its list is empty, so an empty selection
        // answers SUCCESS with only status and message.
        Map<String, Object> templateMap = new ArrayMap<>();

        if (photos != null) {
            if (photos != null) {
                List<String> photoUriList = new ArrayList<>(photos.size());
                List<String> thumbsList = new ArrayList<>(photos.size());
                List<Long> fileSizeList = new ArrayList<>(photos.size());

                for (String path : photos) {
                    photoUriList.add(BridgeUtil.encodePhotoPath(path));
                    String thumb = findVideoThumbnailPath(BridgeUtil.getFilePathWithoutScheme(path));
                    if (!TextUtils.isEmpty(thumb)) {
                        thumbsList.add(BridgeUtil.encodePhotoPath(thumb));
                    }
                    fileSizeList.add(FileUtils.getFileSize(BridgeUtil.getFilePathWithoutScheme(path)));
                }

                if (!photoUriList.isEmpty()) {
                    templateMap.put("videos", photoUriList);
                }

                if (!thumbsList.isEmpty()) {
                    templateMap.put("thumbs", thumbsList);
                }

                if (!fileSizeList.isEmpty()) {
                    templateMap.put("fileSizes", fileSizeList);
                }
            }

            ResourceStatus.Common code = ResourceStatus.Common.SUCCESS;
            templateMap.put("status", String.valueOf(code.status()));
            templateMap.put("message", String.valueOf(code.message()));
        } else {
            ResourceStatus.Common code = ResourceStatus.Common.GET_FAIL;
            templateMap.put("status", String.valueOf(code.status()));
            templateMap.put("message", String.valueOf(code.message()));
        }

        String result = JSON.toJSONString(templateMap);

        String callback = "";
        if ((message != null) && (message.getQueryMap() != null)) {
            callback = message.getQueryMap().get("callback");
        }

        if (TextUtils.isEmpty(callback)) {
            return "";
        }

        return "javascript:" + callback + "('" + result + "')";
    }

    /**
     * 压缩图片
     */
    private void resizePicture(final FragmentActivity activity, List<String> photos, final ResizeCallback callback) {
        // Calls complete with the input list unchanged when there is nothing to do: no photos, no
        // message or query map, no existing file, or none of createThumb=1, quality, width and
        // height given. threshold or thumbWidth on their own therefore never start a resize.
        // Otherwise each existing file gets its own PictureProvider task, and complete fires once,
        // after the last task reports back.
        if ((photos == null) || photos.isEmpty() || (message == null)) {
            if (callback != null) {
                callback.complete(photos);
            }
            return;
        }

        final Map<String, String> queryMap = message.getQueryMap();

        if ((queryMap == null) || queryMap.isEmpty()) {
            if (callback != null) {
                callback.complete(photos);
            }
            return;
        }

        // realPhotoList fixes the output order, and completedMap tracks the files still pending,
        // keyed by absolute path. Empty paths and missing files are dropped, so three inputs with
        // the middle file missing give two results. A file listed twice shares one map entry and
        // yields its result twice.
        final List<File> realPhotoList = new ArrayList<>();
        final Map<String, Boolean> completedMap = new ArrayMap<>();

        String filePath;

        for (String photo : photos) {
            if (TextUtils.isEmpty(photo)) {
                continue;
            }

            filePath = BridgeUtil.getFilePathWithoutScheme(photo);

            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            File file = new File(filePath);

            if (!file.exists()) {
                continue;
            }

            realPhotoList.add(file);
            completedMap.put(file.getAbsolutePath(), false);
        }

        if (realPhotoList.isEmpty()) {
            if (callback != null) {
                callback.complete(photos);
            }
            return;
        }

        String quality = queryMap.get("quality");
        String threshold = queryMap.get("threshold");
        String targetWidth = queryMap.get("width");
        String targetHeight = queryMap.get("height");
        String createThumb = queryMap.get("createThumb");
        String thumbWidth = queryMap.get("thumbWidth");
        String thumbHeight = queryMap.get("thumbHeight");

        if (((TextUtils.isEmpty(createThumb) || TextUtils.equals(createThumb, String.valueOf(0)))) &&
            TextUtils.isEmpty(quality) && TextUtils.isEmpty(targetWidth) && TextUtils.isEmpty(targetHeight)) {
            if (callback != null) {
                callback.complete(photos);
            }
            return;
        }

        final Map<String, String> finalCompletedFileMap = new HashMap<>();
        String oriWidth;
        String oriHeight;
        String oriFileSize;
        for (int i = 0; i < realPhotoList.size(); i++) {
            final File item = realPhotoList.get(i);
            int[] sizeArr = FileUtils.getImageOptions(item);
            oriWidth = String.valueOf(sizeArr[0]);
            oriHeight = String.valueOf(sizeArr[1]);
            oriFileSize = FileUtils.getFileSize(item.getAbsolutePath(), 2, "K");

            String fileName = item.getName();

            // The target name uses the capture time, or the current time when it is unknown. The
            // second time argument is currentTimeMillis()+i, which grows with each index, so files
            // in one loop get different values.
            long takeTime = getTakePhotoTime(item.getAbsolutePath(), appKey);
            if (takeTime <= 0) {
                takeTime = System.currentTimeMillis();
            }

            String msg = "(" + fileName + ")压缩前：" + oriFileSize + ", 宽高：" + oriWidth + " x " + oriHeight;
            LogUtils.e(msg);

            // Defaults when a key is missing: quality 1, width and height 0, threshold 0 and a 60
            // by 60 thumbnail. The given values were already range-checked by getValidDataStatus.
            // Each output goes to its own target path in the app photo directory.
            PictureProvider.get(activity, item)
                // 质量
                .setTargetQuality(StringUtils.str2Float(quality, 1f))
                // 目标路径
                .setTargetSavePath(BridgeUtil.getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfBridge.PHOTO) + File.separator
                    + BridgeUtil.getImageFileName(takeTime, System.currentTimeMillis() + i))
                .resize(StringUtils.str2Int(targetWidth, 0), StringUtils.str2Int(targetHeight, 0))
                // thumb
                .setCreateThumbnail(createThumb)
                // 阈值
                .setThreshold(StringUtils.str2Long(threshold, 0L))
                // 缩放尺寸
                .resizeThumbnail(StringUtils.str2Int(thumbWidth, 60), StringUtils.str2Int(thumbHeight, 60))
                .setBitmapLoadWatcher(new PictureProvider.BitmapLoadCallback(item.getAbsolutePath()) {
                    @Override
                    public void onSuccess(String targetPath) {
                        String newWidth;
                        String newHeight;
                        String newFileSize;

                        int[] sizeArr = FileUtils.getImageOptions(new File(targetPath));

                        newWidth = String.valueOf(sizeArr[0]);
                        newHeight = String.valueOf(sizeArr[1]);
                        newFileSize = FileUtils.getFileSize(targetPath, 2, "K");

                        String msg = "(" + new File(targetPath).getName() + ")压缩后：" + newFileSize + ", 宽高：" + newWidth
                            + " x " + newHeight;
                        LogUtils.e(msg);

                        // Results are stored under getFlag(), while notifyCompleted looks them up
                        // by the absolute path passed to the callback's constructor, so the two
                        // must match for a result to be found. On failure the flag itself is
                        // stored, so the caller receives that key in place of a resized path.
                        completedMap.put(String.valueOf(getFlag()), true);

                        finalCompletedFileMap.put(String.valueOf(getFlag()), targetPath);

                        if (isComplete()) {
                            notifyCompleted();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        String msg = "(" + fileName + ")压缩后：压缩失败, " + e.getMessage();
                        LogUtils.e(msg);

                        completedMap.put(String.valueOf(getFlag()), true);

                        finalCompletedFileMap.put(String.valueOf(getFlag()), String.valueOf(getFlag()));

                        if (isComplete()) {
                            notifyCompleted();
                        }
                    }

                    // The batch is done only when every tracked file has reported, with success or
                    // failure. The last one to report triggers notifyCompleted, which lists
                    // results in realPhotoList order, not in the order they completed.
                    private boolean isComplete() {
                        for (Iterator<Map.Entry<String, Boolean>> it = completedMap.entrySet().iterator(); it.hasNext();) {
                            Map.Entry<String, Boolean> item = it.next();

                            if (!item.getValue()) {
                                return false;
                            }
                        }
                        return true;
                    }

                    private void notifyCompleted() {
                        List<String> paths = new ArrayList<>();
                        for (File photo : realPhotoList) {
                            String key = photo.getAbsolutePath();
                            paths.add(finalCompletedFileMap.get(key));
                        }

                        if (callback != null) {
                            callback.complete(paths);
                        }
                    }

                })
                .startTask();
        }
    }

    /**
     * Maps a sourceType value to its sheet label. Any other value gives an empty string, which
     * chooseImage skips.
     */
    private String getChooseImageItemText(String type) {
        if (TextUtils.equals(ACTION_SHEET_CAMERA, type)) {
            return ACTION_SHEET_CAMERA_TEXT;
        } else if (TextUtils.equals(ACTION_SHEET_ALBUM, type)) {
            return ACTION_SHEET_ALBUM_TEXT;
        }
        return "";
    }

    /**
     * sourceType is a JSON array of one or two of camera and album. Other lengths, invalid JSON or
     * only unknown values all fall back to both options, because the finally block refills an
     * empty list. Two options show an action sheet, and a single option starts at once: ["album"]
     * opens the album directly, while ["album","album"] shows a sheet with the album label twice.
     */
    private void chooseImage(final FragmentActivity activity) {
        final Map<String, String> queryMap = message.getQueryMap();
        final JSONArray data = new JSONArray();

        if (CollectionUtils.isEmpty(queryMap) || TextUtils.isEmpty(queryMap.get(PARAM_SOURCE_TYPE))) {
            data.put(ACTION_SHEET_CAMERA_TEXT);
            data.put(ACTION_SHEET_ALBUM_TEXT);
        } else {
            try {
                JSONArray sourceType = new JSONArray(queryMap.get(PARAM_SOURCE_TYPE));

                if ((sourceType.length() < 1) || (sourceType.length() >= 3)) {
                    // 数量不在 1~2 之间时忽略，使用默认选项
                } else {
                    for (int i = 0; i < sourceType.length(); i++) {
                        String dataText = getChooseImageItemText(sourceType.getString(i));
                        if (!TextUtils.isEmpty(dataText)) {
                            data.put(dataText);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(e);
            } finally {
                if (data.length() == 0) {
                    data.put(ACTION_SHEET_CAMERA_TEXT);
                    data.put(ACTION_SHEET_ALBUM_TEXT);
                }
            }
        }

        if (data.length() == 2) {
            ActionSheet.ActionSheetBuilder builder = new ActionSheet.ActionSheetBuilder(webViewReference.get().getContext());
            builder.setItems(data);
            builder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(LongForDialog dialog, View v) {
                    // A view without the item tag counts as the cancel control and is answered
                    // with CANCEL. An item's tag is its index into data, which maps back to the
                    // label and from there to the action.
                    if (v.getTag(R.id.maia_webkit_item_tag) != null) {
                        int position = (int) v.getTag(R.id.maia_webkit_item_tag);
                        try {
                            chooseImageByType(activity, data.getString(position));
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    } else {
                        IMaiaWebView webView = webViewReference.get();
                        if (webView == null) {
                            return;
                        }
                        jsCallBack(webView, ResourceStatus.Common.CANCEL);
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (data.length() == 1) {
            try {
                chooseImageByType(activity, data.getString(0));
            } catch (JSONException e) {
                BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1200, "请使用数组对象", message != null && message.isInvokeFromQuickJs());
            }
        }
    }

    /**
     * Only the two label constants start anything. The chosen flow then reads the same stored
     * message, so edit, max and the resize keys apply to whichever source the user picked.
     */
    private void chooseImageByType(final FragmentActivity activity, String text) {
        if (TextUtils.equals(ACTION_SHEET_CAMERA_TEXT, text)) {
            goToTakePhoto(activity);
        } else if (TextUtils.equals(ACTION_SHEET_ALBUM_TEXT, text)) {
            openAlbum(activity);
        }
    }

    /**
     * source is base64 image data, with or without a data: prefix. A value without a comma gets a
     * JPEG prefix, so the split below always has a payload part: "<payload>" becomes
     * "data:image/jpg;base64,<payload>" and <payload> is decoded. A missing source is answered
     * with 1003.
     */
    private void savePhotoToAlbum(final FragmentActivity activity, final Map<String, String> queryMap) {
        if (!TextUtils.isEmpty(queryMap.get("source"))) {
            String base64 = queryMap.get("source");
            String format = "data:image/jpg;base64,";
            String temp = "";

            if (!base64.contains(",")) {
                temp = format + base64;
            } else {
                temp = base64;
            }


            final String finalTemp = temp;
            // Decoding and writing run on an io thread, and the answer is delivered on the main
            // thread. The image is written as JPEG at quality 100 into the public DCIM/Camera
            // folder, named img followed by the current millis. A media-scanner broadcast for the
            // file follows the write.
            Observable.create((ObservableEmitter<Object> emitter) -> {
                try {
                    String filename = "img";

                    //设置图片名称，以当前数字确保唯一性
                    long time = System.currentTimeMillis();
                    filename += time;
                    //获取上传的图片流，base64解码为byte数组
                    String imgStr = finalTemp.split(",")[1];
                    byte[] bitmapArray = Base64.decode(imgStr, Base64.DEFAULT);
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    // 保存目录：DCIM/Camera
                    File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera");

                    if (!sdCardDir.exists()) {
                        sdCardDir.mkdirs();
                    }
                    final File currentFile = new File(sdCardDir, filename + ".jpg");
                    if (currentFile.exists()) {
                        currentFile.delete();
                    }
                    // 创建文件
                    currentFile.createNewFile();
                    // 保存图片
                    FileOutputStream out = new FileOutputStream(currentFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // 通知图库更新
                    Uri localUri = Uri.fromFile(currentFile);
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                    GlobalConfig.getApplication().sendBroadcast(localIntent);
                    emitter.onNext(activity);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Apart from the caught IOException, anything thrown inside the lambda, such
                    // as a base64 decoding error, is passed to onError by Observable.create. Every
                    // failure therefore answers 1002, with the exception text shown in the toast.
                    emitter.onError(e);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 0, "保存成功",
                            message != null && message.isInvokeFromQuickJs());
                    MainThreadPostUtils.toast("保存成功，请到相册中查看");
                }

                @Override
                public void onError(Throwable e) {
                    BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1002, "base64转码失败",
                            message != null && message.isInvokeFromQuickJs());
                    MainThreadPostUtils.toast("保存失败：" + e.getLocalizedMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            BridgeUtil.requestJsMethod(webViewReference.get(), queryMap.get("callback"), null, 1003, "参数错误",
                    message != null && message.isInvokeFromQuickJs());
        }
    }

    /**
     * Sends a status-only answer to the message's callback. Nothing is sent when no message or
     * query map is stored.
     */
    private void jsCallBack(IMaiaWebView webView, TypeStatus status) {
        if ((message != null) && (message.getQueryMap() != null)) {
            jsCallBack(webView, message.getQueryMap().get("callback"), status);
        }
    }

    /**
     * Forwards the status code and text to requestJsMethod with no data, flagging whether the
     * message came from QuickJS. Callers pass either a callback name or a full javascript: string
     * built by getLoadUrl.
     */
    private void jsCallBack(IMaiaWebView webView, String callback, TypeStatus status) {
        int code = status.status();
        String msg = status.message();
        BridgeUtil.requestJsMethod(webView, callback, null, code, msg, message != null && message.isInvokeFromQuickJs());
    }

    /**
     * 编辑回调
     */
    public interface EditCallback {
        /**
         * needEdit is true only when the edit page saved a file at the requested save path; false
         * means editing was skipped and the source file should be used. failed() means the page
         * closed without saving.
         */
        void success(boolean needEdit);

        void failed();
    }

    /**
     * 压缩回调
     */
    public interface ResizeCallback {
        /**
         * Receives the final paths in input order, or the unchanged input list when no resize ran.
         * The single-photo flows read only index 0.
         */
        void complete(List<String> paths);
    }

    /**
     * 获取拍摄照片的时间戳
     *
     * @param photoPath 拍摄照片的路径
     * @param appKey    用于构建拍照的目录
     * @return 时间戳（毫秒）
     */
    private long getTakePhotoTime(String photoPath, String appKey) {
        // Returns 0 for an empty path or a missing file, and otherwise the file's last-modified
        // time. The exception is a file inside the app's photo directory named JPEG_..._....jpg:
        // its first two underscore-separated parts are joined and parsed with the pattern
        // yyyyMMdd_HHmmss. A name with fewer parts, or one that fails to parse, keeps the
        // modification time.
        String filePath = BridgeUtil.getFilePathWithoutScheme(photoPath);

        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }

        File photo = new File(filePath);

        if (!photo.exists()) {
            return 0L;
        }

        long lastModifyTime = photo.lastModified();
        long result = lastModifyTime > 0L ? lastModifyTime : 0L;

        // 不在拍照目录中的文件直接使用修改时间
        if (!photo.getAbsolutePath().startsWith(BridgeUtil.getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfBridge.PHOTO))) {
            return result;
        }

        String photoName = photo.getName();

        if (TextUtils.isEmpty(photoName)) {
            return result;
        }

        if (photoName.startsWith("JPEG_") && photoName.endsWith(".jpg")) {
            photoName = photoName.replace("JPEG_", "").replace(".jpg", "");

            String[] arr = photoName.split("_");

            if (arr.length < 2) {
                return result;
            }

            try {
                result = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).parse(arr[0] + "_" + arr[1]).getTime();
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }

        }

        return result;
    }

    /**
     * 传参校验
     */
    private ResourceStatus.Common getValidDataStatus(Map<String, String> queryMap) {
        // Checks each optional parameter only when it is present and returns the first error
        // found, so the order of these blocks decides which error the page sees when several are
        // wrong. Ranges: max and continuousCount 1..9, quality above 0 and at most 1, threshold 0
        // or more, maxSize 1..20480, and edit and createThumb 0 or 1.
        String max = queryMap.get(MAX);
        String edit = queryMap.get(EDIT);
        String quality = queryMap.get("quality");
        String threshold = queryMap.get("threshold");

        String width = queryMap.get("width");
        String height = queryMap.get("height");

        String details = queryMap.get("details");

        // 缩略图参数
        String createThumb = queryMap.get("createThumb");
        String thumbWidth = queryMap.get("thumbWidth");
        String thumbHeight = queryMap.get("thumbHeight");
        String maxSize = queryMap.get(MAX_SIZE);
        String continuousCount = queryMap.get(CONTINUOUS_COUNT);

        if (!TextUtils.isEmpty(max)) {
            if (!StringUtils.isIntegerNumber(max)) {
                return ResourceStatus.Common.PARAM_MAX_ERROR;
            }

            int et = Integer.valueOf(max);

            if ((et <= 0) || (et > 9)) {
                return ResourceStatus.Common.PARAM_MAX_ERROR;
            }
        }

        if (!TextUtils.isEmpty(edit) && !TextUtils.equals(edit, String.valueOf(0))
            && !TextUtils.equals(edit, String.valueOf(1))) {
            return ResourceStatus.Common.PARAM_EDIT_ERROR;
        }

        if (!TextUtils.isEmpty(quality)) {
            if (!StringUtils.isFloatNumber(quality)) {
                return ResourceStatus.Common.PARAM_QUALITY_ERROR;
            }

            double qt = Float.valueOf(quality);

            if ((StringUtils.compareTo(qt, 0d) <= 0)
                || (StringUtils.compareTo(qt, 1d) > 0)) {
                return ResourceStatus.Common.PARAM_QUALITY_ERROR;
            }
        }

        if (!TextUtils.isEmpty(threshold)) {
            if (!StringUtils.isLongNumber(threshold)) {
                return ResourceStatus.Common.PARAM_THRESHOLD_ERROR;
            }

            if (Long.valueOf(threshold) < 0) {
                return ResourceStatus.Common.PARAM_THRESHOLD_ERROR;
            }
        }

        // width and height must come together and be positive integers. A width without a height
        // reports PARAM_HEIGHT_ERROR and a height without a width reports PARAM_WIDTH_ERROR, so
        // width=800 alone fails on the missing height. The thumbnail pair below follows the same
        // rule.
        if (!TextUtils.isEmpty(width)) {
            if (TextUtils.isEmpty(height)) {
                return ResourceStatus.Common.PARAM_HEIGHT_ERROR;
            }

            if (!StringUtils.isIntegerNumber(width)) {
                return ResourceStatus.Common.PARAM_WIDTH_ERROR;
            }

            if (Integer.valueOf(width) <= 0) {
                return ResourceStatus.Common.PARAM_WIDTH_ERROR;
            }
        }

        if (!TextUtils.isEmpty(height)) {
            if (TextUtils.isEmpty(width)) {
                return ResourceStatus.Common.PARAM_WIDTH_ERROR;
            }

            if (!StringUtils.isIntegerNumber(height)) {
                return ResourceStatus.Common.PARAM_HEIGHT_ERROR;
            }

            if (Integer.valueOf(height) <= 0) {
                return ResourceStatus.Common.PARAM_HEIGHT_ERROR;
            }
        }

        // details is checked only on the album path. Here an empty string also fails, because only
        // null skips the check, unlike the isEmpty tests used for the other keys.
        if (TextUtils.equals(message.getPath(), ALBUM)) {
            if ((details != null) && !TextUtils.equals(details, String.valueOf(0))
                && !TextUtils.equals(details, String.valueOf(1))) {
                return ResourceStatus.Common.PARAM_DETAILS_ERROR;
            }
        }

        if (!TextUtils.isEmpty(createThumb) && !TextUtils.equals(createThumb, String.valueOf(0))
            && !TextUtils.equals(createThumb, String.valueOf(1))) {
            return ResourceStatus.Common.PARAM_IS_GET_THUMBNAIL_ERROR;
        }

        if (!TextUtils.isEmpty(thumbWidth)) {
            if (TextUtils.isEmpty(thumbHeight)) {
                return ResourceStatus.Common.PARAM_THUMB_HEIGHT_ERROR;
            }

            if (!StringUtils.isIntegerNumber(thumbWidth)) {
                return ResourceStatus.Common.PARAM_THUMB_WIDTH_ERROR;
            }

            if (Integer.valueOf(thumbWidth) <= 0) {
                return ResourceStatus.Common.PARAM_THUMB_WIDTH_ERROR;
            }
        }

        if (!TextUtils.isEmpty(thumbHeight)) {
            if (TextUtils.isEmpty(thumbWidth)) {
                return ResourceStatus.Common.PARAM_THUMB_WIDTH_ERROR;
            }

            if (!StringUtils.isIntegerNumber(thumbHeight)) {
                return ResourceStatus.Common.PARAM_THUMB_HEIGHT_ERROR;
            }

            if (Integer.valueOf(thumbHeight) <= 0) {
                return ResourceStatus.Common.PARAM_THUMB_HEIGHT_ERROR;
            }
        }

        if (!TextUtils.isEmpty(maxSize)) {
            if (!StringUtils.isIntegerNumber(maxSize)) {
                return ResourceStatus.Common.PARAM_MAX_SIZE_ERROR;
            }

            int maxSizeV = Integer.valueOf(maxSize);

            if (maxSizeV <= 0 || maxSizeV > 20480) {
                return ResourceStatus.Common.PARAM_MAX_SIZE_ERROR;
            }
        }

        if (!TextUtils.isEmpty(continuousCount)) {
            if (!StringUtils.isIntegerNumber(continuousCount)) {
                return ResourceStatus.Common.PARAM_CONTINUOUS_COUNT_ERROR;
            }

            int count = Integer.valueOf(continuousCount);

            if (count <= 0 || count > 9) {
                return ResourceStatus.Common.PARAM_CONTINUOUS_COUNT_ERROR;
            }
        }

        return ResourceStatus.Common.SUCCESS;
    }

    /**
     * Returns the thumbnail path only when the video exists and its _thumb.png sibling is already
     * a file, and null otherwise. It never creates a thumbnail.
     */
    public static String findVideoThumbnailPath(String path) {
        File thumb = getVideoThumbnailFile(path);
        if ((thumb != null) && thumb.exists() && thumb.isFile()) {
            return thumb.getAbsolutePath();
        }
        return null;
    }

    /**
     * Places the thumbnail beside the source, replacing the last extension with _thumb.png:
     * clip.mp4 gives clip_thumb.png, and a.b.mp4 gives a.b_thumb.png. Returns null for a missing
     * source or a name without a dot; the returned file need not exist.
     */
    private static File getVideoThumbnailFile(String path) {
        File file = new File(path);
        File thumbFile = null;
        if (file.exists() && file.isFile()) {
            String name = file.getName();
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            String[] arr = name.split("\\.");
            if (arr.length < 2) {
                return null;
            }
            String endStr = arr[arr.length - 1];

            String nameOfEnd = name.substring(0, name.length() - endStr.length() -1);

            thumbFile = new File(file.getParent(), nameOfEnd + "_thumb.png");
        }

        return thumbFile;
    }

    /**
     * Writes the thumbnail and returns its path. It returns an empty string when the source is
     * missing, has no extension, or the write failed. An existing thumbnail is overwritten,
     * because opening the stream truncates it. Videos get a full-screen frame saved as PNG. Other
     * files are decoded as images and scaled so the longer side is 60: 4000 by 3000 becomes 60 by
     * 45, and 3000 by 4000 becomes 45 by 60.
     */
    public static String getVideoThumbnailPath(String path) {
        File thumbFile = getVideoThumbnailFile(path);
        LogUtils.d(path + thumbFile);
        if (thumbFile != null) {
            try {
                FileOutputStream out = new FileOutputStream(thumbFile);
                try {

                if (MediaFileProvider.isVideoFile(path)) {
                    // 视频获取某一帧，并生成 PNG 文件
                    Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

                    videoThumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    // 图片缩放
                    Bitmap bitMap = NBSBitmapFactoryInstrumentation.decodeFile(path);
                    int displayWidth;
                    int displayHeight;
                    int compressSize = 60;
                    if (bitMap.getWidth() > bitMap.getHeight()) {
                        displayWidth = compressSize;
                        displayHeight = bitMap.getHeight() * compressSize / bitMap.getWidth();
                    } else {
                        displayHeight = compressSize;
                        displayWidth = bitMap.getWidth() * compressSize / bitMap.getHeight();
                    }
                    Bitmap imageThumbnailBitmap = ThumbnailUtils.extractThumbnail(bitMap, displayWidth, displayHeight);
                    imageThumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // Any exception while decoding or writing deletes the partly written file, so the
                // existence check below yields an empty string.
                e.printStackTrace();
                thumbFile.delete();
            }
            LogUtils.d(thumbFile.getAbsolutePath());
            if ((thumbFile != null) && thumbFile.exists()) {
                return thumbFile.getAbsolutePath();
            }
        }

        return "";
    }

    /**
     * Makes thumbnails for all paths in the background, then calls onSuccess on the main thread.
     * The generated paths are not passed back; callers find them again through the naming rule of
     * getVideoThumbnailFile. Errors for one file are caught in getVideoThumbnailPath, so they do
     * not stop the others.
     */
    public static class VideoCreateThumb extends AsyncTask<Void, Void, Object> {

        public interface Callback {
            void onSuccess();
        }

        private Callback callback;

        private List<String> photos;

        public VideoCreateThumb(List<String> photos, Callback callback) {
            this.photos = photos;
            this.callback = callback;
        }

        @Override
        public void onPostExecute(Object o) {
            if (callback != null) {
                callback.onSuccess();
            }
            super.onPostExecute(o);
        }

        @Override
        public Object doInBackground(Void... voids) {
            if (photos != null) {
                for (String path : photos) {
                    ResourceHandler.getVideoThumbnailPath(BridgeUtil.getFilePathWithoutScheme(path));
                }
            }
            return null;
        }
    }

}
