/*
 * Draws the adapter's items as rows around the centre line, driven by a single pixel counter,
 * totalScrollY. Row i sits on the centre when the counter equals i times itemHeight. Drags change
 * the counter directly. Flings and settling run as timer tasks scheduled one at a time, and a
 * touch-down cancels the running one. The selected index is worked out from the counter when
 * needed and is never stored.
 */
package com.calsalia.wii.lib_view.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.common.wheel.adapter.WheelAdapter;
import app.ui.common.wheel.listener.OnItemSelectedListener;
import app.ui.common.wheel.listener.WheelFlingListener;
import app.ui.common.wheel.task.FlingTask;
import app.ui.common.wheel.task.ScrollToPositionTask;
import app.ui.common.wheel.task.WheelHandler;

/**
 * Wheel picker: shows the adapter's items one row each around the centre row; a fling scrolls it
 * (FlingTask) and it then settles on a row (ScrollToPositionTask), whose index goes to the listener.
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * A WheelHandler bound to this view. getHandler returns it in place of the view's own handler,
     * and it is cleared on detach.
     */
    private final Handler handler = new WheelHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * schedule creates it lazily as a daemon thread. On detach it is cancelled and set to null.
     */
    private Timer timer;
    private TimerTask future;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final float itemHeight;
    /**
     * Scroll offset in pixels from row 0. Drags do not clamp it, so it can go below 0 or past the
     * last row; only selectedIndex clamps.
     */
    private int totalScrollY;
    private final int visibleItems = 5;
    private float lastTouchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rows are 40dp high, for example 120px at density 3. Text is 16sp, so it follows the font
        // scale.
        itemHeight = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int selectedIndex() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Picks the row nearest the counter, clamped to the adapter's range. With itemHeight 120,
        // a counter of 250 gives round(2.08) = 2, and -400 gives 0.
        return Math.max(0, Math.min(count - 1, Math.round(totalScrollY / itemHeight)));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        if (future != null) {
            future.cancel();
            future = null;
        }
    }

    private void schedule(TimerTask task) {
        // Cancelling first ensures only one task changes totalScrollY at any moment.
        cancelFuture();
        future = task;
        if (timer == null) {
            timer = new Timer(true);
        }
        // Runs the task immediately, then every 10 ms, on the timer's thread rather than the UI
        // thread.
        timer.schedule(task, 0, 10);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        // Drops everything queued on the handler so nothing reaches the detached view. The timer
        // is created again if something is scheduled later.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void scrollBy(float velocityY) {
        schedule(new FlingTask(this, velocityY));
    }

    /** Moves the wheel so the row nearest the centre sits on it. */
    public void smoothScroll(ACTION action) {
        // The offset into the current row keeps the counter's sign, because Java's remainder takes
        // the sign of the dividend.
        int offset = Math.round(totalScrollY % itemHeight);
        // Moves to the nearer row boundary and goes back when exactly halfway. With itemHeight
        // 120: 250 gives offset 10 and distance -10, 310 gives 70 and +50, -70 gives -70 and -50,
        // and 300 gives 60 and -60.
        int distance = Math.abs(offset) > itemHeight / 2 ? (int) (offset > 0 ? itemHeight - offset : -itemHeight - offset) : -offset;
        schedule(new ScrollToPositionTask(this, distance));
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            // The index is computed from the counter at call time and clamped, so it stays in
            // range even when the counter overshoots. With no items it is 0.
            onItemSelectedListener.onItemSelected(selectedIndex());
        }
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    /** The items don't wrap round: the wheel stops at the first and the last. */
    public boolean isLoop() {
        return false;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    /** The scroll is counted from the first item. */
    public int getInitPosition() {
        return 0;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of five rows, 600px at 120px rows, but resolveSize lets an exact spec,
        // or a smaller at-most spec, take precedence.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centre = getHeight() / 2f;
        float scrolled = totalScrollY / itemHeight;
        // Starts one row above the half-window and loops over eight rows, so partly visible rows
        // at both edges are drawn. With scrolled at 2.0, rows -1 to 6 are tried and row -1 is
        // skipped.
        int first = (int) Math.floor(scrolled) - visibleItems / 2 - 1;
        for (int row = first; row <= first + visibleItems + 2; row++) {
            int index = row;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centre + (row - scrolled) * itemHeight;
            // Only the row within half a row of the centre is drawn fully opaque; the others are
            // dimmed to 120.
            paint.setAlpha(Math.abs(y - centre) < itemHeight / 2 ? 255 : 120);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that the gesture detector reports as handled skip the drag handling below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down stops any running fling or settle so the finger takes over.
                cancelFuture();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up scrolls forward. Each move event's delta is truncated to
                // whole pixels.
                totalScrollY += (int) (lastTouchY - event.getY());
                lastTouchY = event.getY();
                invalidate();
                break;
            default:
                // Up, cancel and every other action settle the wheel onto the nearest row.
                smoothScroll(ACTION.DAGGLE);
                break;
        }
        return true;
    }
}
