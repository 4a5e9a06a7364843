/*
 * A TextureView that sizes itself to a caller-set width:height ratio. When no ratio is set (either
 * side zero), it takes the full measured size. Otherwise it keeps the measured width or height and
 * scales the other side to the ratio. The scaled side may come out larger than the space offered,
 * so the view covers that space rather than fitting inside it.
 */
package com.calsalia.app.maia.videokit.libvideo.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Example: a 1080x1920 space with ratio 4:3 gives 1920*4/3 = 2560, which is not below
            // 1080, so the view measures 2560x1920. Integer division truncates each scaled side.
            if (width > height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
            }
        }
    }

    /**
     * Only the proportion matters, so 4,3 and 800,600 behave alike. A zero on either side turns
     * scaling off, and a negative side throws. requestLayout makes onMeasure run again with the
     * new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }
}
