/*
 * Connects a page's file inputs, full-screen video, load progress, title and location prompts in
 * the X5 web engine to native Android screens. A file request stores the page's callback and sets
 * media flags from the accepted types. showSelection then either opens a camera or recorder
 * directly, or shows a bottom dialog whose buttons start a gallery, camera, recorder or document
 * picker with one of the CODE_H5_* request codes. Results for those codes must reach onResult,
 * which turns the returned Intent into Uris, and callBack answers the pending callback once and
 * clears it. init must run first: every picker and dialog finds its host through the weak activity
 * or fragment reference it stores. Full-screen video hides the web view, adds the video view to
 * the window's decor view and flips screen orientation; exiting reverses these steps.
 */
package com.calsalia.app.maia.webkit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.APMService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebChromeClient;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.PageMessage;
import com.calsalia.app.maia.base.entity.VideoPlayCallback;
import com.calsalia.app.maia.base.entity.WebLoadInfo;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.common.web.MyWebChromeClient;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;
import com.calsalia.app.maia.webkit.view.dialog.holder.ViewHolder;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class BridgeX5WebChromeClient extends WebChromeClient implements IMaiaWebChromeClient {

    /**
     * Request codes the pickers pass to startActivityForResult; onResult switches on them to
     * choose how to read the returned Intent, so each value must stay distinct.
     */
    public static final int CODE_H5_PHOTO_CHOOSE = 101;
    public static final int CODE_H5_PHOTO_TAKE = 102;
    public static final int CODE_H5_FILE_CHOOSE = 104;
    public static final int CODE_H5_VIDEO_CHOOSE = 105;
    public static final int CODE_H5_AUDIO_CHOOSE = 106;

    /**
     * 匹配所有类型的内容
     */
    public static final String MIMETYPE_ALL = "*/*";

    /**
     * 针对 5.0 及以后的上传新文件回调
     * call upload file( for 5.0)
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Callback for the older single-file chooser entry points; callBack hands it only the first
     * Uri of a result and then clears it.
     */
    private ValueCallback<Uri> valueCallback;

    private IPageProgress progress;
    private VideoPlayCallback videoPlayCallback;

    /**
     * Full-screen video view currently attached to the decor view; non-null exactly while
     * full-screen mode is active, which is what isFullScreenVideo reports.
     */
    private View myView = null;
    /**
     * Engine callback saved with the full-screen view; it is told the view is hidden when
     * full-screen ends or when a new full-screen request arrives while it is still held.
     */
    private IX5WebChromeClient.CustomViewCallback myCallback = null;

    /**
     * Passed to BridgeUtil.takePhoto when the camera is opened.
     */
    private String appKey;

    private IMaiaWebView maiaWebView;
    /**
     * Chooser dialog currently shown; showChoose dismisses any earlier one before building a new
     * one, and the click listener dismisses it after acting.
     */
    private LongForDialog dialog;
    /**
     * Set by takePhoto before the camera opens; onResult answers CODE_H5_PHOTO_TAKE from this
     * field, not from the returned Intent.
     */
    private Uri takePhotoUri;

    /**
     * Media flags derived from the page's accepted types and read by getView, showSelection,
     * showCapture and recordGallery; the entry points only set them to true, and resetStatus
     * clears only these three.
     */
    private boolean isContainsImage = false;
    private boolean isContainsVideo = false;
    private boolean isContainsAudio = false;
    /**
     * True when the page accepts any type; getView then shows every button, hiding audio only when
     * isInputShowAudio is false.
     */
    private boolean isContainsEmpty = false;
    /**
     * Read only in the accept-anything case of getView; changed through setInputPager.
     */
    private boolean isInputShowAudio = true;
    /**
     * Set when the page asks for direct capture; it hides the gallery and file buttons and, with
     * exactly one media kind, skips the dialog.
     */
    private boolean isCapture = false;

    /**
     * Only one is normally set, by the matching init overload. Every lookup reads
     * activityReference first and consults fragmentReference only when activityReference is null,
     * so a collected activity is not replaced by the fragment.
     */
    private WeakReference<FragmentActivity> activityReference;
    private WeakReference<Fragment> fragmentReference;

    /**
     * Match-parent size in both directions, shared by every full-screen view added to the decor
     * view.
     */
    private static final ViewGroup.LayoutParams FULL_SCREEN_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Returns an unbound client; init must be called before file choosing or full-screen video can
     * find a host.
     */
    public static BridgeX5WebChromeClient create() {
        return new BridgeX5WebChromeClient();
    }

    // For Android  >= 5.0
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Kept so onResult and callBack can answer later; a newer request replaces any callback
        // that is still pending.
        this.filePathCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        isContainsEmpty = (acceptTypes == null) || (acceptTypes.length == 0) || StringUtils.isEmpty(acceptTypes[0]) || TextUtils.equals(acceptTypes[0], MIMETYPE_ALL);
        isCapture = fileChooserParams.isCaptureEnabled();
        // mode 为 1 时允许多选
        int fileChooserMode = fileChooserParams.getMode();
        LogUtils.d("openFileChooser|For Android  >= 5.0|" + isContainsEmpty + "|" + Arrays.toString(acceptTypes) + "|" + fileChooserParams.isCaptureEnabled() + "|" + (1 == fileChooserMode));
        // Substring match on each type, so "image/png" sets isContainsImage; flags from earlier
        // requests stay true until resetStatus runs.
        for (String acceptType : acceptTypes) {
            if (acceptType.contains("image")) {
                isContainsImage = true;
            }
            if (acceptType.contains("video")) {
                isContainsVideo = true;
            }
            if (acceptType.contains("audio")) {
                isContainsAudio = true;
            }
        }
        showSelection(1 == fileChooserMode);
        // Returning true tells the engine the app will answer filePathCallback itself, so every
        // path below must end in callBack, with null when nothing is chosen.
        return true;
    }

    /**
     * Oldest entry point with no accept type: the media flags keep whatever values they had, and
     * the dialog opens in single-select mode without the direct-capture shortcut.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.valueCallback = valueCallback;
        showChoose(false);
    }

    /**
     * Two-argument variant: sets flags from the single accept string but calls showChoose
     * directly, so the capture shortcut in showSelection is never taken here.
     */
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.valueCallback = valueCallback;
        isContainsEmpty = StringUtils.isEmpty(acceptType);
        if (acceptType.contains("image")) {
            isContainsImage = true;
        }
        if (acceptType.contains("video")) {
            isContainsVideo = true;
        }
        if (acceptType.contains("audio")) {
            isContainsAudio = true;
        }
        showChoose(false);
    }

    // For Android  >= 4.1
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Only the exact string "true" turns on capture; this path goes through showSelection in
        // single-select mode, so one media kind plus capture opens the camera or recorder at once.
        this.valueCallback = valueCallback;
        isContainsEmpty = StringUtils.isEmpty(acceptType);
        if (StringUtils.isNotEmpty(capture)) {
            if ("true".equals(capture)) {
                isCapture = true;
            }
        }
        if (acceptType.contains("image")) {
            isContainsImage = true;
        }
        if (acceptType.contains("video")) {
            isContainsVideo = true;
        }
        if (acceptType.contains("audio")) {
            isContainsAudio = true;
        }
        LogUtils.d("openFileChooser|For Android  >= 4.1|" + acceptType + "|" + capture);
        showSelection(false);
    }

    /**
     * 加载进度
     *
     * @param view
     * @param newProgress
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // x5内核下JS错误监控上报
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        // JS error monitoring runs only when an APMService is registered with RouteProvider;
        // otherwise progress is reported normally.
        if (apmService != null) {
            apmService.initJSMonitorX5(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
        // Forwards the value to the page listener and the event bus; see doProgressChanged.
        doProgressChanged(view, newProgress);
    }


    /**
     * @param maiaWebView    本部件对象，非必填
     * @param activity       给web提供的activity对象
     * @param appKey         appKey
     * @param progress       页面进度回调
     * @param videoPlayCallback       横竖屏转换,非必填
     */
    @Override
    public void init(IMaiaWebView maiaWebView, FragmentActivity activity, String appKey, IPageProgress progress, VideoPlayCallback videoPlayCallback) {
        // Activity variant; it leaves fragmentReference untouched.
        this.maiaWebView = maiaWebView;
        this.progress = progress;
        this.appKey = appKey;
        activityReference = new WeakReference<>(activity);
        this.videoPlayCallback = videoPlayCallback;
    }

    /**
     * @param maiaWebView    本部件对象，非必填
     * @param fragment       给web提供的lifecycleOwner对象
     * @param appKey         appKey
     * @param progress       页面进度回调
     * @param videoPlayCallback       横竖屏转换,非必填
     */
    public void init(IMaiaWebView maiaWebView, @NonNull Fragment fragment, String appKey, IPageProgress progress, VideoPlayCallback videoPlayCallback) {
        // Fragment variant; if the activity variant ran earlier on this instance,
        // activityReference is still set and keeps taking precedence.
        this.maiaWebView = maiaWebView;
        this.progress = progress;
        this.appKey = appKey;
        fragmentReference = new WeakReference<>(fragment);
        this.videoPlayCallback = videoPlayCallback;
    }

    /**
     * 当页面跳转至全屏 视频播放时会回调此方法
     *
     * @param view
     * @param callback
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Hides the web view and attaches the engine's video view over the whole window.
        startFullScreenVideo(view, callback);
    }

    /**
     * 退出全屏 视频播放
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Restores the web view and removes the full-screen view, notifying the listener first.
        exitFullScreenVideo();
    }

    /**
     * 判断网页标题 更新本地页面标题
     *
     * @param webView
     * @param title
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        LogUtils.d("onReceivedTitle|" + title);
        super.onReceivedTitle(webView, title);
        // Forwarded only when a progress listener is set and the view implements IMaiaWebView.
        if (progress != null && webView instanceof IMaiaWebView) {
            progress.onReceivedTitle((IMaiaWebView) webView, title);
        }
    }

    @Override
    public boolean onReloadByNewIntent(Intent intent) {
        return true;
    }

    /**
     * 授权开启定位功能：询问用户是否允许该来源获取位置，不保留决定
     *
     * @param origin
     * @param callback
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The user's answer from the shared prompt is passed back for the same origin, with false
        // as the retain flag.
        MyWebChromeClient.askGeolocation(getHostActivity(), origin, new android.webkit.ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean allow) {
                callback.invoke(origin, allow, false);
            }
        });
    }

    /**
     * @param requestCode ActivityRequestCode
     * @param resultCode  ActivityResultCode
     * @param i           {@link Intent}
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent i) {
        // results stays null for a non-OK result code (for example a cancelled picker) or an
        // unknown request code, and callBack(null) then tells the page nothing was chosen.
        Uri[] results = null;
        List<Uri> uris = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_H5_PHOTO_CHOOSE:
                    // Gallery selections come back through BridgeUtil, which reads them from the
                    // Intent.
                    uris = BridgeUtil.getUriPicPhotos(i);
                    break;
                case CODE_H5_PHOTO_TAKE:
                    Log.e("TAG", "onResult: " + takePhotoUri);
                    // The camera result is answered from the saved Uri; with RESULT_OK but no
                    // saved Uri, nothing is returned.
                    if (takePhotoUri != null) {
                        uris = new ArrayList<>();
                        uris.add(this.takePhotoUri);
                    }
                    break;
                case CODE_H5_FILE_CHOOSE:
                    // The document picker may return one Uri or several through ClipData;
                    // loadDataUri handles both.
                    uris = loadDataUri(i);
                    break;
                case CODE_H5_VIDEO_CHOOSE:
                    // Video and audio capture return at most one Uri, taken from getData; a
                    // missing Intent or Uri yields null.
                    if (i == null) {
                        uris = null;
                    } else {
                        Uri data = i.getData();
                        if (data == null) {
                            uris = null;
                        } else {
                            uris = new ArrayList<>();
                            uris.add(data);
                        }
                    }
                    break;
                case CODE_H5_AUDIO_CHOOSE:
                    if (i == null) {
                        uris = null;
                    } else {
                        Uri data = i.getData();
                        if (data == null) {
                            uris = null;
                        } else {
                            uris = new ArrayList<>();
                            uris.add(data);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (uris != null) {
            // Converts to the array form the newer callback expects; for example, two ClipData
            // items from the document picker become a two-element array.
            results = uris.toArray(new Uri[uris.size()]);
        }
        callBack(results);
    }

    /**
     * Answers whichever callbacks are pending, both if both are set, and nulls each one so a page
     * callback receives one answer per request.
     */
    public void callBack(Uri[] results) {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(results == null ? null : results[0]);
            valueCallback = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * @return true 当前是 全屏播放短视频 反之
     */
    @Override
    public boolean isFullScreenVideo() {
        // Non-null myView means a video view is currently attached over the window.
        return (myView != null);
    }

    /**
     * 退出全屏播放后 回复之前
     */
    @Override
    public void exitFullScreenVideo() {

        LogUtils.i("退出全屏幕播放视频");

        if (videoPlayCallback != null) {
            videoPlayCallback.onExitFullScreenVideo();
        }

        // Runs before the myView check, so the orientation toggles on every call, even when no
        // full-screen view is attached.
        screenOrientation();
        if (myView == null) {
            return;
        }
        if (myView != null) {
            // Tells the engine its custom view is gone, then drops the callback so it is not told
            // twice.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
        }

        if (myView != null) {
            // detect dispatches on the concrete web view type; both branches make the web view
            // visible again and detach the full-screen view.
            MaiaWebViewProvider.getInstance().detect(maiaWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {

                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.setVisibility(View.VISIBLE);
                    ((FrameLayout) getHostActivity().getWindow().getDecorView()).removeView(myView);
                    // Clearing myView makes isFullScreenVideo return false again.
                    myView = null;
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.setVisibility(View.VISIBLE);
                    ((FrameLayout) getHostActivity().getWindow().getDecorView()).removeView(myView);
                    myView = null;
                }

            });
        }
    }

    @Override
    public void setInputPager(boolean isInputShowAudio) {
        this.isInputShowAudio = isInputShowAudio;
    }

    /**
     * Reports only when a progress listener is set, so the event bus post below is also skipped
     * without one. The WebLoadInfo stored as the view's tag receives the new value, and the event
     * takes its appKey from that tag, not from this client's field.
     */
    private void doProgressChanged(WebView view, int newProgress) {
        if (progress != null) {
            if (view instanceof IMaiaWebView) {
                progress.onPageProgressChanged((IMaiaWebView) view, newProgress);
            }
            WebLoadInfo webLoadInfo = WebViewUtils.getWebViewTag(view);
            if (webLoadInfo != null) {
                webLoadInfo.setProgress(newProgress);
                String appKey = webLoadInfo.getAppkey();
                // This local shadows the progress field; it is the value just written to the tag.
                int progress = webLoadInfo.getProgress();
                long duration = webLoadInfo.getDuration();
                String paramExtend = webLoadInfo.getParamExtend();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appKey, view.getUrl(), null, progress, paramExtend, duration);
                EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.progress));
            }
        }
    }

    private View getView(Context context) {
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(context).inflate(R.layout.maia_webkit_dialog_file_chooser_layout, null);
        View gallery = inflate.findViewById(R.id.gallery);
        View photoCapture = inflate.findViewById(R.id.photo_capture);
        View videoCapture = inflate.findViewById(R.id.video_capture);
        View audioCapture = inflate.findViewById(R.id.audio_capture);
        View fileChooser = inflate.findViewById(R.id.filechooser);
        LogUtils.d(isContainsEmpty + "|" + isContainsImage + "|" + isContainsVideo + "|" + isContainsAudio);
        // Specific types hide buttons for kinds that were not asked for; the gallery stays only if
        // images or video are accepted.
        if (!isContainsEmpty) {
            if (!isContainsImage) {
                photoCapture.setVisibility(View.GONE);
            }
            if (!isContainsVideo) {
                videoCapture.setVisibility(View.GONE);
            }
            if (!isContainsAudio) {
                audioCapture.setVisibility(View.GONE);
            }
            if (!isContainsImage && !isContainsVideo) {
                gallery.setVisibility(View.GONE);
            }
        } else {
            // Any type accepted: every button stays, audio excepted when disabled through
            // setInputPager.
            if (!isInputShowAudio) {
                audioCapture.setVisibility(View.GONE);
            }
        }
        // Direct capture leaves only the capture buttons, whatever the types were.
        if (isCapture) {
            gallery.setVisibility(View.GONE);
            fileChooser.setVisibility(View.GONE);
        }
        return inflate;
    }

    /**
     * Prefers the single data Uri, otherwise reads every ClipData item. Each Uri becomes a file
     * Uri when FileUtils finds a real path, or is kept unchanged. Returns null for a null Intent
     * and an empty list when there is neither data nor ClipData.
     */
    private List<Uri> loadDataUri(@Nullable Intent data) {
        List<Uri> uris = null;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                uris = new ArrayList<>();
                String realFilePath = FileUtils.getRealFilePath(getHostActivity(), uri);
                if (StringUtils.isNotEmpty(realFilePath)) {
                    uris.add(Uri.fromFile(new File(realFilePath)));
                } else {
                    uris.add(uri);
                }
            } else {
                uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                int itemCount = clipData != null ? clipData.getItemCount() : 0;
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    String realFilePath = FileUtils.getRealFilePath(getHostActivity(), item.getUri());
                    if (StringUtils.isNotEmpty(realFilePath)) {
                        uris.add(Uri.fromFile(new File(realFilePath)));
                    } else {
                        uris.add(item.getUri());
                    }
                }
            }
        }
        return uris;
    }

    /**
     * 选择文件
     */
    private void openDirChooseFile(Activity activity, Fragment fragment, boolean isMultiple) {
        // Any openable content, with multi-select as requested; started from the activity when
        // present, else from the fragment, and answered under CODE_H5_FILE_CHOOSE.
        Intent intentFileChoose = new Intent(Intent.ACTION_GET_CONTENT);
        intentFileChoose.setType(MIMETYPE_ALL);
        intentFileChoose.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
        intentFileChoose.addCategory(Intent.CATEGORY_OPENABLE);
        if (activity != null) {
            activity.startActivityForResult(intentFileChoose, CODE_H5_FILE_CHOOSE);
        } else {
            fragment.startActivityForResult(intentFileChoose, CODE_H5_FILE_CHOOSE);
        }
    }

    /**
     * Resolves the host, using the fragment's activity when only a fragment is bound; with no host
     * the page is answered with null so its callback is not left waiting.
     */
    private void recordAudio() {
        FragmentActivity activity = null;
        Fragment fragment = null;
        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            if (fragmentReference != null) {
                fragment = fragmentReference.get();
            }
        }
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        if (activity == null) {
            callBack(null);
            return;
        }

        final FragmentActivity finalActivity = activity;
        // Runtime microphone permission is requested only on API 23 and above; older versions go
        // straight to the recorder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions request = new RxPermissions(activity);
            request
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // A denied permission shows a toast and answers the page with null.
                            if (granted) {
                                startAudioPage(finalActivity);
                            } else {
                                MainThreadPostUtils.toast("请先开启麦克风访问权限");
                                callBack(null);
                            }
                        }
                    });
        } else {
            startAudioPage(activity);
        }
    }

    /**
     * Checks that an app can handle the record-sound action before starting it; without one the
     * user gets a toast and the page gets null.
     */
    private void startAudioPage(final Activity activity) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // 判断是否有录音应用
        if(intent.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivityForResult(intent, CODE_H5_AUDIO_CHOOSE);
        }else{
            MainThreadPostUtils.toast("找不到手机内的录音软件");
            callBack(null);
        }
    }

    /**
     * Resolves the host activity, then caps selections at 9 for multi-select or 1 otherwise.
     */
    private void recordGallery(Activity activity, Fragment fragment, boolean isMultiple) {
        final FragmentActivity hostActivity = activity != null ? (FragmentActivity) activity : fragment.getActivity();
        if (isMultiple) {
            BridgeUtil.setMaxPicNum(9);
        } else {
            BridgeUtil.setMaxPicNum(1);
        }
        // Snapshot the flags because the permission result arrives later, while
        // OnViewClickListener calls resetStatus right after this method returns.
        final boolean containsImage = isContainsImage;
        final boolean containsVideo = isContainsVideo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions request = new RxPermissions(hostActivity);
            request
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                LogUtils.d(isContainsImage + "|" + isContainsVideo);
                                // Both kinds, or neither, offer all media; only images or only
                                // video narrows the set. For example, "video/mp4" alone yields
                                // ofVideo.
                                Set<MimeType> mimeTypeSet = MimeType.ofAll();
                                if (containsImage && containsVideo) {
                                    mimeTypeSet = MimeType.ofAll();
                                } else if (containsImage) {
                                    mimeTypeSet = MimeType.ofImage();
                                } else if (containsVideo) {
                                    mimeTypeSet = MimeType.ofVideo();
                                }
                                BridgeUtil.picGallery(hostActivity, CODE_H5_PHOTO_CHOOSE, mimeTypeSet);
                            } else {
                                MainThreadPostUtils.toast("请先开启文件访问权限");
                                callBack(null);
                            }
                        }
                    });
        } else {
            // Below API 23 the gallery opens through picPhoto with no media filter.
            BridgeUtil.picPhoto(hostActivity, CODE_H5_PHOTO_CHOOSE);
        }
    }

    /**
     * Same host resolution as recordAudio; past the null check activity is non-null, so takePhoto
     * always takes its activity branch.
     */
    private void recordImage() {
        FragmentActivity activity = null;
        Fragment fragment = null;
        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            if (fragmentReference != null) {
                fragment = fragmentReference.get();
            }
        }
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        if (activity == null) {
            callBack(null);
            return;
        }
        if (activity != null || fragment != null) {
            final FragmentActivity finalActivity = activity;
            final Fragment finalFragment = fragment;
            // Camera and storage permissions are requested against the fragment's activity when a
            // fragment is bound, otherwise against the activity.
            FragmentActivity permissionActivity = fragment != null ? fragment.getActivity() : activity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions request = new RxPermissions(permissionActivity);
                request
                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // An IOException from BridgeUtil.takePhoto answers the page
                                    // with null instead of leaving its callback pending.
                                    try {
                                        takePhoto(finalActivity, finalFragment);
                                    } catch (IOException e) {
                                        callBack(null);
                                    }
                                } else {
                                    MainThreadPostUtils.toast("请先开启拍照和图片文件访问权限");
                                    callBack(null);
                                }
                            }
                        });
            } else {
                try {
                    takePhoto(activity, fragment);
                } catch (IOException e) {
                    callBack(null);
                }
            }
        }
    }

    /**
     * Saves the Uri BridgeUtil returns so onResult can hand it to the page when CODE_H5_PHOTO_TAKE
     * comes back.
     */
    private void takePhoto(FragmentActivity activity, Fragment fragment) throws IOException {
        if (activity != null) {
            takePhotoUri = BridgeUtil.takePhoto(activity, appKey, CODE_H5_PHOTO_TAKE);
        } else if (fragment != null) {
            takePhotoUri = BridgeUtil.takePhoto(fragment.getActivity(), appKey, CODE_H5_PHOTO_TAKE);
        } else {
            callBack(null);
        }
    }

    /**
     * Same host resolution as recordAudio, but only the CAMERA permission is requested before
     * starting video capture.
     */
    private void recordVideo() {
        FragmentActivity activity = null;
        Fragment fragment = null;
        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            if (fragmentReference != null) {
                fragment = fragmentReference.get();
            }
        }
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        if (activity == null) {
            callBack(null);
            return;
        }

        final FragmentActivity finalActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions request = new RxPermissions(activity);
            request
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                startVideoPage(finalActivity);
                            } else {
                                MainThreadPostUtils.toast("请先开启拍照和图片文件访问权限");
                                callBack(null);
                            }
                        }
                    });
        } else {
            startVideoPage(activity);
        }
    }

    /**
     * Checks that an app can handle video capture before starting it; without one the user gets a
     * toast and the page gets null.
     */
    private void startVideoPage(Activity activity) {
        Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 判断是否有录像应用
        if(intentVideo.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivityForResult(intentVideo, CODE_H5_VIDEO_CHOOSE);
        }else{
            MainThreadPostUtils.toast("找不到手机内的录像软件");
            callBack(null);
        }
    }

    /**
     * Picks one capture action in the order image, video, audio; showSelection calls it only when
     * exactly one flag is reported, so just one branch applies.
     */
    private void showCapture() {
        if (isContainsImage) {
            recordImage();
        } else {
            if (isContainsVideo) {
                recordVideo();
            } else {
                if (isContainsAudio) {
                    recordAudio();
                }
            }
        }
    }

    /**
     * Shows the bottom chooser dialog; with no host context the page is answered with null at
     * once.
     */
    private void showChoose(boolean isMultiple) {
        FragmentActivity activity = null;
        Fragment fragment = null;
        if (activityReference != null) {
            activity = activityReference.get();
        } else {
            if (fragmentReference != null) {
                fragment = fragmentReference.get();
            }
        }
        Context context = activity;
        if (context == null) {
            context = fragment != null ? fragment.getContext() : null;
        }
        if (context == null) {
            callBack(null);
            return;
        }

        // Dismissing any earlier dialog keeps only one chooser on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Built with setCancelable(false), so the page is answered through a button click,
        // including the cancel button.
        dialog = LongForDialog.newDialog(context)
                .setCancelable(false)
                .setExpanded(false)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnViewClickListener(isMultiple))
                .setContentHolder(new ViewHolder(getView(context)))
                .setContentBackgroundResource(android.R.color.transparent)
                .create();
        dialog.show();
    }

    /**
     * Clears the media flags so the next request starts from its own accept types; called after
     * the capture shortcut and after every dialog click.
     */
    private void resetStatus() {
        isContainsImage = false;
        isContainsVideo = false;
        isContainsAudio = false;
    }

    /**
     * Activity reference first, then the fragment's activity; null when neither is bound or both
     * have been released.
     */
    private FragmentActivity getHostActivity() {
        if (activityReference != null) {
            return activityReference.get();
        }
        Fragment fragment = fragmentReference != null ? fragmentReference.get() : null;
        return fragment != null ? fragment.getActivity() : null;
    }

    /**
     * Toggles on the current orientation: portrait hides the system UI and requests landscape,
     * anything else shows it and requests portrait. Starting full-screen from portrait gives
     * landscape, and exiting then reads landscape and returns to portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void screenOrientation() {
        Activity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int phoneOrientation = activity.getResources().getConfiguration().orientation;
        if (phoneOrientation == Configuration.ORIENTATION_PORTRAIT) {
            BridgeUtil.hideUiVisibility(activity);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LogUtils.i("横屏");
        } else {
            BridgeUtil.showUiVisibility(activity);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtils.i("竖屏");
        }
    }

    /**
     * Notifies the listener and toggles orientation before attaching the view.
     */
    private void startFullScreenVideo(final View view, final IX5WebChromeClient.CustomViewCallback callback) {
        LogUtils.i("开启全屏幕播放视频");
        if (videoPlayCallback != null) {
            videoPlayCallback.onStartFullScreenVideo();
        }
        screenOrientation();
        // A callback still held from an earlier full-screen request is told its view is hidden,
        // and this request returns without attaching the new view.
        if (myCallback != null) {
            myCallback.onCustomViewHidden();
            myCallback = null;
            return;
        }
        // With no maiaWebView nothing is attached and myView stays null.
        if (maiaWebView != null) {
            MaiaWebViewProvider.getInstance().detect(maiaWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {

                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.setVisibility(View.GONE);
                    FrameLayout decorView = (FrameLayout) getHostActivity().getWindow().getDecorView();
                    decorView.addView(view, FULL_SCREEN_PARAMS);
                    // Saved so exitFullScreenVideo can remove this view and notify the engine.
                    myView = view;
                    myCallback = callback;
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.setVisibility(View.GONE);
                    FrameLayout decorView = (FrameLayout) getHostActivity().getWindow().getDecorView();
                    decorView.addView(view, FULL_SCREEN_PARAMS);
                    myView = view;
                    myCallback = callback;
                }

            });
        }
    }

    private void showSelection(boolean isMultiple) {
        // Number of media kinds the page asked for, as decideTrueCount reports over the three
        // flags.
        int len = WebViewUtils.decideTrueCount(isContainsImage, isContainsVideo, isContainsAudio);
        if (isCapture && len == 1) {
            showCapture();
            resetStatus();
        } else {
            showChoose(isMultiple);
        }
    }

    /**
     * Remembers the multi-select mode for the gallery and document picker, and resolves the host
     * again on each click in case it has been released.
     */
    public class OnViewClickListener implements OnClickListener {
        private boolean isMultiple;

        public OnViewClickListener(boolean isMultiple) {
            this.isMultiple = isMultiple;
        }

        @Override
        public void onClick(LongForDialog dialog, View view) {
            FragmentActivity activity = null;
            Fragment fragment = null;
            if (activityReference != null) {
                activity = activityReference.get();
            } else {
                if (fragmentReference != null) {
                    fragment = fragmentReference.get();
                }
            }
            // With no host left, the page is answered with null and no picker starts.
            if (activity == null && fragment == null) {
                callBack(null);
            } else {
                int id = view.getId();
                if (id == R.id.gallery) {
                    recordGallery(activity, fragment, isMultiple);
                } else if (id == R.id.photo_capture) {
                    recordImage();
                } else if (id == R.id.filechooser) {
                    openDirChooseFile(activity, fragment, isMultiple);
                } else if (id == R.id.video_capture) {
                    recordVideo();
                } else if (id == R.id.audio_capture) {
                    recordAudio();
                } else if (id == R.id.canceltext) {
                    callBack(null);
                } else {
                    callBack(null);
                }
                // The dialog closes after the chosen picker has been started.
                if (BridgeX5WebChromeClient.this.dialog != null) {
                    BridgeX5WebChromeClient.this.dialog.dismiss();
                }
            }
            // Runs on every click, which is why recordGallery copies the flags before its
            // permission callback runs.
            resetStatus();
        }
    }
}
