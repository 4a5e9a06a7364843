/*
 * Collects a handwritten signature and hands back the path of the saved image. onCreate reads a
 * callback from SignatureBundleContainer and the ext1, ext2 and watermark extras, shows the two
 * texts beside the pad and wires the buttons. The pad's OnSignedListener sets isSigned and
 * isClear, and these flags decide whether the OK and clear buttons open a SignDialog confirmation.
 * Confirming a submit starts a thread that draws the pad, together with the name and info views,
 * into a bitmap. That thread writes the bitmap as a JPEG under the app's signature folder and asks
 * the media scanner to index it. It then posts the path, or null, to the callback on the main
 * thread, while the activity finishes at once.
 */
package com.calsalia.app.maia.signaturepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calsalia.app.maia.base.biz.service.SignaturePadService;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.signaturepad.dialog.SignDialog;
import com.calsalia.app.maia.signaturepad.signatureview.SignaturePad;
import com.calsalia.app.maia.signaturepad.store.SignatureBundleContainer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@NBSInstrumented
public class SignaturePadActivity extends AppCompatActivity {
    public NBSTraceUnit _nbs_trace;
    private ImageView mIvBack;
    private SignaturePad mSignaturePad;
    private TextView mTvOK;
    private TextView mTvName;
    private TextView mTvInfo;
    private LinearLayout mExtraLayout;
    private String extraName;
    private String extraInfo;
    private String watermark;
    private TextView mTvClear;
    /**
     * Set true by onSigned and false by onClear; while false, onSureClicked shows a toast instead
     * of the submit confirmation.
     */
    private boolean isSigned;
    /**
     * Changes on the same events as isSigned; while false, onClearClicked shows a toast instead of
     * the clear confirmation.
     */
    private boolean isClear;
    /**
     * Read from SignatureBundleContainer, not from the intent; when it is null, notifyResult drops
     * the result.
     */
    private SignaturePadService.SignatureCallback callback;

    /**
     * Right-button handler of the clear dialog; the dialog is dismissed even when the pad view is
     * null.
     */
    private void clearSignature(SignDialog dialog) {
        if (null != mSignaturePad) {
            mSignaturePad.clear();
        }
        dialog.dismiss();
    }

