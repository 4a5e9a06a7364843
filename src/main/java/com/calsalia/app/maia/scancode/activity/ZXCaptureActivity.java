/*
 * A full-screen scanning screen that reads a QR code or barcode from the live camera preview, from
 * one picked gallery image, or from text typed into a dialog, and reports each outcome to a
 * ScanCodeService.Callback taken from ScanCodeBundleContainer. onCreate reads the options from
 * intent extras, wires the buttons and arms a timeout message on a static ActivityHandler.
 * onResume opens the camera once the SurfaceView surface exists and builds a
 * CaptureActivityHandler, while onPause tears both down, so they are rebuilt on every resume.
 * Decoded results enter through handleDecode and go to onScanResult, which cancels or re-arms the
 * timeout and closes the page when autoCancel is 0. Each timeout shows a tip toast, and when that
 * toast detaches the timeout is armed again, so the tip repeats until a result, a close or
 * destruction stops it.
 */
package com.calsalia.app.maia.scancode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.scancode.MaiaBarcodeFormat;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.Glide4Engine;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.scancode.R;
import com.calsalia.app.maia.scancode.store.ScanCodeBundleContainer;
import com.calsalia.app.maia.scancode.util.ViewUtils;
import com.calsalia.app.maia.scancode.view.ScanCodeDialogView;
import com.calsalia.app.maia.scancode.view.ViewfinderView;
import com.calsalia.app.maia.scancode.zxing.camera.CameraManager;
import com.calsalia.app.maia.scancode.zxing.decoding.CaptureActivityHandler;
import com.calsalia.app.maia.scancode.zxing.decoding.InactivityTimer;
import com.calsalia.app.maia.scancode.zxing.decoding.QRCodeParser;
import com.calsalia.app.maia.scancode.zxing.decoding.QrCodeAsyncTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.matisse.MimeType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import com.google.zxing.Result;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;

/**
 * Registered under a router path so the screen can be opened by path as well as through launch;
 * SurfaceHolder.Callback lets it learn when the preview surface is ready for the camera.
 */
@Route(path = "/maia_scancode/page/capturezxing")
@NBSInstrumented
public class ZXCaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {

    /**
     * 2 * 60 * 1000 = 120000 ms, the delay used when the intent has no "timeout" extra; it also
     * spaces the repeated timeout tips.
     */
    private static final long DEFAULT_TIME = 2 * 60 * 1000;
    /**
     * Vibration length in milliseconds for each decode handled while mIsVibrate is set.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Passed to Matisse's forResult and matched in onActivityResult to recognise the picked image.
     */
    public static final int CODE_PHOTO_CHOOSE = 101;
    /**
     * Every send and remove on mActivityHandler uses this code; handleMessage ignores msg.what and
     * treats any message as a timeout.
     */
    private static final int MESSAGE_WAIT = 10001;

