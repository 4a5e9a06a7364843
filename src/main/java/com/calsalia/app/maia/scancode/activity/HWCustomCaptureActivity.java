/*
 * Runs a camera scan screen built on Scan Kit's RemoteView and reports one outcome at a time to
 * the callbacks held by ScanCodeBundleContainer. onCreate reads the intent extras, computes the
 * on-screen scan frame, builds the RemoteView for the chosen SupportType and starts a one-shot
 * timeout on a static ActivityHandler. Results from the live camera and from an album image picked
 * through Matisse both pass through handleResult, which sends success or failure to the single
 * callback and then to the callback list; the back icon and back key send a cancel instead.
 * EventBus ScanStateMessage events pause or resume scanning together with the timeout, and each
 * lifecycle step is forwarded to the RemoteView.
 */
package com.calsalia.app.maia.scancode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.Glide4Engine;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.scancode.R;
import com.calsalia.app.maia.scancode.entity.ScanStateMessage;
import com.calsalia.app.maia.scancode.store.ScanCodeBundleContainer;
import com.calsalia.app.maia.scancode.view.ScanCodeShadowView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable by router path or through launch; onCreate reads the extras supportType, timeout,
 * timeoutTips, autoCancel and onlyFromCamera.
 */
@Route(path = "/maia_scancode/page/capturehwcustom")
@NBSInstrumented
public class HWCustomCaptureActivity extends Activity {
    /**
     * Request code handed to Matisse and checked in onActivityResult to recognise the album pick.
     */
    public static final int REQUEST_CODE_PHOTO = 0x1113;
    public NBSTraceUnit _nbs_trace;
    private ImageView mBackView;
    private TextView mAlbumView;
    /**
     * The only message this screen posts; handleMessage ignores msg.what, so any message on the
     * handler ends up in timeOut.
     */
    public static final int MESSAGE_WAIT = 10002;

    /**
     * Timeout in milliseconds: 1000 * 120 = 120000, two minutes; onCreate overwrites it from the
     * timeout extra, falling back to DEFAULT_TIME, which has the same value.
     */
    private long mTimeout = 1000 * 120;
    /**
     * 1 means finish the screen after the first successful scan; any other value leaves it open
     * and scanning after a success.
     */
    private int mAutoCancel;
    /**
     * Failure text sent with code 1002 on timeout; replaced only when the timeoutTips extra is
     * non-null.
     */
    private String mTimeoutTips = "无法识别，请重试";
    /**
     * The single callback and the callback list are fetched once in onCreate; each outcome
     * notifies mCallback first, then each non-null list entry in order.
     */
    private ScanCodeService.Callback mCallback;
    private List<ScanCodeService.Callback> mCallbackList;
    private ImageView mScanView;
    private FrameLayout mFrameLayout;
    private RemoteView mRemoteView;
    private SupportType mSupportType;
    /**
     * Controls the album button: null, empty or "1" shows it, any other value hides it; onCreate
     * overwrites this default, possibly with null, whenever an intent exists.
     */
    private String mOnlyFromCamera = "1";
    private ScanCodeShadowView mScanCodeView;
    /**
     * Static so closePage can reach the screen without an instance; each onCreate replaces it, so
     * it points at the most recently created screen, held only weakly.
     */
    private static ActivityHandler mActivityHandler;
    private ImageView mFlushBtnView;
    /**
     * Index 0 is the icon shown after the torch is switched on, index 1 after it is switched off.
     */
    public static int[] IMG_RESOURCE = new int[]{
            R.mipmap.ic_scan_code_flash_on,
            R.mipmap.ic_scan_code_flash_off
    };
    public static final long DEFAULT_TIME = 1000 * 120;

