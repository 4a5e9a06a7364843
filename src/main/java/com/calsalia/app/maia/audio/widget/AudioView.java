/*
 * Draws a circular progress control: a background ring, a progress arc over it that starts at the
 * top and sweeps clockwise, and a filled inner disc, with colours and stroke width read from the
 * AudioView attributes.
 */
package com.calsalia.app.maia.audio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.audio.R;
import com.calsalia.app.maia.base.util.ScreenUtils;

@SuppressLint("DrawAllocation")
public class AudioView extends View {

    private Paint mPaint;
    private float mRadius, mStrokeWidth;
    private int mProgressColor, mBackgroundColor;
    /**
     * Progress in thousandths of a full turn, stored by setProgress from a 0 to 100 value.
     */
    private int mProgress;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画空体圆
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Half the smaller side minus half the stroke keeps the ring inside the bounds, e.g. a 100
        // by 80 view with a 6 px stroke gives 40 - 3 = 37.
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) >> 1;
        mRadius -= mStrokeWidth / 2f;
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, mRadius, mPaint);
        //空体圆对应的进度，满值是1000
        int weight = 1000;
        mPaint.setColor(mProgressColor);
        // Sweep uses integer math: mProgress 500 gives 500 * 360 / 1000 = 180 degrees, and values
        // under 3 give 0.
        canvas.drawArc(new RectF(getMeasuredWidth() / 2f - mRadius, getMeasuredHeight() / 2f - mRadius, getMeasuredWidth() / 2f + mRadius, getMeasuredHeight() / 2f + mRadius), -90, mProgress * 360 / weight, false, mPaint);
        //画实心圆
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mProgressColor);
        // The disc sits 1.5 strokes inside the ring's centre line, one stroke clear of its inner
        // edge; with the numbers above its radius is 37 - 9 = 28.
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, mRadius - mStrokeWidth * 1.5f, mPaint);
        if (mProgress > 0) {
            mPaint.setStrokeWidth(mStrokeWidth * 2f / 3f);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setProgress(float progress) {
        // Multiplies by 10 and truncates, so 50f becomes 500 and 0.05f becomes 0.
        this.mProgress = (int) (progress * 10f);
        invalidate();
    }

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioView, defStyleAttr, 0);
        mBackgroundColor = a.getColor(R.styleable.AudioView_progressBackgroundColor, Color.WHITE);
        mProgressColor = a.getColor(R.styleable.AudioView_progressColor, Color.BLUE);
        mStrokeWidth = a.getDimension(R.styleable.AudioView_strokeWidth, ScreenUtils.dpToPxInt(3f));
        a.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }
}
