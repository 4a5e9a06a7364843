package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalia.app.maia.image.edit.core.IMGMode;
import com.calsalia.app.maia.image.edit.core.IMGText;
import com.calsalia.app.maia.image.edit.core.sticker.IMGSticker;
import com.calsalia.app.maia.image.edit.core.sticker.IMGStickerPortrait;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑视图: shows the image fitted to the view, records doodle and mosaic strokes in image
 * coordinates, holds the stickers as children, and in clip mode edits a clip rectangle and a
 * rotation. saveBitmap renders all of it at the image's own size.
 */
public class IMGView extends FrameLayout implements IMGStickerPortrait.Callback {

    private static final int MOSAIC_BLOCK = 24;

    /**
     * 画笔: the doodle color and the stroke width (in image pixels).
     */
    public static class Pen {
        public int color;
        public float width;

        public Pen(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private Bitmap mImage;
    private Bitmap mMosaicImage;
    private IMGMode mMode = IMGMode.NONE;
    private Pen mPen = new Pen(Color.RED, 12f);
    private final List<Stroke> mDoodles = new ArrayList<>();
    private final List<Stroke> mMosaics = new ArrayList<>();
    private Stroke mCurrent;

    private final RectF mClip = new RectF();
    private int mRotate;
    private final RectF mClipBackup = new RectF();
    private int mRotateBackup;
    private int mClipEdge;

    private final Matrix mDisplay = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mClipPaint.setStyle(Paint.Style.STROKE);
        mClipPaint.setColor(Color.WHITE);
        mClipPaint.setStrokeWidth(3f);
    }

