/*
 * Acts as the chrome client for the app's bridge web views. It passes load progress and titles to
 * an IPageProgress listener and to EventBus, sends console warnings and errors to a web-error
 * listener, turns page permission requests into Android runtime permissions, and shows fullscreen
 * video by hiding the web view and adding the custom view to the window's decor view. Most of the
 * code serves HTML file inputs: each chooser entry point records which media kinds the accept
 * types name, then either starts one capture directly or shows a bottom dialog whose buttons start
 * an activity for result under a CODE_H5_* request code. The host must pass those results to
 * onResult, which builds the Uri list for callBack, the only place pending chooser callbacks are
 * answered and cleared. init must run first because it supplies the web view, the listener and a
 * weak reference to the hosting activity or fragment.
 */
package com.calsalia.app.maia.webkit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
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
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;
import com.calsalia.app.maia.webkit.view.dialog.holder.ViewHolder;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;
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

/**
 * Holds at most one pending file-chooser request at a time: the callback fields and the media
 * flags below describe the request in flight and are overwritten by the next one.
 */
public class BridgeWebChromeClient extends WebChromeClient implements IMaiaWebChromeClient{
    private IMaiaWebView maiaWebView;
    private IPageProgress progress;
    /**
     * Each init variant sets one of these two references; getHostActivity and the record methods
     * check activityReference first. Weak references let the host be collected while this client
     * lives on.
     */
    private WeakReference<FragmentActivity> activityReference;
    private WeakReference<Fragment> fragmentReference;
    private String appKey;
    private VideoPlayCallback videoPlayCallback;
    /**
     * Non-null from the moment a fullscreen custom view is attached to the decor view until
     * exitFullScreenVideo removes it; isFullScreenVideo is derived from it.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;
    /**
     * showChoose dismisses any earlier dialog before creating a new one, so no more than one
     * chooser dialog is open.
     */
    private LongForDialog dialog;
    /**
     * Set by the array-based onShowFileChooser, while valueCallback is set by the single-Uri
     * openFileChooser overloads; callBack answers whichever is set and then nulls it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> valueCallback;
    /**
     * These flags are set from accept-type substrings and are only switched on by the chooser
     * entry points; resetStatus clears the three media flags but leaves isContainsEmpty and
     * isCapture alone.
     */
    private boolean isContainsImage = false;
    private boolean isContainsVideo = false;
    private boolean isContainsAudio = false;
    private boolean isContainsEmpty = false;
    /**
     * Read by getView only when the accept types are empty, to hide the audio-capture button;
     * changed through setInputPager.
     */
    private boolean isInputShowAudio = true;
    private boolean isCapture = false;
    /**
     * Shared match-parent params used when the fullscreen custom view is added to the decor view.
     */
    private static final ViewGroup.LayoutParams FULL_SCREEN_PARAMS =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static final String MIMETYPE_ALL = "*/*";
    /**
     * Request codes for the activities started here; onResult picks its Uri source by these
     * values, so the host must forward results carrying them unchanged.
     */
    public static final int CODE_H5_PHOTO_CHOOSE = 101;
    public static final int CODE_H5_PHOTO_TAKE = 102;
    public static final int CODE_H5_FILE_CHOOSE = 104;
    public static final int CODE_H5_VIDEO_CHOOSE = 105;
    public static final int CODE_H5_AUDIO_CHOOSE = 106;
    /**
     * Uri handed back by BridgeUtil.takePhoto; onResult returns this stored value for
     * CODE_H5_PHOTO_TAKE rather than reading the result intent.
     */
    private Uri takePhotoUri;

    public BridgeWebChromeClient() {
    }

    public static BridgeWebChromeClient create(){
        return new BridgeWebChromeClient();
    }