    public NBSTraceUnit _nbs_trace;
    private LinearLayout mLvFlushView,mLvAlbumImgView,mLvManuallyEnterView;
    private ImageView mClosedView,mInputCodeBtnView,mFlashView;
    private ViewfinderView mViewfinderView;
    private CaptureActivityHandler mCaptureActivityHandler;
    private InactivityTimer mInactivityTimer;
    private boolean mIsHasSurface;
    private boolean mIsVibrate;
    /**
     * Static, so closePage and closePageDelayed can reach the screen without an instance; each
     * onCreate replaces it, so the newest instance's handler is the one they use, and they need
     * onCreate to have run first.
     */
    private static ActivityHandler mActivityHandler;
    /**
     * Replaced by the ordinal in the "supportType" extra; an out-of-range ordinal such as 99
     * throws inside the try in onCreate and leaves All in place.
     */
    private SupportType mSupportType = SupportType.All;
    private long mTimeout = DEFAULT_TIME;
    /**
     * When null or empty, the viewfinder label falls back to the tips of mSupportType.
     */
    private String mScanningTip;
    /**
     * Replaced by any non-null "timeoutTips" extra, an empty string included.
     */
    private String mTimeoutTips = "无法识别，请重试";
    private ScanCodeDialogView mScanCodeDialogView;
    private ScanCodeService.Callback mCallback;
    /**
     * 0 closes the page after a successful scan or manual entry; any other value keeps the screen
     * open and scanning again.
     */
    private int mAutoCancel;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is
     * added only in that case; the bundle carries the extras onCreate reads.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ZXCaptureActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        hideStatusNavigationBar();
        // These defaults apply only when there is no intent. With an intent, an absent extra reads
        // as null, which setViewIcon treats as visible and setShowInputViewIcon as hidden, giving
        // the same result.
        String isShowTorch = "1";
        String isShowInput = "0";
        String onlyFromCamera = "1";
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Maps the stored ordinal back to the enum, so callers must pass ordinals of
                // SupportType in its declared order.
                mSupportType = SupportType.values()[intent.getIntExtra("supportType", SupportType.All.ordinal())];
            }catch (Exception e){
                e.printStackTrace();
            }
            mTimeout = intent.getLongExtra("timeout", DEFAULT_TIME);
            String timeoutTips = intent.getStringExtra("timeoutTips");
            if (timeoutTips != null) {
                mTimeoutTips = timeoutTips;
            }
            mAutoCancel = intent.getIntExtra("autoCancel", 0);
            isShowTorch = intent.getStringExtra("isShowTorch");
            isShowInput = intent.getStringExtra("isShowInput");
            onlyFromCamera = intent.getStringExtra("onlyFromCamera");
            mScanningTip = intent.getStringExtra("scanningTip");
        }
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.layout_activity_zxing_scan_code);
        // Must run before any CameraManager.get() call, which onResume, onPause and the flash
        // handlers rely on.
        CameraManager.init(getApplication());
        mViewfinderView = this.findViewById(R.id.viewfinder_content);
        mInactivityTimer = new InactivityTimer(this);
        mClosedView = findViewById(R.id.iv_back_closed);
        mFlashView = findViewById(R.id.iv_flush);
        mInputCodeBtnView = findViewById(R.id.iv_input_code);
        ImageView mImgAlbumView = findViewById(R.id.iv_album);
        mLvFlushView = findViewById(R.id.lv_flush_view);
        mLvManuallyEnterView = findViewById(R.id.lv_input_code_view);
        mLvAlbumImgView = findViewById(R.id.lv_album_img_view);
        mViewfinderView.setLabelText(TextUtils.isEmpty(mScanningTip) ? mSupportType.getTips() : mScanningTip);
        // Torch and album rows show for a null, empty or "1" flag and hide for anything else, such
        // as "0"; the input row shows only for a non-empty flag other than "0", such as "1".
        setViewIcon(mLvFlushView, isShowTorch);
        setViewIcon(mLvAlbumImgView, onlyFromCamera);
        setShowInputViewIcon(mLvManuallyEnterView, isShowInput);

        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                clickFlashlight(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mImgAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                clickImage(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //点击手动输入输入条形码
        mInputCodeBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showScanDialogView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //关闭界面
        mClosedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The pending timeout is removed before the cancel callback so no tip appears
                // while the page closes.
                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                }
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                closePage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Stays false until surfaceCreated; initScanFunction uses it to choose between opening the
        // camera now and waiting for the surface.
        mIsHasSurface = false;
        // May be null; every use below checks it, so results are then simply dropped.
        mCallback = ScanCodeBundleContainer.getInstance().getCallback();
        mActivityHandler = new ActivityHandler(this);
        // First timeout: after mTimeout ms the tip shows, unless a decode, failure re-arm or close
        // removes the message earlier.
        mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    private void clickFlashlight(View view) {
        // Toggles the flash, then redraws the icon from CameraManager's state rather than assuming
        // the toggle succeeded.
        CameraManager.get().switchFlash(this);
        updateSwitch();
    }
    private void clickImage(View view) {
        choosePhoto(this);
    }
    /**
     * Reaches the activity through the handler's weak reference and does nothing if it is gone or
     * already finishing, so a second close is harmless; the soft keyboard is hidden first because
     * the input dialog may have opened it.
     */
    public static void closePage(){
        Activity activity = mActivityHandler.reference.get();
        if (activity != null && !activity.isFinishing()) {
            ViewUtils.hideSoftKeyboard(activity);
            activity.finish();
        }
    }
    public static void closePageDelayed(){
        // Runs closePage 400 ms later on the handler's thread; if the page has finished by then,
        // closePage skips.
        mActivityHandler.postDelayed(()->closePage(),400);
    }
    private void choosePhoto(FragmentActivity activity) {
        // Single image only; the chosen Uri comes back through onActivityResult under
        // CODE_PHOTO_CHOOSE.
        SelectionCreator builder = Matisse.from(activity).choose(MimeType.ofImage(), false);
        builder.countable(true);
        builder.showSingleMediaType(true);
        builder.maxSelectable(1);
        builder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        builder.thumbnailScale(0.85f);
        builder.theme(R.style.Matisse_Dracula);
        builder.imageEngine(new Glide4Engine());
        builder.forResult(CODE_PHOTO_CHOOSE);
    }

    private void setViewIcon(LinearLayout view, String showFlag) {
        if (TextUtils.isEmpty(showFlag) || TextUtils.equals(showFlag, "1")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setShowInputViewIcon(LinearLayout layout, String showFlag) {
        if (TextUtils.isEmpty(showFlag) || TextUtils.equals(showFlag, "0")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void hideStatusNavigationBar() {
        if (getWindow() == null) {
            return;
        }
        // Immersive flags apply only on KitKat and later; FLAG_FULLSCREEN below is set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Reapplied each time the screen restarts so the bars are hidden again.
        hideStatusNavigationBar();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();

    }

    /**
     * Null while paused, since onPause clears it and only initCamera recreates it.
     */
    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Called from onResume and again after the input dialog when scanning should continue; it
     * opens the camera at once if the surface exists, otherwise registers this activity as the
     * surface callback so surfaceCreated opens it.
     */
    private void initScanFunction() {
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (mIsHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Deprecated setting that newer Android versions ignore.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mIsVibrate = true;
    }

    /**
     * If the driver fails to open, the method returns without a decoding handler, so the screen
     * shows no decoding and no error.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        // Created once per resume, because onPause nulls it; decoding uses the formats
        // QRCodeParser chooses for mSupportType.
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this, QRCodeParser.getDecodeFormats(mSupportType), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        LogUtils.d(this.hashCode() + "|" + requestCode + "|" + resultCode);
        if (requestCode == CODE_PHOTO_CHOOSE) {
            // A cancelled picker or an empty selection ends quietly; only the first Uri is used.
            if (result == null) {
                return;
            }
            List<Uri> uris = Matisse.obtainResult(result);
            if (uris == null || uris.isEmpty()) {
                return;
            }
            Uri uri = uris.iterator().next();
            LogUtils.d("图片uri|" + uri);
            String path = FileUtils.getRealFilePath(this, uri);
            LogUtils.d("图片path|" + path);
            if (StringUtils.isNotEmpty(path)) {
                // A non-empty file path goes to QrCodeAsyncTask with the current support type; an
                // empty one only shows a toast.
                new QrCodeAsyncTask(this, path, mSupportType).execute();
            } else {
                MainThreadPostUtils.toast("选择文件路径为空");
            }
        }
    }

    /**
     * Public entry for a decoded Result; it cancels the timeout, then vibrates, and any vibrator
     * failure is logged instead of thrown.
     */
    public void handleDecode(Result result) {
        if (mInactivityTimer != null) {
            mInactivityTimer.onActivity();
        }

        if (mActivityHandler != null) {
            mActivityHandler.removeMessages(MESSAGE_WAIT);
        }

        // 振动
        try {
            if (mIsVibrate) {
                Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }catch (Exception e){
            LogUtils.e(e);
        }
        onScanResult(result);
    }

    /**
     * A null result reports code 1001 with a QR message for QR_CODE and a barcode message for
     * every other type, then re-arms the timeout from now; removing first keeps only one message
     * pending. A non-null result reports success, cancels the timeout and closes when mAutoCancel
     * is 0.
     */
    private void onScanResult(@Nullable Result result) {
        if (result == null) {
            String tip;
            switch (mSupportType) {
                case QR_CODE:
                    tip = "无法识别图片中的二维码";
                    break;
                default:
                    tip = "无法识别图片中的条码";
                    break;
            }
            if (mCallback != null) {
                mCallback.onFail(1001, tip);
            }
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
                mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
            }
            MainThreadPostUtils.toast(tip);
        } else {
            if (mCallback != null) {
                mCallback.onSuccess(buildTargetResult(result));
            }
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
            }
            if (mAutoCancel == 0) {
                closePage();
            }
        }
    }

    /**
     * The format is mapped by ordinal, so MaiaBarcodeFormat must list ZXing's BarcodeFormat values
     * in the same order; a ZXing ordinal past its end throws.
     */
    public MaiaResult buildTargetResult(@Nullable Result result) {
        if (result == null) {
            return null;
        }
        MaiaResult barcodeResponse = new MaiaResult();
        barcodeResponse.setText(result.getText());
        barcodeResponse.setFormat(MaiaBarcodeFormat.values()[result.getBarcodeFormat().ordinal()]);
        return barcodeResponse;
    }

    /**
     * Decoding is stopped synchronously before the camera driver closes, and the handler is nulled
     * so initCamera builds a new one on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureActivityHandler != null) {
            mCaptureActivityHandler.quitSynchronously();
            mCaptureActivityHandler = null;
        }
        CameraManager.get().closeDriver();
        CameraManager.get().closeFlash();
    }

    @Override
    public void onDestroy() {
        // The inactivity timer is shut down before the superclass teardown.
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so a delayed timeout message cannot keep a finished screen alive;
     * a cleared reference makes the message a no-op.
     */
    public static class ActivityHandler extends Handler {

        private WeakReference<ZXCaptureActivity> reference;

        public ActivityHandler(ZXCaptureActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            ZXCaptureActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.showTimeoutTips();
        }
    }

    private void showTimeoutTips() {
        // Once the screen is destroyed, pending timeouts are dropped and the repeat loop ends.
        if (ActivityUtils.isActivityDestroyed(this)) {
            mActivityHandler.removeMessages(MESSAGE_WAIT);
            return;
        }
        // With the default 120000 ms, the tip shows, and when its toast view leaves the window the
        // next tip is scheduled 120000 ms later.
        MainThreadPostUtils.toast(mTimeoutTips, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mActivityHandler != null) {
                    mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
                }
            }
        });
    }

    /**
     * The flash is turned off before the dialog opens. Cancel resumes scanning; confirm reports
     * non-empty text as a MANUALLY_ENTER result and only logs empty text, then closes after 400 ms
     * when mAutoCancel is 0 or resumes scanning otherwise.
     */
    private void showScanDialogView() {
        //关闭闪光灯
        if (CameraManager.get().getSwitch()) {
            CameraManager.get().closeFlash();
        }
        ScanCodeDialogView.Builder builder = new ScanCodeDialogView.Builder(this);
        builder.setClickListener(new ScanCodeDialogView.DialogClickListener() {
            @Override
            public void onClickCancel() {
                initScanFunction();
            }
            @Override
            public void onClickConfirm(String content) {
                if (!TextUtils.isEmpty(content)) {
                    LogUtils.d("拿到输入的内容了....." + content);
                    if (mCallback != null) {
                        MaiaResult response = new MaiaResult();
                        response.setFormat(MaiaBarcodeFormat.MANUALLY_ENTER);
                        response.setText(content);
                        mCallback.onSuccess(response);
                    }
                } else {
                    LogUtils.d("输入内容为空.....");
                }
                if (mAutoCancel == 0) {
                    closePageDelayed();
                } else {
                    initScanFunction();
                }
            }
        });
        mScanCodeDialogView = builder.show();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back repeats the close button's steps and returns true so the default back handling does
        // not run as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                }
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                closePage();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The flash icon is synced before scanning restarts, since the flash may have changed
        // while the screen was away.
        updateSwitch();
        initScanFunction();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    private void updateSwitch() {
        boolean isOn = CameraManager.get().getSwitch();
        LogUtils.i("@@@@@@@@@@@@@@@@@@|updateSwitch|" + isOn);
        if (isOn) {
            mFlashView.setImageResource(R.mipmap.ic_scan_code_flash_on);
        } else {
            mFlashView.setImageResource(R.mipmap.ic_scan_code_flash_off);
        }
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // The flash is turned off when the screen leaves view.
        if (CameraManager.get().getSwitch()) {
            CameraManager.get().closeFlash();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only the first creation opens the camera; surfaceDestroyed clears the flag so a
        // recreated surface opens it again.
        if (!mIsHasSurface) {
            mIsHasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mIsHasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }
}
