/*
 * Draws a circular progress ring: a full circle in the background color, overlaid by a
 * sweep-gradient arc that starts at the top and grows clockwise in proportion to the value given
 * to setProgress. Colors and stroke width come from the AudioView styleable attributes, and each
 * setProgress call redraws through invalidate.
 */
package com.calsalia.app.maia.ifly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.ifly.R;

public class CircleView extends View {
    private Paint mPaint;
    /**
     * Progress in tenths of a percent, 0 to 1000 for an input of 0 to 100.
     */
    private int mProgress;
    private float mRadius;

    private float mStrokeWidth;

    private int mBackgroundColor;//背景颜色
    private int mProgressColor;//进度条颜色
    /**
     * The first and last colors match, so the gradient has no seam where the sweep wraps.
     */
    private int[] arcColors = {Color.parseColor("#48E6AD"), Color.parseColor("#4BAFFF"), Color.parseColor("#48E6AD")};

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; this one reads the attributes and creates mPaint, which onDraw uses.
     */
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioView, defStyleAttr, 0);
        mBackgroundColor = a.getColor(R.styleable.AudioView_progressBackgroundColor, Color.WHITE);
        mProgressColor = a.getColor(R.styleable.AudioView_progressColor, Color.BLUE);
        mStrokeWidth = a.getDimension(R.styleable.AudioView_strokeWidth, ScreenUtils.dpToPxInt(4f));
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Half the shorter side minus half the stroke keeps the stroke inside the view, e.g.
        // 200x100 with a stroke of 8 gives 50 - 4 = 46.
        mRadius = (Math.min(getMeasuredWidth(), getMeasuredHeight()) >> 1) - (mStrokeWidth / 2f);
        canvas.drawCircle(getMeasuredWidth()/2f, getMeasuredHeight()/2f, mRadius, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredHeight() / 2, arcColors, null);
        //设置渲染
        mPaint.setShader(sweepGradient);
        // Starts at -90 degrees, the top, with the integer sweep 360 * mProgress / 1000, e.g. 500
        // gives 180; values under 3 truncate to 0.
        canvas.drawArc(new RectF(getMeasuredWidth() / 2f - mRadius, getMeasuredHeight() / 2f - mRadius, getMeasuredWidth() / 2f + mRadius, getMeasuredHeight() / 2f + mRadius),
                -90, 360 * mProgress / 1000, false, mPaint);

        // Cleared because a set shader overrides the color, and the next onDraw paints the
        // background circle with this same Paint.
        mPaint.setShader(null);
    }

    public void setProgress(float progress) {
        // Scales to tenths and truncates, e.g. 12.34 becomes 123.
        this.mProgress = (int) (progress * 10);
        invalidate();
    }

}
