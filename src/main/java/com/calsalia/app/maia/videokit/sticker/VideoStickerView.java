/*
 * Base frame for a touchable sticker: onFinishInflate adds the content view a subclass builds,
 * plus a move helper and a message handler. Each touch event goes to the move helper first, then
 * drives long-press timing and double-tap counting. The handler turns delayed messages into the
 * onStartLongPress, onLongPressing and onStopLongPress hooks. It sets mIsLongPressing, which the
 * touch code reads and clears, so both run on the thread that created the handler.
 */
package com.calsalia.app.maia.videokit.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public abstract class VideoStickerView extends FrameLayout {
    private static final int MESSAGE_WHAT_START_LONG_PRESS = 1001;
    private static final int MESSAGE_WHAT_STOP_LONG_PRESS = 1002;
    private static final int MESSAGE_WHAT_LONG_PRESSING = 1003;
    public View mContentView;
    private VideoStickerMoveHelper mMoveHelper;
    private float mActionX;
    private float mActionY;
    private boolean mIsLongPressing;
    private ViewHandler mViewHandler;
    private int mMaxHeight;
    private int mMaxWidth;

    public VideoStickerView(Context context) {
        this(context, null);
    }

    public VideoStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract View onCreateContentView(ViewGroup viewGroup);

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public ViewHandler getViewHandler() {
        if (mViewHandler == null) {
            mViewHandler = new ViewHandler(this);
        }
        return mViewHandler;
    }

    /**
     * Empty hook for subclasses, called from onTouchEvent when the second tap lifts within the
     * long-press timeout of the first down.
     */
    public void onContentTap() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(Color.TRANSPARENT);
        addView(mContentView = onCreateContentView(this));
        mMoveHelper = new VideoStickerMoveHelper(this);
        mViewHandler = new ViewHandler(this);
    }

    /**
     * 记录长按超时内的按下次数，第二次抬起时触发内容点击
     */
    private int mDownShowing = 0;
    /**
     * Time of the first down in the current tap sequence; it starts at 0, so the very first down
     * always resets the count.
     */
    private long mFirstClickContentTapTime;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The move helper sees every event first; its result is merged into the return value
        // below.
        boolean move = mMoveHelper.onTouch(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActionX = event.getRawX();
                mActionY = event.getRawY();
                // A down more than one long-press timeout after the sequence's first down starts a
                // new sequence. Example with a 500 ms timeout: downs at 0 ms and 300 ms make the
                // count 2; a down at 700 ms resets it to 0 and then 1.
                if (System.currentTimeMillis() - mFirstClickContentTapTime > ViewConfiguration.getLongPressTimeout()) {
                    mDownShowing = 0;
                }
                if (mDownShowing == 0) mFirstClickContentTapTime = System.currentTimeMillis();
                mDownShowing++;
                getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                // The earlier pending start is dropped, so only the latest down can fire
                // onStartLongPress once the timeout passes.
                getViewHandler().sendEmptyMessageDelayed(MESSAGE_WHAT_START_LONG_PRESS, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Motion beyond 5 px on either axis in raw screen coordinates cancels a pending
                // long press; once a long press has started, each such move reports onLongPressing
                // instead.
                if (Math.abs(event.getRawX() - mActionX) > 5 || Math.abs(event.getRawY() - mActionY) > 5) {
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
                // Pending messages are dropped so no long-press hook fires after the finger lifts;
                // a started long press is closed with onStopLongPress.
                getViewHandler().removeMessages(MESSAGE_WHAT_START_LONG_PRESS);
                getViewHandler().removeMessages(MESSAGE_WHAT_LONG_PRESSING);
                if (mIsLongPressing) {
                    mIsLongPressing = false;
                    getViewHandler().sendEmptyMessage(MESSAGE_WHAT_STOP_LONG_PRESS);
                }
                // Only a lift, not a cancel, counts as a tap, and the time is measured from the
                // first down: downs at 0 and 200 ms and a lift at 300 ms call onContentTap.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mDownShowing == 2 && System.currentTimeMillis() - mFirstClickContentTapTime < ViewConfiguration.getLongPressTimeout()) {
                    mDownShowing = 0;
                    onContentTap();
                }
                break;
        }

        // Non-short-circuit OR, so super.onTouchEvent always runs and the event is handled if
        // either side consumed it.
        return super.onTouchEvent(event) | move;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void onStartLongPress() {
    }

    public void onLongPressing() {
    }

    public void onStopLongPress() {
    }

    /**
     * Holds the sticker only weakly, so delayed messages do not keep it reachable; messages
     * arriving after it is collected are ignored.
     */
    public static class ViewHandler extends Handler {

        private WeakReference<VideoStickerView> reference;

        public ViewHandler(VideoStickerView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) return;
            VideoStickerView view = reference.get();
            if (view == null) return;
            switch (msg.what) {
                case MESSAGE_WHAT_START_LONG_PRESS:
                    // Set on the main thread before the callback. It is cleared only on ACTION_UP or ACTION_CANCEL.
                    view.mIsLongPressing = true;
                    view.onStartLongPress();
                    break;
                case MESSAGE_WHAT_STOP_LONG_PRESS:
                    view.onStopLongPress();
                    break;
                case MESSAGE_WHAT_LONG_PRESSING:
                    view.onLongPressing();
                    break;
            }
        }
    }
}
