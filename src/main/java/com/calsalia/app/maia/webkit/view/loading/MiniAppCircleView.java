/*
 * Draws a small filled dot in a fixed colour whose radius defaults to 3dp in pixels. Each
 * constructor ends in initPaint, which sets up the paint and puts the centre at (radius, radius)
 * so the dot touches the top-left of the view. onMeasure then reports twice the radius plus
 * padding, whatever the parent offers.
 */
package com.calsalia.app.maia.webkit.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.webkit.R;

import androidx.core.content.ContextCompat;

public class MiniAppCircleView extends View {
    private PointF mPointF;
    private Paint mProgressPaint;
    /**
     * Radius in pixels. It is also used as the stroke width, which has no effect on the dot
     * because the paint fills.
     */
    private float mRadius = ScreenUtils.dpToPx(3.0F);

    public MiniAppCircleView(Context context) {
        this(context, null);
    }

    public MiniAppCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniAppCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(ContextCompat.getColor(getContext(), R.color.maia_base_green_52B259));
        mProgressPaint.setStrokeWidth(mRadius);
        mPointF = new PointF(mRadius, mRadius);
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(mPointF.x, mPointF.y, mRadius, mProgressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: radius 9px and no padding measure as 18 by 18, replacing the size
        // super.onMeasure chose.
        int width = (int) (getPaddingLeft() + mRadius * 2 + getPaddingRight());//view的宽
        int height = (int) (getPaddingTop() + mRadius * 2 + getPaddingBottom());//view的高
        setMeasuredDimension(width, height);
    }

    /**
     * Moves the centre along with the radius so the dot stays in the corner. Nothing here calls
     * requestLayout or invalidate, so set it before the view is measured.
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
        mPointF.set(radius, radius);
    }
}
