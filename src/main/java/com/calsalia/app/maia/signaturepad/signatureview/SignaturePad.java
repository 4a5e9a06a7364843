/*
 * Custom view that records touch strokes into an offscreen bitmap and shows that bitmap over an
 * optional tiled watermark. Each touch point goes through addPoint. The first point of a stroke
 * becomes a dot and the second a straight segment. Each later point adds a Bezier between chord
 * midpoints, which addBezier stamps with a width that shrinks as speed rises. mIsEmpty tracks
 * whether any ink exists, and setIsEmpty reports its changes through OnSignedListener.
 * getSignatureViewBitmap exports the pad plus two caller views as one image.
 */
package com.calsalia.app.maia.signaturepad.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalia.app.maia.signaturepad.signatureview.utils.Bezier;
import com.calsalia.app.maia.signaturepad.signatureview.utils.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 签字板: draws the strokes as smoothed Bezier segments whose width follows the writing speed,
 * with an optional watermark text over the pad.
 */
public class SignaturePad extends View {

    /**
     * onStartSigning fires on every ACTION_DOWN. onSigned fires when the pad goes from empty to
     * inked, and onClear when clear() empties it again.
     */
    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * Stroke widths in pixels. Each stroke starts at their mean, (3 + 9) / 2 = 6.
     */
    private static final float MIN_WIDTH = 3f;
    private static final float MAX_WIDTH = 9f;
    /**
     * Smoothed velocity is 0.9 × the new segment's velocity + 0.1 × the previous one.
     */
    private static final float VELOCITY_FILTER_WEIGHT = 0.9f;

