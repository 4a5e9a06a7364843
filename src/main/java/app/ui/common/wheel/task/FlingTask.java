/*
 * A timer task that animates a fling one tick per run. It caps the starting speed at 2000 either
 * way and moves the wheel's total scroll by a hundredth of the speed. It then lowers the speed by
 * 20 toward zero and posts a redraw. Once the speed is 20 or less, it cancels the wheel's
 * scheduled work and posts the fling-finished message. On a non-looping wheel, reaching either end
 * snaps the scroll there and reverses it.
 */
package app.ui.common.wheel.task;

import com.calsalia.wii.lib_view.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * <pre>
 *     desc  : 滚动时间任务
 * </pre>
 */
public final class FlingTask extends TimerTask {
    
    public final WheelView wheelView;
    public final float velocity;
    public float currentVelocity ;

    public FlingTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Integer.MAX_VALUE marks a task that has not run yet; the first run replaces it.
        currentVelocity  = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if ((Math.abs(velocity) > 2000F)) {
                // For example, 3500 becomes 2000 and -2600 becomes -2000, while 1200 stays 1200.
                currentVelocity = velocity > 0.0F ? 2000F : -2000F;
            } else {
                currentVelocity = velocity;
            }
        }
        if (Math.abs(currentVelocity)  >= 0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            // 2000: fling finished
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The step is truncated to int: 2000 moves 20 and 150 moves 1. A positive speed lowers the
        // total scroll.
        int dy = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            // These bounds are the total scroll of the first and last items. For example, with
            // initPosition 2, 10 items and height 50, top is -100 and bottom is 350.
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            if ((wheelView.getTotalScrollY()  - itemHeight * 0.25) < top) {
                top = wheelView.getTotalScrollY()  + dy;
            } else if ((wheelView.getTotalScrollY() + itemHeight * 0.25) > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }
            if (wheelView.getTotalScrollY() <= top) {
                // This bounces back inward. In the same run, 40 decays to 20, so the next run ends
                // the fling.
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        // Each run moves the speed 20 toward zero, so 2000 needs 99 runs to reach 20.
        if (currentVelocity  < 0.0F) {
            currentVelocity = (currentVelocity + 20F);
        } else {
            currentVelocity = (currentVelocity - 20F);
        }
        // 1000: redraw
        wheelView.getHandler().sendEmptyMessage(1000);
    }

}