    private void clearDialog() {
        SignDialog.Builder builder = new SignDialog.Builder(this);
        // The click handlers attached here read the listener fields only at click time, so
        // listeners set after this call still take effect; show() calls create() again before
        // showing.
        builder.create();
        // An empty title makes setTitle hide the title view.
        builder.setTitle("");
        builder.setContent("确认清空签字吗？");
        builder.setRightButtonOnClickListener("确定", this::clearSignature);
        builder.setLeftButtonOnClickListener("取消", dialog -> dialog.dismiss());
        builder.show();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSureClicked(View view) {
        if (!isSigned) {
            ToastUtils.show(this, "还未签字");
            return;
        }
        sureDialog();
    }

    private void onClearClicked(View view) {
        if (!isClear) {
            ToastUtils.show(this, "还未签字");
            return;
        }
        clearDialog();
    }

    /**
     * Must run before initView, which displays extraName and extraInfo and passes watermark to the
     * pad.
     */
    private void initExtra() {
        callback = SignatureBundleContainer.getInstance().getCallback();
        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            extraName = extraIntent.getStringExtra("ext1");
            extraInfo = extraIntent.getStringExtra("ext2");
            watermark = extraIntent.getStringExtra("watermark");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mSignaturePad = findViewById(R.id.signature_pad);
        mTvOK = findViewById(R.id.tv_ok);
        mTvClear = findViewById(R.id.tv_clear);
        mExtraLayout = findViewById(R.id.ll_extra_layout);
        mTvInfo = findViewById(R.id.tv_info);
        mTvName = findViewById(R.id.tv_name);

        // Extras that are missing or empty are shown as empty text rather than null.
        mTvName.setText(TextUtils.isEmpty(extraName) ? "" : extraName);
        mTvInfo.setText(TextUtils.isEmpty(extraInfo) ? "" : extraInfo);

        // watermark is passed as is, so it can be null when the extra is absent.
        mSignaturePad.setMarkInfo(watermark);
    }

    private void notifyResult(final String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity. The bundle should carry the ext1, ext2 and watermark keys that initExtra
     * reads.
     */
    public static void launch(Context context, Bundle extraInfo) {
        Intent intent = new Intent(context, SignaturePadActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extraInfo);
        context.startActivity(intent);
    }

    /**
     * Runs on the worker thread started by submitSignature. The rendered bitmap includes the name
     * and info text views.
     */
    private void saveSignature() {
        Bitmap bitmap = mSignaturePad.getSignatureViewBitmap(mTvName, mTvInfo);
        // Quality 100 is the highest JPEG quality; the result is the absolute file path, or null
        // on a null bitmap or a failed write.
        String result = saveImage(bitmap, 100);
        // The callback is invoked on the main thread, whatever thread the save ran on.
        MainThreadPostUtils.post(() -> notifyResult(result));
    }


    /**
     * The save runs on its own thread while the activity finishes right away, so the caller learns
     * the outcome only through the callback.
     */
    private void submitSignature(SignDialog dialog) {
        new Thread(this::saveSignature).start();
        dialog.dismiss();
        finish();
    }

    private void setListeners() {
        mIvBack.setOnClickListener(view -> onBackClicked(view));

        mTvOK.setOnClickListener(view -> onSureClicked(view));

        mTvClear.setOnClickListener(view -> onClearClicked(view));

        // onStartSigning does nothing; only completed strokes and clears change the two flags.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                isSigned = true;
                isClear = true;
            }

            @Override
            public void onClear() {
                isSigned = false;
                isClear = false;
            }
        });
    }

    /**
     * Same construction as clearDialog, but the right button leads to submitSignature.
     */
    private void sureDialog() {
        SignDialog.Builder builder = new SignDialog.Builder(this);
        builder.create();
        builder.setTitle("");
        builder.setContent("确定提交客户签字？");
        builder.setRightButtonOnClickListener("确定", this::submitSignature);
        builder.setLeftButtonOnClickListener("取消", dialog -> dialog.dismiss());
        builder.show();
    }

    /**
     * initExtra fills the fields that initView displays, and initView looks up the views that
     * setListeners attaches to, so this order is required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maia_signaturepad_activity);
        initExtra();
        initView();
        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 通知图库刷新
     *
     * @param filePath 文件路径
     */
    public void refreshGallery(final String... filePath) {
        // From SDK level 19 the whole path array goes to MediaScannerConnection with a completion
        // listener that does nothing; below that level, each path is announced with its own
        // ACTION_MEDIA_MOUNTED broadcast.
        if (Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(GlobalConfig
                    .getApplication(), filePath, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } else {
            for (String path : filePath) {
                GlobalConfig.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path))));
            }
        }
    }

    /**
     * 保存
     */
    public String saveImage(final Bitmap bitmap, final int quality) {
        // fileName is set only after the stream is flushed, so any exception before that point
        // leaves it empty.
        String fileName = "";
        if (bitmap == null) {
            return null;
        }
        String rootPath = null;
        FileOutputStream outputStream = null;
        try {
            // Builds the target path <root path>/<package name>/signature/<current millis>.jpg.
            rootPath = FileUtils.getRootPath(GlobalConfig
                    .getApplication()) + File.separator + AppUtils.getPackageName(GlobalConfig.getApplication());
            File albumDir = new File(rootPath, "signature");
            if (!albumDir.exists()) {
                albumDir.mkdirs();
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String filename = System.currentTimeMillis() + ".jpg";
            File imageFile = new File(albumDir, filename);
            outputStream = new FileOutputStream(imageFile);
            bitmap.compress(format, quality, outputStream);
            outputStream.flush();
            fileName = imageFile.getAbsolutePath();

            return fileName;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // This finally block runs on every exit, including the successful return, and the
            // gallery scan is requested only for a file that was written.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(fileName)) {
                refreshGallery(fileName);
            }
        }
        // Reached only after one of the catch blocks has run.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This override and the other lifecycle overrides below wrap the super call in tracing hooks
     * and add no other behavior.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
