/*
 * A timer task that eases the wheel's total scroll over a given distance. Each run moves a tenth
 * of what is left, at least one unit, posts a redraw and reduces what is left. It stops when one
 * unit or less is left, or when a non-looping wheel reaches its first or last item; at an end, it
 * undoes the step first. Stopping cancels the wheel's scheduled work and posts the
 * position-reached message.
 */
package app.ui.common.wheel.task;

import com.calsalia.wii.lib_view.wheelview.view.WheelView;

import java.util.TimerTask;

/**
 * <pre>
 *     desc  : 滚动到指定位置任务
 * </pre>
 */
public final class ScrollToPositionTask extends TimerTask {
    public final WheelView wheelView;
    public final int initialDistance;
    public int remaining;
    public int step;

    public ScrollToPositionTask(WheelView wheelView, int initialDistance) {
        this.wheelView = wheelView;
        this.initialDistance = initialDistance;
        // MAX_VALUE marks a task that has not started; the first run loads initialDistance.
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {

        if (this.remaining == Integer.MAX_VALUE) {
            this.remaining = this.initialDistance;
        }
        // For example, 95 left gives a step of 9, then 86 gives 8. Below 10, the tenth truncates
        // to 0, and a step of one unit toward the target is used instead.
        step = (int) ((float) this.remaining * 0.1F);
        if (step == 0) {
            step = this.remaining < 0 ? -1 : 1;
        }

        if (Math.abs(this.remaining) <= 1) {
            wheelView.cancelFuture();
            // 3000: position reached
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = (-wheelView.getInitPosition()) * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // The check is inclusive, so even landing exactly on the first or last item undoes
                // the step.
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            // 1000: redraw
            wheelView.getHandler().sendEmptyMessage(1000);
            remaining-=step;
        }
    }
}
