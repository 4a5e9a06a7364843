/*
 * Runs the image editing page. It reads a source Uri, a save path and an ImageEditCallback from
 * the Intent and from ImageBundleContainer, and decodes the image, down-sampling it when a side
 * exceeds 1024 pixels. It turns toolbar events into IMGView calls: mode clicks toggle editing
 * modes and report doodle, mosaic, clip and text taps to the callback, and a confirmed clip
 * rebuilds the IMGView from the cropped bitmap. Done writes the result to the save path as a JPEG,
 * while cancel, back and a failed write report null through onPageClosed.
 */
package com.calsalia.app.maia.image.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.image.edit.core.IMGMode;
import com.calsalia.app.maia.image.edit.core.IMGSingleMediaScanner;
import com.calsalia.app.maia.image.edit.core.IMGText;
import com.calsalia.app.maia.image.edit.core.file.IMGAssetFileDecoder;
import com.calsalia.app.maia.image.edit.core.file.IMGDecoder;
import com.calsalia.app.maia.image.edit.core.file.IMGFileDecoder;
import com.calsalia.app.maia.image.edit.core.util.IMGEditUtils;
import com.calsalia.app.maia.image.edit.view.IMGView;
import com.calsalia.app.maia.image.store.ImageBundleContainer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑页面;
 * 1. 马赛克
 * 2. 涂鸦
 * 3. 旋转
 * 4. 裁剪
 * 5. 文本
 */
@Route(path = "/maia_image/page/edit")
@NBSInstrumented
public class IMGEditActivity extends IMGEditBaseActivity {

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;
    public NBSTraceUnit _nbs_trace;
    private Uri mImageUri;

    private String mImageSavePath;

    private ImageService.ImageEditCallback mImageCallback;

    @Override
    public Bitmap getBitmap() {
        // Returns null for a missing Uri, a scheme other than file or asset, or a failed decode,
        // so callers must handle a null bitmap.
        if (mImageUri == null || TextUtils.isEmpty(mImageUri.toString())) {
            return null;
        }

        IMGDecoder decoder = null;
        if (!TextUtils.isEmpty(mImageUri.getPath())) {
            switch (mImageUri.getScheme()) {
                case "file":
                    decoder = new IMGFileDecoder(mImageUri);
                    break;
                case "asset":
                    decoder = new IMGAssetFileDecoder(this, mImageUri);
                    break;
                default:
                    // 解码失败
                    break;
            }
        }

        if (decoder == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        decoder.decode(options);

        // Each side over its limit gives a ratio rounded to an int and passed to
        // IMGEditUtils.inSampleSize, and the larger result wins; e.g. 3000x2000 gives round(2.93)
        // = 3 for width and round(1.95) = 2 for height.
        if (options.outWidth > MAX_WIDTH) {
            float widthRatio = options.outWidth * 1.0f / MAX_WIDTH;
            options.inSampleSize = IMGEditUtils.inSampleSize(Math.round(widthRatio));
        }
        if (options.outHeight > MAX_HEIGHT) {
            float heightRatio = options.outHeight * 1.0f / MAX_HEIGHT;
            options.inSampleSize = Math.max(options.inSampleSize, IMGEditUtils.inSampleSize(Math.round(heightRatio)));
        }
        // The second pass decodes the pixels at the chosen sample size with the same decoder.
        options.inJustDecodeBounds = false;

        Bitmap decodeBitmap = decoder.decode(options);
        if (decodeBitmap == null) {
            return null;
        }

        return decodeBitmap;
    }

    /**
     * If the extras are missing, the fields stay null; getBitmap then returns null and onDoneClick
     * cancels.
     */
    @Override
    public void onCreate() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mImageUri = intent.getParcelableExtra("image_uri");
        mImageSavePath = intent.getStringExtra("image_save_path");

        mImageCallback = ImageBundleContainer.getInstance().getImageEditCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empties the shared holder; this page keeps calling back through mImageCallback, the copy
     * taken in onCreate.
     */
    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        ImageBundleContainer.getInstance().clearImageEditCallback();
    }

