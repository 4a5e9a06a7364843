/*
 * Base class for stickers: a FrameLayout around one content view from onCreateContentView. It
 * hands frame, visibility, removal and callback handling to IMGStickerHelper. Touches go to
 * IMGStickerAdjustHelper first and otherwise to IMGStickerMoveHelper plus a tap and long-press
 * detector. The detector's timed events run through ViewHandler and reach subclasses through the
 * hook methods. Children draw only while the helper reports the sticker as showing.
 */
package com.calsalia.app.maia.image.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalia.app.maia.image.edit.core.sticker.IMGSticker;
import com.calsalia.app.maia.image.edit.core.sticker.IMGStickerAdjustHelper;
import com.calsalia.app.maia.image.edit.core.sticker.IMGStickerHelper;
import com.calsalia.app.maia.image.edit.core.sticker.IMGStickerMoveHelper;
import com.calsalia.app.maia.image.edit.core.sticker.IMGStickerPortrait;

import java.lang.ref.WeakReference;

/**
 * <p>贴图 View</p>
 */
public abstract class IMGStickerView extends FrameLayout implements IMGSticker {
    private static final int MESSAGE_WHAT_START_LONG_PRESS = 1001;
    private static final int MESSAGE_WHAT_STOP_LONG_PRESS = 1002;
    private static final int MESSAGE_WHAT_LONG_PRESSING = 1003;

    public View mContentView;
    private float mScale = 1;
    private IMGStickerMoveHelper mMoveHelper;
    private IMGStickerAdjustHelper mAdjustHelper;
    private IMGStickerHelper mStickerHelper;

    private boolean mIsLongPressing;
    private float mActionX;
    private float mActionY;
    /**
     * Counts downs in the current tap window. The count resets when more than the long-press
     * timeout has passed since the window's first down.
     */
    private int mDownShowing = 0;
    private long mFirstClickContentTapTime;
    private ViewHandler mViewHandler;

    public IMGStickerView(Context context) {
        this(context, null);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public IMGStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitialize(context);
    }

    /**
     * Replaces the scale rather than multiplying it, so calling addScale(1.5f) twice leaves the
     * scale at 1.5.
     */
    @Override
    public void addScale(float v) {
        setScale(v);
    }

    @Override
    public boolean dismiss() {
        return mStickerHelper.dismiss();
    }

    /**
     * While not showing, child drawing is skipped, so the content disappears but the view still
     * takes touches.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return isShowing() && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public RectF getFrame() {
        return mStickerHelper.getFrame();
    }

    @Override
    public RectF getMaxFrame() {
        return mStickerHelper.getMaxFrame();
    }

    @Override
    public float getScale() {
        return mScale;
    }

    /**
     * Recreated lazily because onTouchEvent drops the handler once a two-pointer gesture starts.
     */
    public ViewHandler getViewHandler() {
        if (mViewHandler == null) {
            mViewHandler = new ViewHandler(this);
        }
        return mViewHandler;
    }

    @Override
    public boolean isShowing() {
        return mStickerHelper.isShowing();
    }

    /**
     * Called from the constructor, so onCreateContentView runs before subclass fields are
     * initialized. The content view must exist before IMGStickerHelper, which receives it.
     */
    public void onInitialize(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        mContentView = onCreateContentView(context);
        FrameLayout.LayoutParams lp = getContentLayoutParams();
        addView(mContentView, lp);
        mAdjustHelper = new IMGStickerAdjustHelper(this);
        mStickerHelper = new IMGStickerHelper<>(this, mContentView);
        mMoveHelper = new IMGStickerMoveHelper(this);
        mViewHandler = new ViewHandler(this);
    }

