/*
 * Full-screen code scanner built on the HMS scan kit RemoteView. onCreate reads options from the
 * launching Intent, takes the shared callback from ScanCodeBundleContainer, builds a RemoteView
 * limited to a centred square and to formats chosen by SupportType, and wires the torch, back,
 * manual-input and album buttons. Camera hits and album decodes both pass through handleResult,
 * and manual entries go through the input dialog; all of them report to the callback through
 * onSuccess, onFail or onCancel. A static ActivityHandler delivers MESSAGE_WAIT after mTimeout to
 * show a timeout toast. The timer is re-armed after a failed decode or when that toast detaches,
 * and cleared on success or cancel. closePage reaches the activity through that handler, so it
 * depends on onCreate having run.
 */
package com.calsalia.app.maia.scancode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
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
import com.calsalia.app.maia.scancode.view.ScanCodeDialogView;
import com.calsalia.app.maia.scancode.view.ViewfinderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.List;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;

@Route(path = "/maia_scancode/page/capturehw")
@NBSInstrumented
public class HWCaptureActivity extends Activity {
    public NBSTraceUnit _nbs_trace;

    // 图像识别来源的请求码
    public static final int REQUEST_CODE_PHOTO = 0X1113;
    // 设置扫描区域的宽高
    public static final int SCAN_FRAME_SIZE = 240;

    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes; used as the timeout delay when the "timeout" extra
     * is absent.
     */
    public static final long DEFAULT_TIME = 2 * 60 * 1000;
    private long mTimeout = DEFAULT_TIME;
    public static final int MESSAGE_WAIT = 10002;
    /**
     * Static, so every instance shares it and each onCreate replaces it with a handler pointing at
     * the newest activity; closePage and closePageDelayed reach the activity only through it.
     */
    private static ActivityHandler mActivityHandler;
    /**
     * 0 closes the page after a successful scan or confirmed input; any other value keeps it open
     * and, for manual input, resumes the camera.
     */
    private int mAutoCancel;

    private RemoteView mRemoteView;
    // 自定义布局
    private FrameLayout mFrameLayout;

    private ImageView mFlushLightBtnView;
    private ImageView mBackBtn;
    private ImageView mImageBtn;
    private ViewfinderView mViewfinderView;
    private ImageView mInputCodeBtnView;
    /**
     * Taken from the shared container and may be null, so every use checks it first.
     */
    private ScanCodeService.Callback mCallback;
    private int mScreenWidth;
    private int mScreenHeight;
    private SupportType mSupportType;
    private String mTimeoutTips;
    private String mScanningTip;
    private ScanCodeDialogView mScanCodeDialogView;