    /**
     * Points of the current stroke only; ACTION_DOWN clears them.
     */
    private final List<TimedPoint> mPoints = new ArrayList<>();
    /**
     * Refilled through set for each segment instead of building a new curve.
     */
    private final Bezier mBezier = new Bezier();
    private final Paint mPaint = new Paint();
    private final Paint mMarkPaint = new Paint();
    /**
     * Velocity and width carry from one segment to the next within a stroke. ACTION_DOWN and
     * clear() reset them.
     */
    private float mLastVelocity;
    private float mLastWidth;
    /**
     * Created at the first ink, at the view's size at that moment. Null means no ink.
     */
    private Bitmap mSignatureBitmap;
    private Canvas mSignatureCanvas;
    private boolean mIsEmpty = true;
    private String mMarkInfo;
    private OnSignedListener mOnSignedListener;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mMarkPaint.setAntiAlias(true);
        // Black at alpha 0x33, about 20% opacity, so the watermark stays faint.
        mMarkPaint.setColor(0x33000000);
        // 14 sp converted to pixels.
        mMarkPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    /**
     * 水印文字, drawn repeatedly across the pad; null or empty draws none.
     */
    public void setMarkInfo(String markInfo) {
        mMarkInfo = markInfo;
        invalidate();
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void clear() {
        mPoints.clear();
        mLastVelocity = 0;
        mLastWidth = (MIN_WIDTH + MAX_WIDTH) / 2;
        // Dropping the bitmap erases all ink. The next stroke makes a fresh one.
        mSignatureBitmap = null;
        mSignatureCanvas = null;
        setIsEmpty(true);
        invalidate();
    }

    /**
     * The pad (white background, watermark and strokes) with the name and info views drawn
     * beneath it, as one bitmap.
     */
    public Bitmap getSignatureViewBitmap(View nameView, View infoView) {
        // createBitmap rejects a zero size, such as before layout, so each side is at least 1.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        // A null or non-visible view adds no height.
        int extraHeight = heightOf(nameView) + heightOf(infoView);
        Bitmap result = Bitmap.createBitmap(width, height + extraHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        drawMark(canvas);
        if (mSignatureBitmap != null) {
            canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        }
        // Moves the origin below the pad, and below each drawn view in turn. For example, a
        // 600-pixel pad with an 80-pixel name view and a 40-pixel info view gives a 720-pixel
        // bitmap, with the name at 600 and the info at 680.
        canvas.translate(0, height);
        for (View view : new View[] {nameView, infoView}) {
            if (heightOf(view) > 0) {
                view.draw(canvas);
                canvas.translate(0, view.getHeight());
            }
        }
        return result;
    }

    private static int heightOf(View view) {
        return view == null || view.getVisibility() != VISIBLE ? 0 : view.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture mid-stroke. ACTION_UP gives
                // control back.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPoints.clear();
                mLastVelocity = 0;
                // Each stroke starts at rest with the mean width, independent of the previous
                // stroke.
                mLastWidth = (MIN_WIDTH + MAX_WIDTH) / 2;
                addPoint(new TimedPoint().set(x, y));
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(new TimedPoint().set(x, y));
                // ACTION_UP also marks the pad inked, so a plain tap counts as signing.
                setIsEmpty(false);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(new TimedPoint().set(x, y));
                setIsEmpty(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                // Unhandled actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The watermark goes down first so the strokes cover it.
        drawMark(canvas);
        if (mSignatureBitmap != null) {
            canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        }
    }

    private void drawMark(Canvas canvas) {
        if (TextUtils.isEmpty(mMarkInfo)) {
            return;
        }
        // Horizontal step is the text width plus a gap of two text sizes, and the vertical step is
        // four text sizes. For example, at size 40 a 200-pixel text repeats every 280 pixels
        // across and 160 down.
        float textWidth = mMarkPaint.measureText(mMarkInfo) + mMarkPaint.getTextSize() * 2;
        float lineHeight = mMarkPaint.getTextSize() * 4;
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        canvas.save();
        // Rotated -30° about the centre. The loops span three widths and three heights, so the
        // tilted rows still reach every corner.
        canvas.rotate(-30, width / 2f, height / 2f);
        for (float y = -height; y < height * 2; y += lineHeight) {
            for (float x = -width; x < width * 2; x += textWidth) {
                canvas.drawText(mMarkInfo, x, y, mMarkPaint);
            }
        }
        canvas.restore();
    }

    private void setIsEmpty(boolean newValue) {
        // Only a real change notifies the listener.
        if (mIsEmpty == newValue) {
            return;
        }
        mIsEmpty = newValue;
        if (mOnSignedListener != null) {
            if (mIsEmpty) {
                mOnSignedListener.onClear();
            } else {
                mOnSignedListener.onSigned();
            }
        }
    }

    private void addPoint(TimedPoint point) {
        mPoints.add(point);
        int size = mPoints.size();
        if (size == 1) {
            drawDot(point);
        } else if (size == 2) {
            TimedPoint start = mPoints.get(0);
            // Start and end each double as the nearer control point, making a straight segment
            // from the first point to the second.
            addBezier(mBezier.set(start, start, point, point));
        } else if (size >= 3) {
            // For example, (0,0), (10,0) and (10,10) give a curve from (5,0) to (10,5) pulled by
            // (10,0). Each curve ends where the next starts, so the line has no corners.
            TimedPoint p0 = mPoints.get(size - 3);
            TimedPoint p1 = mPoints.get(size - 2);
            TimedPoint p2 = mPoints.get(size - 1);
            // The curve runs between the midpoints of the last two chords, with p1 as its pull.
            TimedPoint start = mid(p0, p1);
            TimedPoint end = mid(p1, p2);
            addBezier(mBezier.set(start, p1, p1, end));
        }
    }

    private static TimedPoint mid(TimedPoint a, TimedPoint b) {
        TimedPoint point = new TimedPoint();
        point.x = (a.x + b.x) / 2;
        point.y = (a.y + b.y) / 2;
        // Timestamps are averaged too, because addBezier takes its velocity between curve end
        // points.
        point.timestamp = (a.timestamp + b.timestamp) / 2;
        return point;
    }

    private void ensureSignatureBitmap() {
        if (mSignatureBitmap == null) {
            mSignatureBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            mSignatureCanvas = new Canvas(mSignatureBitmap);
        }
    }

    private void drawDot(TimedPoint point) {
        ensureSignatureBitmap();
        // Fill style gives a solid disc; the stroke style is restored for the curves.
        mPaint.setStyle(Paint.Style.FILL);
        // Radius is half the current width, 3 pixels at the starting width of 6.
        mSignatureCanvas.drawCircle(point.x, point.y, mLastWidth / 2, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void addBezier(Bezier curve) {
        ensureSignatureBitmap();
        float velocity = curve.endPoint.velocityFrom(curve.startPoint);
        velocity = VELOCITY_FILTER_WEIGHT * velocity + (1 - VELOCITY_FILTER_WEIGHT) * mLastVelocity;
        // width = 9 / (v + 1), floored at 3. For example, v 0 gives 9, v 0.5 gives 6, and any v ≥
        // 2 gives 3.
        float newWidth = Math.max(MAX_WIDTH / (velocity + 1), MIN_WIDTH);
        float startWidth = mLastWidth;
        float widthDelta = newWidth - startWidth;
        // One stamp per unit of curve length. A length of 12.3 gives 13 stamps at t = 0, 1/13 …
        // 12/13, while a zero-length curve stamps nothing.
        int steps = (int) Math.ceil(curve.length());
        for (int i = 0; i < steps; i++) {
            float t = (float) i / steps;
            float x = (float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x);
            float y = (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y);
            // Width runs linearly from the previous segment's end width to the new one, so the
            // thickness changes without steps.
            mPaint.setStrokeWidth(startWidth + t * widthDelta);
            mSignatureCanvas.drawPoint(x, y, mPaint);
        }
        // Kept for the next segment's smoothing and its start width.
        mLastVelocity = velocity;
        mLastWidth = newWidth;
    }
}
