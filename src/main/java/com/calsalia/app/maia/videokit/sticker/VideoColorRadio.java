/*
 * A RadioButton drawn as a colour swatch. Its colour comes from android:color and defaults to
 * white. The button drawable and background are removed, and onDraw does not call super, so only
 * the swatch and its ring are drawn, not any text.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 文字颜色单选: a round swatch of its color (android:color), ringed while checked.
 */
public class VideoColorRadio extends RadioButton {

    private int mColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoColorRadio(Context context) {
        this(context, null);
    }

    public VideoColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.color});
        mColor = a.getColor(0, Color.WHITE);
        a.recycle();
        setButtonDrawable(null);
        setBackground(null);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Worked example: a 100x80 view gives a centre of (50, 40), a swatch radius of 24 and a
        // ring stroke of 4.8.
        float radius = Math.min(cx, cy) * 0.6f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius * 0.2f);
        mPaint.setColor(isChecked() ? Color.WHITE : Color.GRAY);
        // When checked, the ring is white at radius 33.6, outside the swatch. When unchecked, it
        // is grey at radius 24, over the swatch's edge.
        canvas.drawCircle(cx, cy, isChecked() ? radius * 1.4f : radius, mPaint);
    }
}
