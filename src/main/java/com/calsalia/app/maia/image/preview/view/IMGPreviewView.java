/*
 * Draws the image through a matrix built from two parts: a base matrix that centres and fits the
 * drawable in the view, and a supplementary matrix that holds the user's zoom and pan. Gesture
 * callbacks change only the supplementary matrix, and apply() rebuilds the drawn matrix as base
 * followed by supplementary after each change. A new drawable clears the zoom and refits, while a
 * size change refits and keeps the zoom.
 */
package com.calsalia.app.maia.image.preview.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览图: fits the image to the view; pinch zooms (1x to 4x), a double tap toggles 2x, and a
 * zoomed image can be dragged. A single tap is a click.
 */
public class IMGPreviewView extends AppCompatImageView {

    /**
     * Upper bound on the supplementary scale; zoom() clamps between 1 and this.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mBase = new Matrix();
    private final Matrix mSupp = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public IMGPreviewView(Context context) {
        this(context, null);
    }

    public IMGPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed at all, returns to the fitted view; at fit, zooms to 2x around the
                // tap point.
                if (getScale() > 1f) {
                    mSupp.reset();
                    apply();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit scale there is nothing to pan, so the drag is left unhandled.
                if (getScale() <= 1f) {
                    return false;
                }
                mSupp.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
    }

    /**
     * Reads only the supplementary matrix, so 1 means fitted whatever the base scale is. zoom()
     * always scales both axes equally, which makes the X scale enough.
     */
    public float getScale() {
        float[] values = new float[9];
        mSupp.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float x, float y) {
        // Clamps the resulting scale and turns it back into a step factor. Example: at 3x a pinch
        // factor of 2 would give 6, clamped to 4, so the applied factor is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        factor = target / getScale();
        mSupp.postScale(factor, factor, x, y);
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before the field initialisers run, when mSupp is
        // still null.
        if (mSupp == null) {
            return;
        }
        mSupp.reset();
        fitBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
    }

    private void fitBase() {
        Drawable drawable = getDrawable();
        // Without a drawable, or before layout, the fit cannot be computed; onSizeChanged retries
        // once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mBase.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        mDraw.set(mBase);
        mDraw.postConcat(mSupp);
        setImageMatrix(mDraw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, asks the parent, such as a pager, not to intercept, so drags pan the image
        // instead of switching pages.
        if (getScale() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