    /**
     * Starts this screen from any Context; a non-Activity context has no task to join, so the
     * intent needs FLAG_ACTIVITY_NEW_TASK or startActivity would throw.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HWCustomCaptureActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Order matters here: setContentView must come before setFullScreen and the findViewById
     * calls, startAnimation needs mScanView, and the RemoteView must exist before its callbacks,
     * its onCreate and its insertion into the frame layout.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maia_scancode_activity_capture);
        setFullScreen();
        mFrameLayout = findViewById(R.id.fl_rim);
        mScanView = findViewById(R.id.iv_scan);
        mScanCodeView = findViewById(R.id.scsv_scan_code_area);
        mCallback = ScanCodeBundleContainer.getInstance().getCallback();
        mCallbackList = ScanCodeBundleContainer.getInstance().getCallbackList();
        startAnimation();

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The extra is an ordinal into SupportType.values(); when absent the ordinal of
                // All is used.
                mSupportType = SupportType.values()[intent.getIntExtra("supportType", SupportType.All.ordinal())];
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTimeout = intent.getLongExtra("timeout", DEFAULT_TIME);
            if (intent.getStringExtra("timeoutTips") != null) {
                mTimeoutTips = intent.getStringExtra("timeoutTips");
            }
            mAutoCancel = intent.getIntExtra("autoCancel", 0);
            // Unlike the other extras there is no fallback, so a missing extra sets the field to
            // null, which setPictureScanOperation treats like "1".
            mOnlyFromCamera = intent.getStringExtra("onlyFromCamera");
        }
        // The timeout fires once after mTimeout ms unless removed by an auto-cancelling success, a
        // back action or a pause event; a resume event re-arms it.
        mActivityHandler = new ActivityHandler(this);
        mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
        mScanCodeView.setTipFrameTxt(mSupportType.getTipFrameTxt());

        float density = getResources().getDisplayMetrics().density;
        final int screenWidth = ScreenUtils.getScreenWidth();
        // The bounding box centres the square scan area horizontally and vertically, then shifts
        // it up by the status bar and title heights. Example: width 1080 and area 750 give left
        // (1080 - 750) / 2 = 165 and right 540 + 375 = 915; height 2340, status bar 80 and title
        // 132 give top 795 - 80 - 132 = 583 and bottom 750 + 583 = 1333.
        final int wl = (screenWidth - (int) getResources().getDimension(R.dimen.maia_scancode_scan_code_area)) / 2;

        final int screenHeight = ScreenUtils.getScreenHeight();
        final int ht = (int) ((screenHeight - getResources().getDimension(R.dimen.maia_scancode_scan_code_area)) / 2f) - ScreenUtils.getStatusBarHeight() - (int) getResources().getDimension(R.dimen.maia_scancode_title_height);
        final int wr = (ScreenUtils.getScreenWidth() / 2) + (int) getResources().getDimension(R.dimen.maia_scancode_scan_code_area) / 2;
        final int hb = (int) getResources().getDimension(R.dimen.maia_scancode_scan_code_area) + ht;
        Rect rect = new Rect();
        rect.left = wl;
        rect.right = wr;
        rect.top = ht;
        rect.bottom = hb;

        // QR_CODE restricts decoding to QR; BAR_CODE passes FORMAT_UNKNOWN plus an explicit list
        // of twelve types, which includes Aztec, Data Matrix and PDF417 beside the linear ones;
        // every other SupportType uses format 0.
        switch (mSupportType) {
            case QR_CODE:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build();
                break;
            case BAR_CODE:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.FORMAT_UNKNOWN, new int[]{
                        HmsScanBase.AZTEC_SCAN_TYPE,
                        HmsScanBase.DATAMATRIX_SCAN_TYPE,
                        HmsScanBase.PDF417_SCAN_TYPE,
                        HmsScanBase.CODE39_SCAN_TYPE,
                        HmsScanBase.CODE93_SCAN_TYPE,
                        HmsScanBase.CODE128_SCAN_TYPE,
                        HmsScanBase.EAN13_SCAN_TYPE,
                        HmsScanBase.EAN8_SCAN_TYPE,
                        HmsScanBase.ITF14_SCAN_TYPE,
                        HmsScanBase.UPCCODE_A_SCAN_TYPE,
                        HmsScanBase.UPCCODE_E_SCAN_TYPE,
                        HmsScanBase.CODABAR_SCAN_TYPE
                }).build();
                break;
            default:
                mRemoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
                break;
        }
        mFlushBtnView = findViewById(R.id.flush_btn);

        // The light visibility callback has an empty body, so the torch icon changes only through
        // clicks on mFlushBtnView.
        mRemoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean b) {

            }
        });

        // 设置Scan Kit解析结果的回调
        mRemoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Results can arrive after the screen is gone; dropping them keeps callbacks from
                // being invoked with a destroyed activity.
                if (ActivityUtils.isActivityDestroyed(HWCustomCaptureActivity.this)) {
                    return;
                }
                handleResult(result);
            }
        });

        // RemoteView receives onCreate with the saved state before it is added to the layout; the
        // later lifecycle steps are forwarded in onStart through onDestroy.
        mRemoteView.onCreate(bundle);
        // 绑定自定义布局到视图
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout.addView(mRemoteView, params);

        setBackOperation();
        setPictureScanOperation();
        setFlashOperation();

        // Registered here and unregistered in onDestroy, so ScanStateMessage events reach this
        // screen only between creation and destruction.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs on the main thread from ActivityHandler. A destroyed screen only clears pending
     * timeouts; otherwise failure code 1002 is reported, but the screen stays open and the camera
     * keeps scanning.
     */
    private void timeOut() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            mActivityHandler.removeMessages(MESSAGE_WAIT);
            return;
        }
        callbackFail(1002, mTimeoutTips);
    }


    /**
     * Copies the original value as text and maps the scan type to MaiaBarcodeFormat through an
     * if-chain; a type not in the chain leaves the format null, and a null scan yields a null
     * result.
     */
    private MaiaResult buildTargetResult(HmsScan value) {
        if (value == null) {
            return null;
        }
        MaiaResult maiaResult = new MaiaResult();
        maiaResult.setText(value.getOriginalValue());
        MaiaBarcodeFormat format = null;
        if (value.getScanType() == HmsScan.QRCODE_SCAN_TYPE) {
            format = MaiaBarcodeFormat.QR_CODE;
        } else if (value.getScanType() == HmsScan.AZTEC_SCAN_TYPE) {
            format = MaiaBarcodeFormat.AZTEC;
        } else if (value.getScanType() == HmsScan.DATAMATRIX_SCAN_TYPE) {
            format = MaiaBarcodeFormat.DATA_MATRIX;
        } else if (value.getScanType() == HmsScan.PDF417_SCAN_TYPE) {
            format = MaiaBarcodeFormat.PDF_417;
        } else if (value.getScanType() == HmsScan.CODE93_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_93;
        } else if (value.getScanType() == HmsScan.CODE39_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_39;
        } else if (value.getScanType() == HmsScan.CODE128_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODE_128;
        } else if (value.getScanType() == HmsScan.EAN13_SCAN_TYPE) {
            format = MaiaBarcodeFormat.EAN_13;
        } else if (value.getScanType() == HmsScan.EAN8_SCAN_TYPE) {
            format = MaiaBarcodeFormat.EAN_8;
        } else if (value.getScanType() == HmsScan.ITF14_SCAN_TYPE) {
            format = MaiaBarcodeFormat.ITF;
        } else if (value.getScanType() == HmsScan.UPCCODE_A_SCAN_TYPE) {
            format = MaiaBarcodeFormat.UPC_A;
        } else if (value.getScanType() == HmsScan.UPCCODE_E_SCAN_TYPE) {
            format = MaiaBarcodeFormat.UPC_E;
        } else if (value.getScanType() == HmsScan.CODABAR_SCAN_TYPE) {
            format = MaiaBarcodeFormat.CODABAR;
        }

        maiaResult.setFormat(format);
        return maiaResult;
    }

    /**
     * Only result[0] is read. It counts as success when it is non-null with a non-empty original
     * value; success is reported and, with autoCancel equal to 1, the timeout is cleared and the
     * screen finishes. Anything else shows a toast and reports code 1001, using the QR wording
     * only for QR_CODE and the barcode wording for every other type.
     */
    private void handleResult(HmsScan[] result) {
        String tips = "无法识别图片中的条码";
        if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
            callbackSuccess(buildTargetResult(result[0]));
            if (mAutoCancel == 1) {
                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                }
                finish();
            }
        } else {
            switch (mSupportType) {
                case QR_CODE:
                    tips = "无法识别图片中的二维码";
                    break;
            }
            MainThreadPostUtils.toast(tips);
            callbackFail(1001, tips);
        }
    }

    /**
     * The container's callbacks are removed only when the list was non-null; mCallback is kept, so
     * a later outcome on the same screen, such as a timeout after a success without autoCancel,
     * reaches it again.
     */
    private void callbackSuccess(MaiaResult maiaResult) {
        if (mCallback != null) {
            mCallback.onSuccess(HWCustomCaptureActivity.this, maiaResult);
        }
        if (mCallbackList != null) {
            for (ScanCodeService.Callback callback : mCallbackList) {
                if (callback != null) {
                    callback.onSuccess(HWCustomCaptureActivity.this, maiaResult);
                }
            }
            ScanCodeBundleContainer.getInstance().removeCallbacks();
        }
    }

    /**
     * Same order and clean-up as callbackSuccess, with an error code: 1001 for an unreadable
     * camera or album scan, 1002 for timeout.
     */
    private void callbackFail(int code, String msg) {
        if (mCallback != null) {
            mCallback.onFail(HWCustomCaptureActivity.this, code, msg);
        }
        if (mCallbackList != null) {
            for (ScanCodeService.Callback callback : mCallbackList) {
                if (callback != null) {
                    callback.onFail(HWCustomCaptureActivity.this, code, msg);
                }
            }
            ScanCodeBundleContainer.getInstance().removeCallbacks();
        }
    }

    /**
     * Called by the back icon and the back key; notifies in the same order and removes the
     * container's callbacks under the same condition.
     */
    private void callbackCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        if (mCallbackList != null) {
            for (ScanCodeService.Callback callback : mCallbackList) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
            ScanCodeBundleContainer.getInstance().removeCallbacks();
        }
    }

    /**
     * Finishes the most recently created screen if it is still referenced and not already
     * finishing; it reads the static handler, so it relies on onCreate having run at least once.
     */
    public static void closePage() {
        HWCustomCaptureActivity activity = mActivityHandler.reference.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Static with a weak reference so a pending delayed message does not keep a finished activity
     * reachable.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<HWCustomCaptureActivity> reference;

        public ActivityHandler(HWCustomCaptureActivity activity) {
            this.reference = new WeakReference<HWCustomCaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A missing or already collected activity turns the message into a no-op.
            if (reference == null) {
                return;
            }
            HWCustomCaptureActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.timeOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            List<Uri> selectList = Matisse.obtainResult(data);
            if (null == selectList || selectList.isEmpty()) {
                MainThreadPostUtils.toast("选择文件路径为空");
                return;
            }
            Uri uri = selectList.iterator().next();
            String picturePath = FileUtils.getRealFilePath(HWCustomCaptureActivity.this, uri);
            // Like the empty-selection case, a blank path only toasts and returns; the callbacks
            // hear nothing.
            if (!StringUtils.isNotEmpty(picturePath)) {
                MainThreadPostUtils.toast("选择文件路径为空");
                return;
            }

            // Scan barcodes using the preset parsing options.
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(picturePath);
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
            // decodeWithBitmap is called directly here, so the album scan runs on the main thread
            // before handleResult.
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(HWCustomCaptureActivity.this, bitmap, options);
            // 如果有扫码结果
            if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                handleResult(hmsScans);
            } else {
                handleResult(null);
            }
        } else {
            MainThreadPostUtils.toast("选择文件路径为空");
        }
    }

    /**
     * 点击左上角返回图标
     */
    private void setBackOperation() {
        mBackView = findViewById(R.id.iv_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel is reported first, and the timeout is removed so it cannot report a
                // failure after the cancel.
                callbackCancel();
                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * 点击读取本地相册图片识别二维码/条形码
     */
    private void setPictureScanOperation() {
        mAlbumView = findViewById(R.id.tv_album);
        mAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // One image at most, images only; the pick comes back through onActivityResult
                // under REQUEST_CODE_PHOTO.
                SelectionCreator builder = Matisse.from(HWCustomCaptureActivity.this).choose(MimeType.ofImage(), false);
                builder.showSingleMediaType(true);
                builder.countable(true);
                builder.maxSelectable(1);
                builder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                builder.thumbnailScale(0.85f);//缩略图的比例
                builder.theme(R.style.Matisse_Dracula);//黑色主题
                builder.imageEngine(new Glide4Engine());//Glide加载方式
                builder.forResult(REQUEST_CODE_PHOTO);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Null, empty or "1" in mOnlyFromCamera show the album button; any other value hides it.
        if (TextUtils.isEmpty(mOnlyFromCamera) || TextUtils.equals(mOnlyFromCamera, "1")) {
            mAlbumView.setVisibility(View.VISIBLE);
        } else {
            mAlbumView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击手电筒开关
     */
    private void setFlashOperation() {
        mFlushBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // switchLight toggles whichever state getLightStatus reports, so the branches
                // differ only in the icon set afterwards.
                if (mRemoteView.getLightStatus()) {
                    //手电筒是打开的，就进行关闭
                    mRemoteView.switchLight();
                    //关闭后，更换图标为关。
                    mFlushBtnView.setImageResource(IMG_RESOURCE[1]);
                } else {
                    //打开手电筒
                    mRemoteView.switchLight();
                    //更换打开图标。
                    mFlushBtnView.setImageResource(IMG_RESOURCE[0]);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The scan line slides down by its own height (0 to 1.0 relative to itself) every 3000 ms,
     * repeating without end (count -1). Its top margin is the frame top from onCreate minus one
     * area height plus a bottom padding. Example: frame top 583, area 750 and padding 20 give
     * topMargin 583 - 750 + 20 = -147.
     */
    private void startAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1
        );


        animation.setDuration(3000);
        animation.setRepeatCount(-1);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        mScanView.startAnimation(animationSet);


        final int screenHeight = ScreenUtils.getScreenHeight();
        final int screenWidth = ScreenUtils.getScreenWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScanView.getLayoutParams();
        int wl = (int) ((screenWidth - getResources().getDimension(R.dimen.maia_scancode_scan_code_area)) / 2f);
        lp.leftMargin = wl;

        int ht = (int) ((screenHeight - getResources().getDimension(R.dimen.maia_scancode_scan_code_area)) / 2f) - ScreenUtils.getStatusBarHeight() - (int) getResources().getDimension(R.dimen.maia_scancode_title_height) - (int) getResources().getDimension(R.dimen.maia_scancode_scan_code_area) + (int) getResources().getDimension(R.dimen.maia_scancode_scan_line_padding_bottom);
        lp.topMargin = ht;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        // RemoteView follows the screen's lifecycle: each step from onStart to onDestroy is
        // forwarded after the matching super call.
        mRemoteView.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        mRemoteView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops while the screen is not in front and restarts in onResume.
        mRemoteView.onPause();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        mRemoteView.onStop();
    }

    @Override
    public void onDestroy() {
        // After this a pending timeout message still finds the screen through the weak reference,
        // sees it destroyed in timeOut and clears itself.
        super.onDestroy();
        mRemoteView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Type 0 resumes the camera, restarts the scan line and re-arms
     * the full timeout; type 1 pauses the camera, stops the line and removes the timeout; other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ScanStateMessage msg) {
        if (msg != null) {
            if (msg.type == 0) {
                mRemoteView.onResume();
                startAnimation();

                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                    // Removing first leaves at most one pending timeout however many resume events
                    // arrive.
                    mActivityHandler.sendEmptyMessageDelayed(MESSAGE_WAIT, mTimeout);
                }


            } else if (msg.type == 1) {
                mRemoteView.onPause();
                mScanView.clearAnimation();
                if (mActivityHandler != null) {
                    mActivityHandler.removeMessages(MESSAGE_WAIT);
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: timeout removed, cancel reported, screen finished; returning
        // true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActivityHandler != null) {
                mActivityHandler.removeMessages(MESSAGE_WAIT);
            }
            callbackCancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动际页面全屏显示
     */
    public void setFullScreen() {
        // From Lollipop the layout extends under the status bar, requests dark status bar icons
        // (honoured from API 23) and tints the bar with the title colour; the content view is then
        // padded by the top of the app content rect so views are not hidden under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(getResources().getColor(R.color.maia_scancode_title_bg));
        }
        Rect rect = ScreenUtils.getAppContentRect(this);
        if (rect != null) {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            if (viewGroup != null) {
                viewGroup.setPadding(0, rect.top, 0, 0);
            }
        }

    }

    @Override
    public void onRestart() {
        // Only instrumentation; the camera restarts through the forwarded onStart and onResume
        // that follow.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