    /**
     * A down on a hidden sticker shows it first. Events are intercepted only while showing and
     * when FrameLayout's default also intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }
        return isShowing() && super.onInterceptTouchEvent(ev);
    }

    public void onRemove() {
        mStickerHelper.remove();
    }

    @Override
    public void onSticker(Canvas canvas) {
        // Draws the content at its offset inside this view but without the sticker's own position
        // or scale.
        canvas.translate(mContentView.getX(), mContentView.getY());
        mContentView.draw(canvas);
    }

    @Override
    public void onStickerStrokeDismiss() {
        mStickerHelper.onStickerStrokeDismiss();
    }

    @Override
    public void onStickerStrokeShowing() {
        mStickerHelper.onStickerStrokeShowing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adjust gestures take priority. With two pointers, pending long-press messages are
        // cancelled and the handler is dropped, so getViewHandler later builds a fresh one.
        if (mAdjustHelper.onTouch(event) || mAdjustHelper.isTwoPointer()) {
            if (mViewHandler != null) {
                mViewHandler.removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                mViewHandler.removeMessages(MESSAGE_WHAT_LONG_PRESSING);
                mViewHandler = null;
            }
            return true;
        }
        boolean handle = mMoveHelper.onTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActionX = event.getRawX();
                mActionY = event.getRawY();
                // Example with a 500 ms timeout: a down at 0 opens a window with count 1, a down
                // at 300 makes the count 2, and an up at 400 fires onContentTap. A down at 700
                // would instead reset the count.
                if ((System.currentTimeMillis() - mFirstClickContentTapTime) > ViewConfiguration.getLongPressTimeout()) {
                    mDownShowing = 0;
                }
                if (mDownShowing == 0) {
                    mFirstClickContentTapTime = System.currentTimeMillis();
                }
                mDownShowing++;
                // The timer restarts on every down, so only the latest down can start a long
                // press.
                getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                getViewHandler().sendEmptyMessageDelayed(MESSAGE_WHAT_START_LONG_PRESS, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 5 raw pixels cancels a pending start. Once long-pressing, each
                // such move also posts a long-pressing update.
                if (Math.abs(event.getRawX() - mActionX) > 5 ||
                        Math.abs(event.getRawY() - mActionY) > 5) {
                    if (mIsLongPressing) {
                        getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                        getViewHandler().sendEmptyMessage(MESSAGE_WHAT_LONG_PRESSING);
                    } else {
                        getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // STOP is sent only when the flag shows that a long press actually started.
                getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                getViewHandler().removeMessages(MESSAGE_WHAT_LONG_PRESSING);
                if (mIsLongPressing) {
                    mIsLongPressing = false;
                    getViewHandler().sendEmptyMessage(MESSAGE_WHAT_STOP_LONG_PRESS);
                }
                // A cancel never counts as a tap, and the count must be exactly 2, so a third
                // quick down in the window gives no tap.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && (mDownShowing == 2) &&
                        (System.currentTimeMillis() - mFirstClickContentTapTime) < ViewConfiguration.getLongPressTimeout()) {
                    mDownShowing = 0;
                    onContentTap();
                }
                break;
        }
        return super.onTouchEvent(event) | handle;
    }

    @Override
    public void registerCallback(IMGStickerPortrait.Callback callback) {
        mStickerHelper.registerCallback(callback);
    }

    @Override
    public boolean remove() {
        return mStickerHelper.remove();
    }

    @Override
    public void setMaxFrame(RectF rect) {
        mStickerHelper.setMaxFrame(rect);
    }

    /**
     * Stores the value for getScale and applies it equally to scaleX and scaleY.
     */
    @Override
    public void setScale(float scale) {
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean show() {
        return mStickerHelper.show();
    }

    @Override
    public void unregisterCallback(IMGStickerPortrait.Callback callback) {
        mStickerHelper.unregisterCallback(callback);
    }

    private FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public abstract View onCreateContentView(Context context);

    /**
     * Subclass hooks that do nothing by default. The long-press hooks are called from ViewHandler
     * on the thread whose looper it uses.
     */
    public void onContentTap() {

    }

    public void onLongPressing() {

    }

    public void onStartLongPress() {

    }

    public void onStopLongPress() {

    }

    /**
     * Holds the sticker weakly, so queued delayed messages do not keep the view alive. A message
     * for a collected view is ignored.
     */
    public static class ViewHandler extends Handler {
        private WeakReference<IMGStickerView> reference;

        public ViewHandler(IMGStickerView stickerView) {
            this.reference = new WeakReference<>(stickerView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            IMGStickerView stickerView = reference.get();
            if (stickerView == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_WHAT_START_LONG_PRESS:
                    // This flag switches later moves into long-pressing updates and makes release
                    // send STOP.
                    stickerView.mIsLongPressing = true;
                    stickerView.onStartLongPress();
                    break;
                case MESSAGE_WHAT_STOP_LONG_PRESS:
                    stickerView.onStopLongPress();
                    break;
                case MESSAGE_WHAT_LONG_PRESSING:
                    stickerView.onLongPressing();
                    break;
            }
        }
    }
}