    @Override
    public void onModeClick(View v, IMGMode mode) {
        if (mode == IMGMode.DOODLE && mImageCallback != null) {
            LogUtils.i("点击了涂鸦");
            mImageCallback.onDoodleModeClick(v);
        }
        if (mode == IMGMode.MOSAIC && mImageCallback != null) {
            LogUtils.i("点击了马赛克");
            mImageCallback.onMosaicModeClick(v);
        }
        if (mode == IMGMode.CLIP && mImageCallback != null) {
            LogUtils.i("点击了裁剪");
            mImageCallback.onClipModeClick(v);
        }
        // Clicking the mode that is already active switches to NONE, e.g. tapping doodle while in
        // doodle leaves no mode; the callback above is notified either way.
        IMGMode tmpMode = mode;
        if (mImgView.getMode() == tmpMode) {
            tmpMode = IMGMode.NONE;
        }

        mImgView.setMode(tmpMode);
        updateModeUI();

        // 1 is the display value paired with clip mode; the clip cancel and done handlers pass 0
        // once the view has left clip mode.
        if (tmpMode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    @Override
    public void onColorChanged(int colorCode) {
        mImgView.setPenColor(colorCode);
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    @Override
    public void onTextModeClick(View v) {
        super.onTextModeClick(v);
        if (mImageCallback != null) {
            LogUtils.i("点击了添加文案");
            mImageCallback.onTextModeClick(v);
        }
    }

    @Override
    public void onUndoClick() {
        // Undo applies only to the doodle and mosaic layers; in any other mode it does nothing.
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onDoneClick() {
        // Without a save path the page closes as cancelled and onPageClosed is not called.
        if (TextUtils.isEmpty(mImageSavePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap bitmap = mImgView.saveBitmap();

        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        bitmap = markBitmap(bitmap);

        // Any existing file is deleted and missing parent directories are created before the
        // write.
        File saveFile = new File(mImageSavePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }

        if (!TextUtils.isEmpty(saveFile.getParent())) {
            File parentFile = new File(saveFile.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        FileOutputStream outputStream = null;
        boolean saved = false;
        try {
            outputStream = new FileOutputStream(saveFile);
            // JPEG at quality 100. The gallery refresh and onPageClosed still run whether or not
            // this write succeeded; onPageClosed gets a null file if it failed.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IMGSingleMediaScanner.refreshGallery(mImageSavePath);

        }

        if (mImageCallback != null) {
            mImageCallback.onPageClosed(saved ? saveFile : null);
        }

        finish();
    }

    /**
     * Applied in onDoneClick just before the JPEG write; here it returns the bitmap unchanged, so
     * an override can change what is saved.
     */
    public Bitmap markBitmap(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);

        Bitmap newBitmap = mImgView.saveBitmap();

        // Read after doClip and captured before the old view is discarded, so the replacement view
        // keeps the mode and the pen.
        IMGMode mode = mImgView.getMode();
        IMGView.Pen pen = mImgView.getPen();
        if (newBitmap != null) {
            // Replaces the view at index 0 of mRootView with a fresh IMGView holding the cropped
            // bitmap, so later edits start from the crop; if saveBitmap returned null, the old
            // view stays.
            mRootView.removeViewAt(0);

            mImgView = IMGView.newInstance(mRootView);
            mRootView.addView(mImgView, 0);

            mImgView.setImageBitmap(newBitmap);
            mImgView.setModeWithoutHoming(mode);
            mImgView.setPen(pen);
        }
    }


    @Override
    public void onCancelClick() {
        if (mImageCallback != null) {
            mImageCallback.onPageClosed(null);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a null result to the callback and then falls through to the default
        // handling, which closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mImageCallback != null) {
                mImageCallback.onPageClosed(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the span covers the base
        // class's creation work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        // The restart, resume and start overrides follow one pattern: an NBS begin call or state
        // report, the superclass call, then the end call.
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
