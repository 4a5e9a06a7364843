/*
 * Click listener that drops rapid repeat taps: subclasses put their action in onMultiClick, which
 * onClick calls only when more than MIN_CLICK_DELAY_TIME ms have passed since the last accepted
 * click. Each instance keeps its own timestamp.
 */
package com.calsalia.app.maia.videokit;

import android.view.View;

import com.calsalia.app.maia.base.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 暴力点击防抖
 */
@NBSInstrumented
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - mLastClickTime;
        // With the last accepted click at 5000, a tap at 5800 (gap 800) is ignored and the
        // timestamp stays 5000. A tap at 6001 (gap 1001) is accepted. A negative gap, from the
        // clock moving back, is accepted so clicks are not blocked.
        if (diffTime > MIN_CLICK_DELAY_TIME || diffTime < 0) {
            mLastClickTime = currentTime;
            LogUtils.d("暴击点击生效");
            onMultiClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
