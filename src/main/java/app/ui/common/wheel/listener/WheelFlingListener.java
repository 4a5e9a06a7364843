/*
 * A gesture listener that passes each fling's vertical velocity to the wheel's scrollBy and
 * consumes the event. It ignores the horizontal velocity and both motion events.
 */
package app.ui.common.wheel.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsalia.wii.lib_view.wheelview.view.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    public final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }
}
