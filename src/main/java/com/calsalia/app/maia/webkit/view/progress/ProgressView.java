/*
 * Draws a circular progress ring with a percentage label in its centre. The two-argument
 * constructor reads the colours, stroke width and text size once from the CircleProgressBar
 * styleable attributes, with defaults whose dimensions are converted from dp. setProgress stores
 * the value and invalidates the view. onDraw recomputes the radius from the current measured size
 * on every pass, then draws the background circle, the progress arc and the label with one shared
 * Paint, changing its style and colour between steps.
 */
package com.calsalia.app.maia.webkit.view.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.calsalia.app.maia.webkit.R;

/**
 * 加载进度条
 */
@SuppressLint("DrawAllocation")
public class ProgressView extends View {

    /**
     * 画笔对象
     */
    private Paint mPaint;

    /**
     * 圆环背景颜色
     */
    private int mBackgroundColor;

    /**
     * 圆环进度颜色
     */
    private int mProgressColor;

    /**
     * 圆环宽度
     */
    private float mStrokeWidth;

    /**
     * 圆环半径
     */
    private float mRadius;

    /**
     * 圆环进度
     */
    private int mProgress;

    /**
     * 字体大小
     */
    private float mTextSize;

    /**
     * 字体颜色
     */
    private int mTextColor;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        // The three-argument constructor only calls super; the attributes are read here, so the
        // one-argument constructor also gets the defaults because it passes through this one with
        // null attrs.
        this(context, attrs,0);

        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        mBackgroundColor = type.getColor(R.styleable.CircleProgressBar_backgroundColor,0xFFFFFFFF);
        mProgressColor = type.getColor(R.styleable.CircleProgressBar_progressColor,0xFF0000FF);
        mStrokeWidth = type.getDimension(R.styleable.CircleProgressBar_strokeWidth,dpToPx(3));
        mTextSize = type.getDimension(R.styleable.CircleProgressBar_textSize,dpToPx(13));
        mTextColor = type.getColor(R.styleable.CircleProgressBar_textColor,0xFFFFFFFF);
        type.recycle();

        setPaint();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Multiplies by the display density; for example, 3dp at density 2.0 gives 6px.
     */
    private float dpToPx(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    private void setPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public String getText() {
        return mProgress + "%";
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        /**
         * 绘制圆环背景
         */
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The shorter side is halved with an integer shift, and half the stroke is subtracted so
        // the stroke stays inside the view. For example, a 100x80 view with a 6px stroke gives 40
        // and a radius of 37.
        float max = Math.min(getMeasuredWidth(), getMeasuredHeight()) >> 1;
        mRadius = max - mStrokeWidth / 2f;
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f,
                mRadius, mPaint);

        /**
         * 绘制圆环进度
         */
        mPaint.setColor(mProgressColor);
        // The sweep starts at -90 degrees (the top) and runs clockwise. Integer division
        // truncates, so progress 33 gives 11880 / 100 = 118 degrees, and 100 gives a full circle;
        // values outside 0 to 100 are not clamped.
        canvas.drawArc(new RectF(getMeasuredWidth() / 2f - mRadius, getMeasuredHeight() / 2f - mRadius,
                getMeasuredWidth() / 2f + mRadius, getMeasuredHeight() / 2f + mRadius), -90f, (mProgress * 360) / 100, false, mPaint);

        /**
         * 绘制字体
         */
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        // FILL is set for the text because the ring steps left the paint in STROKE style.
        mPaint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        mPaint.getTextBounds(getText(), 0, getText().length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        // Text is centred on the ring's centre using its measured bounds. For example, a 40x20
        // bounds box in a 100x80 view draws at (30, 50).
        canvas.drawText(
                getText(),
                getMeasuredWidth() / 2f - textWidth / 2f,
                getMeasuredHeight() / 2f + textHeight / 2f,
                mPaint);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The value is stored without a range check and drawn as given on the next pass.
        this.mProgress = progress;
        invalidate();
    }
}
