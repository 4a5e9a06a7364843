/*
 * A handler that turns the wheel tasks' message codes into work: 1000 redraws, 2000 starts a fling
 * smooth scroll and 3000 reports the selected item. Other codes are ignored.
 */
package app.ui.common.wheel.task;

import android.os.Handler;
import android.os.Message;

import com.calsalia.wii.lib_view.wheelview.view.WheelView;

/**
 * <pre>
 *     desc  : 手动消息处理类
 * </pre>
 */
public final class WheelHandler extends Handler {
    public final WheelView wheelView;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so build it on
     * the UI thread.
     */
    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                wheelView.onItemSelected();
                break;
            default:
                break;
        }
    }
}