    public static IMGView newInstance(ViewGroup parent) {
        IMGView view = new IMGView(parent.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        mMosaicImage = null;
        mDoodles.clear();
        mMosaics.clear();
        mClip.set(0, 0, image.getWidth(), image.getHeight());
        mRotate = 0;
        invalidate();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        setModeWithoutHoming(mode);
    }

    public void setModeWithoutHoming(IMGMode mode) {
        if (mode == IMGMode.CLIP && mMode != IMGMode.CLIP) {
            mClipBackup.set(mClip);
            mRotateBackup = mRotate;
        }
        mMode = mode;
        invalidate();
    }

    public Pen getPen() {
        return new Pen(mPen.color, mPen.width);
    }

    public void setPen(Pen pen) {
        mPen = new Pen(pen.color, pen.width);
    }

    public void setPenColor(int color) {
        mPen.color = color;
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    public void addStickerText(IMGText text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.setText(text);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        sticker.registerCallback(this);
        addView(sticker, lp);
        sticker.show();
    }

    /** Clip mode: turns the image a quarter turn clockwise. */
    public void doRotate() {
        mRotate = (mRotate + 90) % 360;
        invalidate();
    }

    /** Clip mode: back to the whole image, unturned. */
    public void resetClip() {
        if (mImage != null) {
            mClip.set(0, 0, mImage.getWidth(), mImage.getHeight());
        }
        mRotate = 0;
        invalidate();
    }

    /** Leaves clip mode, dropping the changes made in it. */
    public void cancelClip() {
        mClip.set(mClipBackup);
        mRotate = mRotateBackup;
        mMode = IMGMode.NONE;
        invalidate();
    }

    /** Leaves clip mode, keeping the clip and rotation for saveBitmap. */
    public void doClip() {
        mMode = IMGMode.NONE;
        invalidate();
    }

    /**
     * The edited image at its own resolution: strokes and stickers drawn in, then clipped and
     * rotated. Null when there is no image.
     */
    public Bitmap saveBitmap() {
        if (mImage == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IMGSticker) {
                ((IMGSticker) child).dismiss();
            }
        }
        Bitmap full = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        drawContent(canvas);
        updateDisplayMatrix();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof IMGSticker)) {
                continue;
            }
            canvas.save();
            canvas.concat(mInverse);
            canvas.translate(child.getX(), child.getY());
            canvas.rotate(child.getRotation(), child.getWidth() / 2f, child.getHeight() / 2f);
            canvas.scale(child.getScaleX(), child.getScaleY(), child.getWidth() / 2f, child.getHeight() / 2f);
            ((IMGSticker) child).onSticker(canvas);
            canvas.restore();
        }
        RectF clip = new RectF(mClip);
        clip.intersect(0, 0, full.getWidth(), full.getHeight());
        int width = Math.max(1, Math.round(clip.width()));
        int height = Math.max(1, Math.round(clip.height()));
        Matrix rotate = new Matrix();
        rotate.setRotate(mRotate);
        return Bitmap.createBitmap(full, Math.round(clip.left), Math.round(clip.top),
                Math.min(width, full.getWidth() - Math.round(clip.left)),
                Math.min(height, full.getHeight() - Math.round(clip.top)), rotate, true);
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mPaint);
        if (!mMosaics.isEmpty()) {
            mStrokePaint.setShader(new BitmapShader(mosaicImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            mStrokePaint.setColor(Color.BLACK);
            for (Stroke stroke : mMosaics) {
                mStrokePaint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, mStrokePaint);
            }
            mStrokePaint.setShader(null);
        }
        for (Stroke stroke : mDoodles) {
            mStrokePaint.setColor(stroke.color);
            mStrokePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mStrokePaint);
        }
    }

    private Bitmap mosaicImage() {
        if (mMosaicImage == null) {
            int w = Math.max(1, mImage.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, mImage.getHeight() / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(mImage, w, h, false);
            mMosaicImage = Bitmap.createScaledBitmap(small, mImage.getWidth(), mImage.getHeight(), false);
        }
        return mMosaicImage;
    }

    private void updateDisplayMatrix() {
        mDisplay.reset();
        if (mImage != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() * 1f / mImage.getWidth(), getHeight() * 1f / mImage.getHeight());
            mDisplay.setScale(scale, scale);
            mDisplay.postTranslate((getWidth() - mImage.getWidth() * scale) / 2f, (getHeight() - mImage.getHeight() * scale) / 2f);
            if (mMode == IMGMode.CLIP) {
                mDisplay.postRotate(mRotate, getWidth() / 2f, getHeight() / 2f);
            }
        }
        mDisplay.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null) {
            return;
        }
        updateDisplayMatrix();
        canvas.save();
        canvas.concat(mDisplay);
        drawContent(canvas);
        if (mMode == IMGMode.CLIP) {
            canvas.drawRect(mClip, mClipPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null || (mMode != IMGMode.DOODLE && mMode != IMGMode.MOSAIC && mMode != IMGMode.CLIP)) {
            return super.onTouchEvent(event);
        }
        updateDisplayMatrix();
        float[] point = {event.getX(), event.getY()};
        mInverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mMode == IMGMode.CLIP) {
                    mClipEdge = nearestEdge(point[0], point[1]);
                } else {
                    float scale = mDisplay.mapRadius(1f);
                    mCurrent = mMode == IMGMode.DOODLE
                            ? new Stroke(mPen.color, mPen.width / scale)
                            : new Stroke(Color.BLACK, mPen.width * 3 / scale);
                    mCurrent.path.moveTo(point[0], point[1]);
                    (mMode == IMGMode.DOODLE ? mDoodles : mMosaics).add(mCurrent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == IMGMode.CLIP) {
                    moveEdge(point[0], point[1]);
                } else if (mCurrent != null) {
                    mCurrent.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private int nearestEdge(float x, float y) {
        float[] distance = {Math.abs(x - mClip.left), Math.abs(y - mClip.top), Math.abs(x - mClip.right), Math.abs(y - mClip.bottom)};
        int edge = 0;
        for (int i = 1; i < distance.length; i++) {
            if (distance[i] < distance[edge]) {
                edge = i;
            }
        }
        return edge;
    }

    private void moveEdge(float x, float y) {
        float min = MOSAIC_BLOCK;
        switch (mClipEdge) {
            case 0:
                mClip.left = Math.max(0, Math.min(x, mClip.right - min));
                break;
            case 1:
                mClip.top = Math.max(0, Math.min(y, mClip.bottom - min));
                break;
            case 2:
                mClip.right = Math.min(mImage.getWidth(), Math.max(x, mClip.left + min));
                break;
            default:
                mClip.bottom = Math.min(mImage.getHeight(), Math.max(y, mClip.top + min));
                break;
        }
    }

    @Override
    public <V extends View & IMGSticker> void onDismiss(V stickerView) {
        invalidate();
    }

    @Override
    public <V extends View & IMGSticker> void onShowing(V stickerView) {
        stickerView.bringToFront();
    }

    @Override
    public <V extends View & IMGSticker> boolean onRemove(V stickerView) {
        stickerView.unregisterCallback(this);
        removeView(stickerView);
        return true;
    }
}