    /**
     * Does nothing unless a progress listener was set by init. The listener is called only for
     * IMaiaWebView views; then the WebLoadInfo tag, if present, stores the new progress, and a
     * progress-type PageMessage is posted on EventBus with the tag's app key, the current URL, the
     * stored progress and duration.
     */
    private void doProgressChanged(WebView webView, int newProgress){
        if(this.progress!=null){
            if(webView instanceof IMaiaWebView){
                this.progress.onPageProgressChanged((IMaiaWebView)webView,newProgress);
            }
            WebLoadInfo info= WebViewUtils.getWebViewTag(webView);
            if(info!=null){
                info.setProgress(newProgress);
                String appKey = info.getAppkey();
                // This local shadows the field and, being read back right after setProgress,
                // equals newProgress.
                int progress = info.getProgress();
                long duration = info.getDuration();
                String paramExtend = info.getParamExtend();
                IPageListener.PageInfo create = IPageListener.PageInfo.create(appKey, webView.getUrl(),null,progress,paramExtend,duration);
                EventBus.getDefault().post(PageMessage.create(create, PageMessage.Type.progress));
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The APM service is looked up on each progress event and, when registered, gets the view
        // and progress before the super call and the listener update.
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        if(apmService!=null){
            apmService.initJSMonitor(view,newProgress);
        }
        super.onProgressChanged(view, newProgress);
        doProgressChanged(view,newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        LogUtils.d("onReceivedTitle|"+title);
        super.onReceivedTitle(view, title);
        // The title goes to the listener only when one is set and the view implements
        // IMaiaWebView; the log line runs either way.
        if(progress!=null && view instanceof IMaiaWebView){
            progress.onReceivedTitle((IMaiaWebView)view,title);
        }
    }

    @Override
    public boolean onReloadByNewIntent(Intent intent) {
        // Reports true without reading the intent.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The super call runs first; startFullScreenVideo then does the orientation change and
        // view swap.
        startFullScreenVideo(view, callback);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        exitFullScreenVideo();
    }

    @Override
    public boolean isFullScreenVideo() {
        return myView != null;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        //取消web弹出框
        result.cancel();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Kept until callBack answers it; every path below ends either in callBack or in an
        // activity whose result reaches onResult and then callBack.
        this.filePathCallback = filePathCallback;
        final String[] acceptTypes = fileChooserParams.getAcceptTypes();
        isContainsEmpty = acceptTypes == null || acceptTypes.length==0 || StringUtils.isEmpty(acceptTypes[0])
                || TextUtils.equals(acceptTypes[0], MIMETYPE_ALL);
        isCapture = fileChooserParams.isCaptureEnabled();
        // Multiple mode travels through showSelection and the dialog listener to the gallery limit
        // (9 versus 1) and to EXTRA_ALLOW_MULTIPLE for the system picker.
        boolean isMultiple = WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode();
        LogUtils.d("openFileChooser|For Android  >= 5.0|"+isContainsEmpty+"|"+ Arrays.toString(acceptTypes) +"|"+fileChooserParams.isCaptureEnabled()+"|"+isMultiple);
        for (String acceptType : acceptTypes) {
            if (acceptType.contains("image")) {
                isContainsImage = true;
            }
            if (acceptType.contains("video")) {
                isContainsVideo = true;
            }
            if(acceptType.contains("audio")){
                isContainsAudio = true;
            }
        }
        // Returning true tells WebView that this client now owns filePathCallback and will deliver
        // a value to it.
        showSelection(isMultiple);
        return true;
    }

    /**
     * Leaves the media flags as they are and opens the dialog directly, so no capture shortcut
     * applies.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.valueCallback = valueCallback;
        showChoose(false);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.valueCallback = valueCallback;
        isContainsEmpty = StringUtils.isEmpty(acceptType);
        if (acceptType.contains("image")) {
            isContainsImage = true;
        }
        if (acceptType.contains("video")) {
            isContainsVideo = true;
        }
        if(acceptType.contains("audio")){
            isContainsAudio = true;
        }
        showChoose(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.valueCallback = valueCallback;
        isContainsEmpty = StringUtils.isEmpty(acceptType);
        // Only the exact string "true" turns capture on; any other value leaves isCapture as it
        // was.
        if(StringUtils.isNotEmpty(capture)){
            if("true".equals(capture)){
                isCapture = true;
            }
        }
        if (acceptType.contains("image")) {
            isContainsImage = true;
        }
        if (acceptType.contains("video")) {
            isContainsVideo = true;
        }
        if(acceptType.contains("audio")){
            isContainsAudio = true;
        }
        LogUtils.d("openFileChooser|For Android  >= 4.1|"+acceptType+"|"+capture);
        showSelection(false);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The user is asked for each origin, and the decision is not retained.
        MyWebChromeClient.askGeolocation(getHostActivity(), origin, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean allow) {
                callback.invoke(origin, allow, false);
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console forwarding needs both the monitor flag on the web view and a registered error
        // listener; only WARNING and ERROR levels are passed on, with the level name and message
        // text. The super result is returned in every case.
        if(maiaWebView.getWebErrorMonitorEnable()){
            if(consoleMessage!=null && BundleHandlerContainer.getInstance().getWebErrorListener()!=null){
                if(consoleMessage.messageLevel()== ConsoleMessage.MessageLevel.WARNING
                        || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR){
                    BundleHandlerContainer.getInstance().getWebErrorListener().onWebChromeConsoleError(maiaWebView,consoleMessage.messageLevel().name(),consoleMessage.message());
                }
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getHostActivity();
            // With no host activity or an empty resource list there is nothing to ask the user, so
            // the request is refused at once.
            if(activity==null
                    || request.getResources() == null || request.getResources().length ==0){
                request.deny();
                return;
            }
            List<String> permissions = new ArrayList<>();
            // Only video and audio capture map to Android permissions; other resource kinds add
            // nothing. For example [VIDEO_CAPTURE, AUDIO_CAPTURE] becomes [CAMERA, RECORD_AUDIO].
            for(final String resource: request.getResources()){
                switch (resource){
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        permissions.add(Manifest.permission.CAMERA);
                        break;
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        break;
                }
            }
            final String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            // A request made up only of unmapped resources is refused without showing a system
            // prompt.
            if(permissionArray.length==0){
                request.deny();
                return;
            }
            // RxPermissions emits true only when every listed permission is granted; the page then
            // receives every resource it asked for, including any unmapped ones that came with a
            // mapped one.
            new RxPermissions(activity).request(permissionArray).subscribe(new Consumer<Boolean>() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void accept(Boolean aBoolean) throws Throwable {
                    if(aBoolean){
                        request.grant(request.getResources());
                    }else{
                        request.deny();
                    }
                }
            });
        }
    }

    /**
     * 初始化播放Video
     */
    @Override
    public void init(IMaiaWebView maiaWebView, FragmentActivity context, String appKey, IPageProgress progress, VideoPlayCallback videoPlayCallback) {
        // Activity host variant; fragmentReference is left untouched, and getHostActivity prefers
        // this reference.
        this.maiaWebView=maiaWebView;
        this.progress=progress;
        this.appKey = appKey;
        activityReference = new WeakReference<>(context);
        this.videoPlayCallback=videoPlayCallback;
    }

    /**
     * Fragment host variant; the activity is looked up later through fragment.getActivity(), so
     * calls made before the fragment is attached find no activity.
     */
    public void init(IMaiaWebView maiaWebView, Fragment fragment, String appKey, IPageProgress progress, VideoPlayCallback videoPlayCallback) {
        this.maiaWebView=maiaWebView;
        this.progress=progress;
        this.appKey = appKey;
        fragmentReference = new WeakReference<>(fragment);
        this.videoPlayCallback=videoPlayCallback;
    }

    @Override
    public void setInputPager(boolean isShowAudio) {
        this.isInputShowAudio=isShowAudio;
    }

    /**
     * If activityReference was set, its referent is returned even when it has been collected,
     * without falling back to the fragment.
     */
    private FragmentActivity getHostActivity(){
        if(activityReference!=null){
            return activityReference.get();
        }
        Fragment fragment = fragmentReference!=null?fragmentReference.get():null;
        return fragment!=null?fragment.getActivity():null;
    }

    private View getView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.maia_webkit_dialog_file_chooser_layout, null);
        View photoGallery = view.findViewById(R.id.gallery);
        View photoCapture = view.findViewById(R.id.photo_capture);
        View videoCapture = view.findViewById(R.id.video_capture);
        View audioCapture = view.findViewById(R.id.audio_capture);
        View fileChooser = view.findViewById(R.id.filechooser);
        LogUtils.d(isContainsEmpty+"|"+isContainsImage+"|"+isContainsVideo+"|"+isContainsAudio);
        if(!isContainsEmpty){
            if(!isContainsImage){
                photoCapture.setVisibility(View.GONE);
            }
            if(!isContainsVideo){
                videoCapture.setVisibility(View.GONE);
            }
            if(!isContainsAudio){
                audioCapture.setVisibility(View.GONE);
            }
            if(!isContainsImage && !isContainsVideo){
                photoGallery.setVisibility(View.GONE);
            }
        }else{
            if(!isInputShowAudio){
                audioCapture.setVisibility(View.GONE);
            }
        }
        if(isCapture){
            photoGallery.setVisibility(View.GONE);
            fileChooser.setVisibility(View.GONE);
        }
        return view;
    }

    private void recordGallery(final Activity activity,final Fragment fragment,final boolean isMultipleSupport){
        // Prefers the given activity and otherwise uses the fragment's activity; the cast assumes
        // the activity is a FragmentActivity.
        final FragmentActivity finalActivity = activity!=null?(FragmentActivity)activity:fragment.getActivity();
        if(isMultipleSupport){
            // Multiple selection caps the gallery at 9 items; single selection caps it at 1.
            BridgeUtil.setMaxPicNum(9);
        }else{
            BridgeUtil.setMaxPicNum(1);
        }
        // The flags are copied because onClick calls resetStatus right after this method returns,
        // before the permission result arrives; the consumer must use these snapshots.
        final boolean containsImage = isContainsImage;
        final boolean containsVideo = isContainsVideo;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            new RxPermissions(finalActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Throwable {
                    if(aBoolean){
                        LogUtils.d(isContainsImage+"|"+isContainsVideo);
                        Set<MimeType> typeSet = MimeType.ofAll();
                        if(containsImage && containsVideo){
                            typeSet=MimeType.ofAll();
                        }else if(containsImage){
                            typeSet=MimeType.ofImage();
                        }else if(containsVideo){
                            typeSet=MimeType.ofVideo();
                        }
                        BridgeUtil.picGallery(finalActivity, CODE_H5_PHOTO_CHOOSE,typeSet);
                    }else{
                        // A toast asks the user to grant file access, and the chooser is cancelled
                        // so the page is not left waiting.
                        MainThreadPostUtils.toast("请先开启文件访问权限");
                        callBack(null);
                    }
                }
            });
        }else{
            // Below Android M no runtime permission is requested, and picPhoto is called with the
            // same request code but without a MimeType set.
            BridgeUtil.picPhoto(finalActivity, CODE_H5_PHOTO_CHOOSE);
        }
    }

    /**
     * When more than one flag is set, image wins over video and video over audio.
     */
    private void showCapture(){
        if(isContainsImage){
            recordImage();
        }else if(isContainsVideo){
            recordVideo();
        }else if(isContainsAudio){
            recordAudio();
        }
    }

    /**
     * Resolves a context from the activity or the fragment; without one the request is cancelled
     * through callBack(null) instead of showing a dialog.
     */
    private void showChoose(final boolean isMultiple){
        Context context = null;
        Activity activity=null;
        Fragment fragment=null;
        if(activityReference!=null){
            activity = activityReference.get();
            context = activity;
        }else if(fragmentReference!=null){
            fragment = fragmentReference.get();
            context = fragment!=null?fragment.getContext():null;
        }
        if(context==null){
            callBack(null);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Built non-cancelable, so back presses and outside taps do not close it; the pending
        // callback is settled through OnViewClickListener.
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

    private void showSelection(boolean isMultipleSupport){
        // The capture shortcut needs capture on and a count of one from decideTrueCount; the flags
        // are reset right after, since showCapture has already read them. Otherwise the dialog is
        // shown and onClick resets them later.
        int count =WebViewUtils.decideTrueCount(isContainsImage, isContainsVideo, isContainsAudio);
        if(isCapture && count==1){
            showCapture();
            resetStatus();
        }else{
            showChoose(isMultipleSupport);
        }
    }

    /**
     * Needs a live activity, found from the activity reference or the fragment; without one the
     * chooser is cancelled. On Android M and later camera and storage permissions must all be
     * granted before takePhoto runs.
     */
    private void recordImage(){
        FragmentActivity activity=null;
        Fragment fragment=null;
        if (activityReference != null) {
            activity = activityReference.get();
        }else if(fragmentReference!=null){
            fragment = fragmentReference.get();
        }
        if(activity==null && fragment!=null){
            activity = fragment.getActivity();
        }
        if(activity==null){
            callBack(null);
            return;
        }
        if(activity==null && fragment==null){
            return;
        }
        final FragmentActivity finalActivity = activity;
        final Fragment finalFragment = fragment;
        // When a fragment host is used, this is its activity, the same object as finalActivity
        // here.
        final FragmentActivity hostActivity = fragment!=null?fragment.getActivity():activity;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            new RxPermissions(hostActivity).request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Throwable {
                    if(aBoolean){
                        try {
                            takePhoto(finalActivity,finalFragment);
                        } catch (IOException e) {
                            callBack(null);
                        }
                    }else{
                        MainThreadPostUtils.toast("请先开启拍照和图片文件访问权限");
                        callBack(null);
                    }
                }
            });
        }else{
            try {
                takePhoto(activity,fragment);
            } catch (IOException e) {
                callBack(null);
            }
        }
    }

    /**
     * Resolves the activity the same way as recordImage; only the camera permission is requested
     * before the video-capture app is launched.
     */
    private void recordVideo(){
        FragmentActivity activity=null;
        Fragment fragment=null;
        if (activityReference != null) {
            activity = activityReference.get();
        }else if(fragmentReference!=null){
            fragment = fragmentReference.get();
        }
        if(activity==null && fragment!=null){
            activity = fragment.getActivity();
        }
        if(activity==null){
            callBack(null);
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            final Activity finalActivity = activity;
            new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Throwable {
                    if(aBoolean){
                        startVideoPage(finalActivity);
                    }else{
                        MainThreadPostUtils.toast("请先开启拍照和图片文件访问权限");
                        callBack(null);
                    }
                }
            });
        }else{
            startVideoPage(activity);
        }
    }

    /**
     * Resolves the activity the same way as recordImage and requests only the microphone
     * permission before launching a sound recorder.
     */
    private void recordAudio(){
        FragmentActivity activity=null;
        Fragment fragment=null;
        if (activityReference != null) {
            activity = activityReference.get();
        }else if(fragmentReference!=null){
            fragment = fragmentReference.get();
        }
        if(activity==null && fragment!=null){
            activity = fragment.getActivity();
        }
        if(activity==null){
            callBack(null);
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            final Activity finalActivity = activity;
            new RxPermissions(activity).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Throwable {
                    if(aBoolean){
                        startAudioPage(finalActivity);
                    }else{
                        MainThreadPostUtils.toast("请先开启麦克风访问权限");
                        callBack(null);
                    }
                }
            });
        }else{
            startAudioPage(activity);
        }
    }

    /**
     * Clears the media flags so the next chooser request starts from false; isContainsEmpty and
     * isCapture are left as they are.
     */
    private void resetStatus(){
        isContainsImage=false;
        isContainsVideo=false;
        isContainsAudio=false;
    }

    /**
     * Checks first that some app handles the video-capture intent; if none does, a toast is shown
     * and the chooser is cancelled. The result goes to this activity, so its onActivityResult must
     * forward the code to onResult even for fragment hosts.
     */
    private void startVideoPage(Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent,CODE_H5_VIDEO_CHOOSE);
        }else{
            MainThreadPostUtils.toast("找不到手机内的录像软件");
            callBack(null);
        }
    }

    /**
     * Same pattern as startVideoPage, using the sound-recorder action and CODE_H5_AUDIO_CHOOSE.
     */
    private void startAudioPage(Activity activity){
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent,CODE_H5_AUDIO_CHOOSE);
        }else{
            MainThreadPostUtils.toast("找不到手机内的录音软件");
            callBack(null);
        }
    }

    /**
     * 从相机获取图片
     */
    private void takePhoto(FragmentActivity activity, Fragment fragment) throws IOException {
        // The Uri returned is kept in takePhotoUri for onResult; an IOException from
        // BridgeUtil.takePhoto propagates to the caller, which cancels the chooser.
        if(activity!=null){
            takePhotoUri = BridgeUtil.takePhoto(activity, this.appKey, CODE_H5_PHOTO_TAKE);
        }else if(fragment!=null){
            takePhotoUri = BridgeUtil.takePhoto(fragment.getActivity(), this.appKey, CODE_H5_PHOTO_TAKE);
        }else{
            callBack(null);
        }

    }

    /**
     * Returns null for a null intent. A single data Uri is used when present; otherwise each
     * ClipData item is taken, as with multiple selection. Each Uri becomes a file Uri when
     * FileUtils finds a real path and stays as given otherwise. For example three picked files
     * with no data Uri give three entries; neither source gives an empty list.
     */
    private List<Uri> loadDataUri(Intent data) {
        List<Uri> mUris = null;
        if (data != null) {
            Uri dataUri = data.getData();
            if (dataUri != null) {
                mUris = new ArrayList<>();
                String fileRealPath = FileUtils.getRealFilePath(getHostActivity(), dataUri);
                if(StringUtils.isNotEmpty(fileRealPath)){
                    mUris.add(Uri.fromFile(new File(fileRealPath)));
                }else{
                    mUris.add(dataUri);
                }

            } else {
                mUris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                int itemCount = clipData != null ? clipData.getItemCount() : 0;
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    String fileRealPath = FileUtils.getRealFilePath(getHostActivity(), item.getUri());
                    if(StringUtils.isNotEmpty(fileRealPath)){
                        mUris.add(Uri.fromFile(new File(fileRealPath)));
                    }else{
                        mUris.add(item.getUri());
                    }
                }
            }
        }
        return mUris;
    }

    /**
     * Carries the multiple-selection choice from showChoose to the gallery and file-picker
     * actions.
     */
    public class OnViewClickListener implements OnClickListener {

        private boolean isMultiple;

        public OnViewClickListener(boolean isMultiple) {
            this.isMultiple = isMultiple;
        }

        @Override
        public void onClick(LongForDialog dialog, View view) {
            Activity activity=null;
            Fragment fragment=null;
            if (activityReference != null) {
                activity = activityReference.get();
            }else if(fragmentReference!=null){
                fragment = fragmentReference.get();
            }
            // With both host references missing or cleared the request is cancelled and the dialog
            // is not dismissed here.
            if (activity == null && fragment==null) {
                callBack(null);
            }else{
                int id = view.getId();
                // Each button either starts an activity or capture flow, or cancels; the cancel
                // text and any unknown id answer the page with null.
                if (id == R.id.gallery) {
                    recordGallery(activity,fragment,isMultiple);
                }else if(id==R.id.photo_capture){
                    recordImage();
                }else if(id==R.id.filechooser){
                    openDirChooseFile(activity,fragment,isMultiple);
                }else if(id==R.id.video_capture){
                    recordVideo();
                }else if(id==R.id.audio_capture){
                    recordAudio();
                }else if(id==R.id.canceltext){
                    callBack(null);
                }else{
                    callBack(null);
                }
                // The dialog is dismissed after the action has started, then the flags are reset;
                // the gallery path has already copied the flags it needs.
                if (BridgeWebChromeClient.this.dialog!=null) {
                    BridgeWebChromeClient.this.dialog.dismiss();
                }
            }
            resetStatus();
        }
    }


    /**
     * 打开系统文件选择器
     * @param isMultiple 是否开放多选
     */
    private void openDirChooseFile(Activity activity, Fragment fragment, boolean isMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(MIMETYPE_ALL);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if(activity!=null){
            activity.startActivityForResult(intent, CODE_H5_FILE_CHOOSE);
        }else{
            fragment.startActivityForResult(intent,CODE_H5_FILE_CHOOSE);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        List<Uri> mUris=null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_H5_PHOTO_CHOOSE) {
                mUris = BridgeUtil.getUriPicPhotos(data);
            } else if(requestCode == CODE_H5_PHOTO_TAKE){
                // The camera result reads the stored takePhotoUri rather than the intent.
                Log.e("TAG", "onResult: "+takePhotoUri);
                if(takePhotoUri!=null){
                    mUris = new ArrayList<>();
                    mUris.add(takePhotoUri);
                }
            } else if(requestCode == BridgeWebChromeClient.CODE_H5_FILE_CHOOSE){
                mUris = loadDataUri(data);
            } else if(requestCode == BridgeWebChromeClient.CODE_H5_VIDEO_CHOOSE){
                if(data!=null){
                    Uri dataUri = data.getData();
                    if (dataUri != null) {
                        mUris = new ArrayList<>();
                        mUris.add(dataUri);
                    }
                }
            } else if(requestCode == BridgeWebChromeClient.CODE_H5_AUDIO_CHOOSE){
                if(data!=null){
                    Uri dataUri = data.getData();
                    if (dataUri != null) {
                        mUris = new ArrayList<>();
                        mUris.add(dataUri);
                    }
                }
            }
        }
        // The list becomes an array for callBack; a null list stays null, which cancels the
        // chooser.
        callBack(mUris!=null? mUris.toArray(new Uri[mUris.size()]):null);
    }

    /**
     * The legacy callback gets the first Uri or null, the array callback gets the whole array;
     * both are cleared so a second call does nothing. For example [a, b] gives a to valueCallback
     * and [a, b] to filePathCallback.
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

    @SuppressLint("WrongConstant")
    @Override
    public void exitFullScreenVideo() {
        LogUtils.i("退出全屏幕播放视频");
        screenOrientation();
        if(videoPlayCallback!=null){
            videoPlayCallback.onExitFullScreenVideo();
        }
        if (myView != null) {
            if(myCallback != null){
                myCallback.onCustomViewHidden();
                myCallback=null;
            }
            if (myView != null) {
                // detect calls the overload matching the concrete web view type; both overloads do
                // the same restore work.
                MaiaWebViewProvider.getInstance().detect(maiaWebView,new MaiaWebViewProvider.DetectInterceptAdapter(){

                    @Override
                    public void onDetect(BridgeWebView webView) {
                        webView.setVisibility(View.VISIBLE);
                        ((FrameLayout) getHostActivity().getWindow().getDecorView()).removeView(myView);
                        myView=null;
                    }

                    @Override
                    public void onDetect(BridgeX5WebView webView) {
                        webView.setVisibility(View.VISIBLE);
                        ((FrameLayout) getHostActivity().getWindow().getDecorView()).removeView(myView);
                        myView=null;
                    }
                });
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void screenOrientation(){
        Activity activity = getHostActivity();
        if(activity!=null && !activity.isFinishing()){
            int orientation = activity.getResources().getConfiguration().orientation;
            if(orientation== Configuration.ORIENTATION_PORTRAIT){
                BridgeUtil.hideUiVisibility(getHostActivity());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LogUtils.i("横屏");
            }else{
                BridgeUtil.showUiVisibility(getHostActivity());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtils.i("竖屏");
            }
        }
    }

    /**
     * The listener is notified and the screen rotated before anything else. If an earlier
     * custom-view callback is still held, it is told to hide and the new view is not shown.
     * Otherwise the web view is hidden, the custom view fills the decor view, and view and
     * callback are stored for exitFullScreenVideo.
     */
    private void startFullScreenVideo(final View view, final CustomViewCallback customViewCallback) {
        LogUtils.i("开启全屏幕播放视频");
        if(videoPlayCallback!=null){
            videoPlayCallback.onStartFullScreenVideo();
        }
        screenOrientation();
        if (myCallback != null) {
            myCallback.onCustomViewHidden();
            myCallback = null;
            return;
        }
        if (maiaWebView != null) {
            MaiaWebViewProvider.getInstance().detect(maiaWebView, new MaiaWebViewProvider.DetectInterceptAdapter(){

                @Override
                public void onDetect(BridgeWebView webView) {
                    webView.setVisibility(View.GONE);
                    FrameLayout decorView = (FrameLayout) getHostActivity().getWindow().getDecorView();
                    decorView.addView(view, FULL_SCREEN_PARAMS);
                    myView = view;
                    myCallback = customViewCallback;
                }

                @Override
                public void onDetect(BridgeX5WebView webView) {
                    webView.setVisibility(View.GONE);
                    FrameLayout decorView = (FrameLayout) getHostActivity().getWindow().getDecorView();
                    decorView.addView(view, FULL_SCREEN_PARAMS);
                    myView = view;
                    myCallback = customViewCallback;
                }
            });

        }
    }

}
