/*
 * Draws a custom overlay on the zxing viewfinder: a translucent mask around the framing rectangle,
 * a centred hint line below it, and an L-shaped stroke at each frame corner. Sizes are converted
 * from dp once at construction, and the four corner paths are created on the first draw and
 * reused. Each draw also advances scanOffset and schedules a redraw of the frame area, so the
 * overlay keeps repainting while a frame exists.
 */
package com.calsalia.wii.scan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

import androidx.core.content.ContextCompat;

import app.main.modules.scan.ScanColors;
import app.main.modules.scan.ScanStrings;

public class AutoScannerView extends ViewfinderView {

    /**
     * Field initializers run after the super constructor, so getContext() is already set for
     * dpToPx; at density 3, 15 dp becomes 45 px and 2 dp becomes 6 px.
     */
    public final int cornerLength = dpToPx(15);//四个角落的长度
    public final int cornerStrokeWidth = dpToPx(2);//四个角落Path宽度
    public final int textMargin = dpToPx(30);//文字提示距离底部距离
    public final Paint cornerPaint;//四个角落Paint画笔
    public final Paint textPaint;//扫码提示文字画笔
    public int scanOffset = 0;//扫描线偏移
    public final String hintText;//扫描提示文字
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//遮罩颜色
    public Path topLeftPath;
    public Path topRightPath;
    public Path bottomLeftPath;
    public Path bottomRightPath;
    public final Paint redPaint;


    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ARGB int has alpha 0x80 over black, so the mask darkens the preview without hiding
        // it.
        maskPaint.setColor(0x80000000);

        int cornerColor = ContextCompat.getColor(context, ScanColors.cornerColor);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        cornerPaint.setColor(cornerColor);

        cornerPaint.setStrokeWidth(cornerStrokeWidth);

        cornerPaint.setStyle(Paint.Style.STROKE);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dpToPx(14));
        hintText = context.getString(ScanStrings.scanHint);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 15 dp is
     * 41.25, then 41.75, which truncates to 41 px.
     */
    public final int dpToPx(int dp) {
        Resources r = getContext().getResources();
        float px = dp * r.getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    public final void initPaths() {
        topLeftPath = new Path();
        topRightPath = new Path();
        bottomLeftPath = new Path();
        bottomRightPath = new Path();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // refreshSizes updates framingRect from ViewfinderView; if it is still null, nothing is
        // drawn and no redraw is posted, so the loop only starts once some other invalidate
        // arrives with a frame.
        refreshSizes();
        Rect frame = this.framingRect;

        if (frame == null) {
            return;
        }

        int width = getWidth();

        int height = getHeight();

        //结果背景
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        // The +1 on the right and bottom keeps the mask off the frame's last column and row,
        // leaving frame.left..frame.right by frame.top..frame.bottom clear.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
        //提示文字
        canvas.drawText(hintText, (width - textPaint.measureText(hintText)) / 2, 1.0f * frame.bottom + textMargin, textPaint);
        //四个边角
        if (topLeftPath == null)
            initPaths();

        topLeftPath.reset();
        // Each corner is inset by half the stroke width so the whole stroke stays inside the
        // frame; with a 6 px stroke the lines run 3 px in from the edge.
        topLeftPath.moveTo(1.0f * frame.left + cornerLength, frame.top + cornerStrokeWidth / 2.0f);
        topLeftPath.lineTo(frame.left + cornerStrokeWidth / 2.0f, frame.top + cornerStrokeWidth / 2.0f);
        topLeftPath.lineTo(frame.left + cornerStrokeWidth / 2.0f, 1.0f * frame.top + cornerLength);
        canvas.drawPath(topLeftPath, cornerPaint);

        topRightPath.reset();
        topRightPath.moveTo(1.0f * frame.right - cornerLength, frame.top + cornerStrokeWidth / 2.0f);
        topRightPath.lineTo(frame.right - cornerStrokeWidth / 2.0f, frame.top + cornerStrokeWidth / 2.0f);
        topRightPath.lineTo(frame.right - cornerStrokeWidth / 2.0f, 1.0f * frame.top + cornerLength);
        canvas.drawPath(topRightPath, cornerPaint);

        bottomLeftPath.reset();
        bottomLeftPath.moveTo(frame.left + cornerStrokeWidth / 2.0f, 1.0f * frame.bottom - cornerLength);
        bottomLeftPath.lineTo(frame.left + cornerStrokeWidth / 2.0f, frame.bottom - cornerStrokeWidth / 2.0f);
        bottomLeftPath.lineTo(1.0f * frame.left + cornerLength, frame.bottom - cornerStrokeWidth / 2.0f);
        canvas.drawPath(bottomLeftPath, cornerPaint);

        bottomRightPath.reset();
        bottomRightPath.moveTo(1.0f * frame.right - cornerLength, frame.bottom - cornerStrokeWidth / 2.0f);
        bottomRightPath.lineTo(frame.right - cornerStrokeWidth / 2.0f, frame.bottom - cornerStrokeWidth / 2.0f);
        bottomRightPath.lineTo(frame.right - cornerStrokeWidth / 2.0f, 1.0f * frame.bottom - cornerLength);
        canvas.drawPath(bottomRightPath, cornerPaint);

        //扫描横线
        if (scanOffset > frame.bottom - frame.top - dpToPx(10)) {
            // Wraps once the offset passes the frame height minus 10 dp. For a 600 px frame at
            // density 3 the limit is 570, so 570 still grows to 576 and the next draw resets it to
            // 0.
            scanOffset = 0;
        } else {
            scanOffset = scanOffset + 6;
        }

        // Only the frame area is invalidated, roughly every 10 ms; the mask and hint text outside
        // it are not repainted by this call.
        postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
    }
}
