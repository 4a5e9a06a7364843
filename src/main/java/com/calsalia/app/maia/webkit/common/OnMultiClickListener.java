/*
 * Click listener that drops repeated clicks: onMultiClick runs only when more than
 * MIN_CLICK_DELAY_TIME has passed since the last accepted click, and each click is wrapped in
 * instrumentation enter and exit calls.
 */
package com.calsalia.app.maia.webkit.common;

import android.view.View;

import com.calsalia.app.maia.base.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class OnMultiClickListener implements View.OnClickListener {
    //暴击间隔时间,单位毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long currentTime = System.currentTimeMillis();
        LogUtils.e("暴击点击");
        // With the last accepted click at 5000 ms, clicks at 5800 and 6000 are dropped and one at
        // 6001 runs; a negative gap, from a clock set back, also runs.
        if ((currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME || currentTime - mLastClickTime < 0)) {
            mLastClickTime  = currentTime;
            LogUtils.e("暴击点击生效");
            onMultiClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    public abstract void onMultiClick(View v);

}