    private LinearLayout mLvFlushView;
    private LinearLayout mLvInputCodeView;
    private LinearLayout mLvAlbumImgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        hideStatusNavigationBar();
        setContentView(R.layout.layout_activity_huawei_scan_code);
        Intent intent = getIntent();
        // These defaults only survive when there is no Intent; with an Intent, a missing extra
        // gives null, which setViewIcon treats as visible and setShowInputViewIcon as hidden,
        // matching the defaults.
        String isShowTorch = "1", isShowInput = "0", onlyFromCamera = "1";
        if (intent != null) {
            try {
                // Maps the int extra to an enum by ordinal; an out-of-range index throws inside
                // the try and is only logged.
                mSupportType = SupportType.values()[intent.getIntExtra("supportType", SupportType.All.ordinal())];
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTimeout = intent.getLongExtra("timeout", DEFAULT_TIME);
            mTimeoutTips = intent.getStringExtra("timeoutTips");
            mAutoCancel = intent.getIntExtra("autoCancel", 0);
            //flash light
            isShowTorch = intent.getStringExtra("isShowTorch");
            //input code
            isShowInput = intent.getStringExtra("isShowInput");
            //album entry
            onlyFromCamera = intent.getStringExtra("onlyFromCamera");
            //scanning tip
            mScanningTip = intent.getStringExtra("scanningTip");
        }
        mCallback = ScanCodeBundleContainer.getInstance().getCallback();
        mActivityHandler = new ActivityHandler(this);
        // The timeout countdown starts as soon as the page is created, before any scan.
        mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
        //获取屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Converts dp to pixels, e.g. 240 at density 3.0 gives 720 px.
        int mScanFrameSize = (int) (SCAN_FRAME_SIZE * dm.density);
        //设置扫描区域
        Rect rect = new Rect();
        // Centres a square of mScanFrameSize on the screen; for 1080x2340 and 720 px this gives
        // left 180, right 900, top 810, bottom 1530.
        rect.left = mScreenWidth / 2 - mScanFrameSize / 2;
        rect.right = mScreenWidth / 2 + mScanFrameSize / 2;
        rect.top = mScreenHeight / 2 - mScanFrameSize / 2;
        rect.bottom = mScreenHeight / 2 + mScanFrameSize / 2;

        // QR_CODE restricts to QR only, BAR_CODE to every listed type except QR, and any other
        // type passes 0 to setFormat.
        switch (mSupportType) {
            case QR_CODE:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
                break;
            case BAR_CODE:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.FORMAT_UNKNOWN,
                        new int[]{
                                HmsScan.AZTEC_SCAN_TYPE,
                                HmsScan.DATAMATRIX_SCAN_TYPE,
                                HmsScan.PDF417_SCAN_TYPE,
                                HmsScan.CODE39_SCAN_TYPE,
                                HmsScan.CODE93_SCAN_TYPE,
                                HmsScan.CODE128_SCAN_TYPE,
                                HmsScan.EAN13_SCAN_TYPE,
                                HmsScan.EAN8_SCAN_TYPE,
                                HmsScan.ITF14_SCAN_TYPE,
                                HmsScan.UPCCODE_A_SCAN_TYPE,
                                HmsScan.UPCCODE_E_SCAN_TYPE,
                                HmsScan.CODABAR_SCAN_TYPE,
                        }).build();
                break;
            default:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
                break;
        }

        // 导入布局
        mFrameLayout = findViewById(R.id.rim);
        mFlushLightBtnView = findViewById(R.id.flush_btn);
        mBackBtn = findViewById(R.id.back_img);
        mImageBtn = findViewById(R.id.album_img_btn);
        mViewfinderView = findViewById(R.id.viewfinder_content);
        mInputCodeBtnView = findViewById(R.id.input_code_btn);
        // An empty or missing scanningTip falls back to the tip of the support type.
        mViewfinderView.setLabelText(TextUtils.isEmpty(mScanningTip) ? mSupportType.getTips() : mScanningTip);

        mLvFlushView = findViewById(R.id.lv_flush_view);
        mLvInputCodeView = findViewById(R.id.lv_input_code_view);
        mLvAlbumImgView = findViewById(R.id.lv_album_img_view);
        // Torch and album rows are hidden only by a non-empty flag other than "1"; the input row
        // is shown only by a non-empty flag other than "0".
        setViewIcon(mLvFlushView, isShowTorch);
        setViewIcon(mLvAlbumImgView, onlyFromCamera);
        setShowInputViewIcon(mLvInputCodeView, isShowInput);

