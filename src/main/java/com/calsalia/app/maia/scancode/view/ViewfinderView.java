/*
 * Overlay for the scanning screen that either shows a result bitmap or animates a scan-line image
 * moving down the screen, with a label drawn near the bottom. Drawing uses a frame covering the
 * whole screen, taken from the screen pixel sizes read at construction. While no result bitmap is
 * set, each onDraw advances the line and schedules another redraw 5ms later. That loop keeps the
 * animation running until drawResultBitmap supplies a bitmap, and drawViewfinder clears the bitmap
 * to restart it. The line position lives in public static fields, so every instance shares it and
 * it outlives any single view.
 */
package com.calsalia.app.maia.scancode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.scancode.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 扫码界面 透明View
 */
@SuppressLint("DrawAllocation")
@NBSInstrumented
public final class ViewfinderView extends View {

    private static final int OPAQUE = 0xFF;

    /**
     * 动画延迟
     */
    private static final long ANIMATION_DELAY = 5L;
    /**
     * 扫描线 移动距离
     */
    private static final int SCANNER_LINE_MOVE_DISTANCE = 7;

    private final Paint paint;

    private int resultPointColor;
    private int maskColor;
    private int resultColor;

    private Bitmap resultBitmap;
    private int labelTextColor;

    /**
     * 屏幕高/宽度
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * 扫描线Bitmap
     */
    private Bitmap scannerBitmap;

    /**
     * 扫描线坐标起点 终点坐标
     */
    public static int scannerStart = 0;
    public static int scannerEnd = 0;

    /**
     * 提示文字大小及内容
     */
    private int labelTextSize;
    private String labelText;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Initialize these once for performance rather than calling them every time in onDraw().
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        // Each color falls back to the given value when the layout does not set the attribute. The
        // label text has no fallback, and when it is missing or empty no label is drawn.
        resultPointColor = typedArray.getColor(R.styleable.ViewfinderView_maia_scancode_dkResultPointColor, 0xc0ffff00);
        maskColor = typedArray.getColor(R.styleable.ViewfinderView_maia_scancode_dkMaskColor, 0x60000000);
        resultColor = typedArray.getColor(R.styleable.ViewfinderView_maia_scancode_dkResultColor, 0xb0000000);
        labelTextColor = typedArray.getColor(R.styleable.ViewfinderView_maia_scancode_dkLabelTextColor, 0x90ffffff);
        labelText = typedArray.getString(R.styleable.ViewfinderView_maia_scancode_dkLabelText);
        labelTextSize = typedArray.getDimensionPixelSize(R.styleable.ViewfinderView_maia_scancode_dkLabelTextSize, 24);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The screen sizes are read only here, so onDraw keeps using these values afterward.
        screenHeight = ScreenUtils.getScreenHeightPixels(context);
        screenWidth = ScreenUtils.getScreenWidthPixels(getContext());
    }

    /**
     * 绘制扫描线
     */
    private void drawLaserScanner(Canvas canvas, Rect frame) {
        // The bitmap is drawn with its bottom edge at scannerStart and moves 7px per frame. Once
        // scannerStart passes scannerEnd plus the line height, it is reset to a fifth of the
        // screen height without drawing. For example, with a height of 2000 and a 20px line, the
        // line starts at 400, the last frame is drawn at 1618 (at most 1620 is allowed), and the
        // next frame resets it to 400.
        int scannerLineHeight = getScannerBitmap(frame).getHeight();
        //扫描框中的扫描线的动画
        if (scannerStart <= scannerEnd + scannerLineHeight) {
            //在扫描框中滑动
            canvas.drawBitmap(getScannerBitmap(frame), 0, scannerStart - scannerLineHeight, paint);
            scannerStart += SCANNER_LINE_MOVE_DISTANCE;
            //如果扫描框的底部移动超出边框的底部  则扫描线复位
        } else {
            scannerStart = frame.top + screenHeight / 5;
        }
    }

    private void drawTextInfo(Canvas canvas, Rect frame) {
        if (TextUtils.isEmpty(labelText)) {
            return;
        }

        // A label wider than the screen is cut to the characters that fit, minus one, and an
        // ellipsis is appended. The result is stored back in labelText, so it is not cut again on
        // later frames. Any exception is logged, and labelText is left unchanged.
        if (labelText != null && labelText.length() > 0 && paint.measureText(labelText) > screenWidth) {
            int subIndex = 1;
            try {
                subIndex = paint.breakText(labelText, 0, labelText.length(), true, screenWidth, null);
                labelText = labelText.substring(0, subIndex - 1) + "...";
            } catch (Exception e) {
                LogUtils.d("截取前长度：labelText.length|" + labelText.length() + "subIndex.length|" + subIndex);
            }

        }

        paint.setColor(labelTextColor);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label is centered horizontally on the frame, with its baseline 150dp above the frame
        // bottom.
        canvas.drawText(labelText, frame.left + frame.width() / 2, frame.bottom - ScreenUtils.dpToPxInt(150), paint);
    }

    /**
     * 获取保存的扫描线图像，没有的话进行初始化
     *
     * @param frame 扫描框的大小
     * @return bitmap
     */
    private Bitmap getScannerBitmap(Rect frame) {
        // The bitmap is decoded once and scaled to the frame width while keeping its original
        // height. Later calls reuse the cached bitmap.
        if (scannerBitmap == null) {
            scannerBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_scan_code_scan);
            scannerBitmap = zoomImg(scannerBitmap, frame.right - frame.left, scannerBitmap.getHeight());
        }
        return scannerBitmap;
    }

    /**
     * 按指定宽高缩放bitmap
     *
     * @return Bitmap 缩放后的图片
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();

        // For example, a 500x20 image scaled to width 1080 gives scaleWidth 2.16 and scaleHeight
        // 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 绘制结果bitmap
     *
     * @param barcode 二维码bitmap
     */
    public void drawResultBitmap(Bitmap barcode) {
        // A non-null bitmap makes onDraw draw it at the frame origin and stop scheduling scan-line
        // redraws.
        resultBitmap = barcode;
        this.invalidate();
    }

    /**
     * 画取景框
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = new Rect(0, 0, screenWidth, screenHeight);

        // Both bounds are set on the first draw: one fifth down from the top and one fifth up from
        // the bottom. They keep those values for as long as neither bound is zero.
        if (scannerStart == 0 || scannerEnd == 0) {
            scannerStart = frame.top + screenHeight / 5;
            scannerEnd = frame.bottom - screenHeight / 5;
        }

        if (resultBitmap != null) {
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            drawTextInfo(canvas, frame);
            drawLaserScanner(canvas, frame);

            paint.setAlpha(OPAQUE);
            paint.setColor(resultPointColor);

            //只刷新扫描框的内容，其他地方不刷新
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void setLabelText(String labelText) {
        // Requests a redraw right away. A text wider than the screen is shortened on that next
        // draw.
        this.labelText = labelText;
        invalidate();
    }
}