        //增加闪光灯事件监听
        mFlushLightBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The icon reflects the state after switching: if the light was on, switchLight
                // turns it off and the off icon is shown.
                if (mRemoteView.getLightStatus()) {
                    mRemoteView.switchLight();
                    mFlushLightBtnView.setImageResource(R.mipmap.ic_scan_code_flash_off);
                } else {
                    mRemoteView.switchLight();
                    mFlushLightBtnView.setImageResource(R.mipmap.ic_scan_code_flash_on);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //增加回退事件监听
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel path: stop the pending timeout, report onCancel, then finish through
                // closePage.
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
        mInputCodeBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showScanDialogView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //打开相册遨游点击事件回调
        mImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // open the image picker; the picked image arrives in onActivityResult
                SelectionCreator selection = Matisse.from(HWCaptureActivity.this).choose(MimeType.ofImage(), false);
                selection.showSingleMediaType(true);
                selection.countable(true);
                selection.maxSelectable(1);
                selection.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                selection.thumbnailScale(0.85f);
                selection.theme(R.style.Matisse_Dracula);
                selection.imageEngine(new Glide4Engine());
                selection.forResult(REQUEST_CODE_PHOTO);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //闪光灯状态回调
        mRemoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // Only ever shows the torch button; a false value leaves its visibility unchanged.
                if (visible) {
                    mFlushLightBtnView.setVisibility(View.VISIBLE);
                }
            }
        });

        //获取资源码流回调
        mRemoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Results can still arrive after the activity is gone, so they are dropped then.
                if (ActivityUtils.isActivityDestroyed(HWCaptureActivity.this)) {
                    return;
                }
                //判断是否有资源码流
                handleResult(result);
            }
        });


        //生命周期回调
        mRemoteView.onCreate(savedInstanceState);

        //设置扫码布局的布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //添加扫码布局
        mFrameLayout.addView(mRemoteView, params);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code also shows the empty-path toast and reports
        // nothing to the callback.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_PHOTO) {
            MainThreadPostUtils.toast("选择文件路径为空");
        } else {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris == null || uris.isEmpty()) {
                MainThreadPostUtils.toast("选择文件路径为空");
                return;
            }
            // Only the first Uri is used, converted to a file path for decoding.
            String path = FileUtils.getRealFilePath(this, uris.iterator().next());
            if (!StringUtils.isNotEmpty(path)) {
                MainThreadPostUtils.toast("选择文件路径为空");
                return;
            }
            // Decodes the picked file in photo mode; a result failing the same check as
            // handleResult is replaced by null so handleResult reports a failure.
            HmsScan[] result = ScanUtil.decodeWithBitmap(HWCaptureActivity.this,
                    NBSBitmapFactoryInstrumentation.decodeFile(path),
                    new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                handleResult(result);
            } else {
                handleResult(null);
            }
        }
    }

    /**
     * 隐藏通知栏和底部导航栏
     */
    private void hideStatusNavigationBar() {
        // Without a window there is nothing to hide.
        if (getWindow() == null) {
            return;
        }
        // On KitKat and later the immersive-sticky flags hide both bars; FLAG_FULLSCREEN below
        // applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Holds the activity weakly so a delayed MESSAGE_WAIT does not keep a finished activity alive;
     * handleMessage ignores msg.what, so every message it handles shows the timeout tip.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<HWCaptureActivity> reference;

        public ActivityHandler(HWCaptureActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            HWCaptureActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.showTimeoutTips();
        }
    }

    /**
     * Copies the raw value and maps the HMS scan type to MaiaBarcodeFormat; a type not listed
     * leaves the format null, and a null scan gives null.
     */
    private MaiaResult buildTargetResult(HmsScan result) {
        if (result == null) {
            return null;
        }
        MaiaResult targetResult = new MaiaResult();
        targetResult.setText(result.getOriginalValue());
        MaiaBarcodeFormat format = null;
        if (result.getScanType() == HmsScan.QRCODE_SCAN_TYPE) {
            format = MaiaBarcodeFormat.QR_CODE;
        } else if (result.getScanType() == HmsScan.AZTEC_SCAN_TYPE) {
            format = MaiaBarcodeFormat.AZTEC;
        } else if (result.getScanType() == HmsScan.DATAMATRIX_SCAN_TYPE) {
            format = MaiaBarcodeFormat.DATA_MATRIX;
        } else if (result.getScanType() == HmsScan.PDF417_SCAN_TYPE) {
            format = MaiaBarcodeFormat.PDF_417;
        } else if (result.getScanType() == HmsScan.CODE93_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_93;
        } else if (result.getScanType() == HmsScan.CODE39_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_39;
        } else if (result.getScanType() == HmsScan.CODE128_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_128;
        } else if (result.getScanType() == HmsScan.EAN13_SCAN_TYPE) {
            format = MaiaBarcodeFormat.EAN_13;
        } else if (result.getScanType() == HmsScan.EAN8_SCAN_TYPE) {
            format = MaiaBarcodeFormat.EAN_8;
        } else if (result.getScanType() == HmsScan.ITF14_SCAN_TYPE) {
            format = MaiaBarcodeFormat.ITF;
        } else if (result.getScanType() == HmsScan.UPCCODE_A_SCAN_TYPE) {
            format = MaiaBarcodeFormat.UPC_A;
        } else if (result.getScanType() == HmsScan.UPCCODE_E_SCAN_TYPE) {
            format = MaiaBarcodeFormat.UPC_E;
        } else if (result.getScanType() == HmsScan.CODABAR_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODABAR;
        }
        targetResult.setFormat(format);
        return targetResult;
    }

    /**
     * Only the first element counts. Success reports it, stops the timer, and closes when
     * mAutoCancel is 0. Failure reports code 1001 with a message that depends on the support type,
     * restarts the timer and shows a toast.
     */
    private void handleResult(HmsScan[] result) {
        if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
            if (mCallback != null) {
                mCallback.onSuccess(buildTargetResult(result[0]));
            }
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
            }
            if (mAutoCancel == 0) {
                closePage();
            }
        } else {
            String errorMsg = "无法识别图片中的条码";
            // Only QR_CODE gets the QR-specific message; every other type keeps the barcode
            // message.
            switch (mSupportType) {
                case QR_CODE:
                    errorMsg = "无法识别图片中的二维码";
                    break;
                default:
                    break;
            }
            if (mCallback != null) {
                mCallback.onFail(1001, errorMsg);
            }
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
                // Removing before re-sending keeps a single pending message, so a failed attempt
                // gives the user a full mTimeout again.
                mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
            }
            MainThreadPostUtils.toast(errorMsg);
        }
    }

    /**
     * On a destroyed activity pending messages are cleared and nothing is shown. Otherwise the
     * listener re-arms the timer when the toast view detaches, so the tip repeats about every
     * mTimeout plus the toast duration while the page stays open.
     */
    private void showTimeoutTips() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            mActivityHandler.removeMessages(MESSAGE_WAIT);
            return;
        }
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
     * show dialog
     */
    private void showScanDialogView() {
        // The camera is paused while the dialog is open; cancel resumes it.
        mRemoteView.onPause();
        ScanCodeDialogView.Builder builder = new ScanCodeDialogView.Builder(this);
        builder.setClickListener(new ScanCodeDialogView.DialogClickListener() {
            @Override
            public void onClickCancel() {
                mRemoteView.onResume();
            }

            @Override
            public void onClickConfirm(String key) {
                // An empty key skips the callback but still follows the mAutoCancel rule below.
                if (!TextUtils.isEmpty(key)) {
                    LogUtils.d("拿到输入的内容了....." + key);
                    if (mCallback != null) {
                        MaiaResult targetResult = new MaiaResult();
                        targetResult.setFormat(MaiaBarcodeFormat.MANUALLY_ENTER);
                        targetResult.setText(key);
                        mCallback.onSuccess(targetResult);
                    }
                } else {
                    LogUtils.d("输入内容为空.....");
                }
                if (mAutoCancel == 0) {
                    // Finishes 400 ms later through the shared handler instead of immediately.
                    closePageDelayed();
                } else {
                    mRemoteView.onResume();
                }
            }
        });
        mScanCodeDialogView = builder.show();
    }

    /**
     * Static, so it works from any context that has the handler; skipping a finishing activity
     * makes repeated calls harmless.
     */
    public static void closePage() {
        HWCaptureActivity activity = mActivityHandler.reference.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void closePageDelayed() {
        // A posted Runnable runs directly and does not reach handleMessage, so it does not trigger
        // the timeout tip.
        mActivityHandler.postDelayed(() -> closePage(), 400);
    }

    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, HWCaptureActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key follows the same cancel path as the back button; returning true consumes
        // the event, so closePage does the finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
            }
            if (mCallback != null) {
                mCallback.onCancel();
            }
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle hook is forwarded to the scan view, and any error it throws is swallowed
        // so the activity's own lifecycle continues.
        try {
            mRemoteView.onDestroy();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mRemoteView.onPause();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Coming back from the background can restore the system bars, so they are hidden again.
        hideStatusNavigationBar();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        try {
            mRemoteView.onResume();
        } catch (Throwable throwable) {
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        try {
            mRemoteView.onStart();
        } catch (Throwable throwable) {
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        try {
            mRemoteView.onStop();
        } catch (Throwable throwable) {
        }
    }

    /**
     * A null, empty or "1" flag shows the row; any other value removes it from layout.
     */
    private void setViewIcon(LinearLayout layout, String showFlag) {
        if (TextUtils.isEmpty(showFlag)) {
            layout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(showFlag, "1")) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    //input code
    private void setShowInputViewIcon(LinearLayout layout, String showFlag) {
        // A null, empty or "0" flag removes the row; any other value shows it.
        if (TextUtils.isEmpty(showFlag)) {
            layout.setVisibility(View.GONE);
        } else if (TextUtils.equals(showFlag, "0")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
