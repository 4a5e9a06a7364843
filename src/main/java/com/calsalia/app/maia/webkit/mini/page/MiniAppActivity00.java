/*
 * Registers a screen under the ARouter path /maia_jsbridge/page/miniapp_00 and leaves all real
 * work to BaseMiniAppActivity, wrapping each lifecycle step in NBS instrumentation calls keyed by
 * this class name. The begin and end hooks sit on either side of the super call, so each measured
 * interval covers the base class's work for that step.
 */
package com.calsalia.app.maia.webkit.mini.page;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 只有独立小程序的相关的activity才配置到这里面去
 * Activity 打开最多8层
 */
@Route(path = "/maia_jsbridge/page/miniapp_00")
@NBSInstrumented
public final class MiniAppActivity00 extends BaseMiniAppActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Tracing has to start before super.onCreate so the base class's setup falls inside the trace;
     * the end marker is placed after it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(MiniAppActivity00.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MiniAppActivity00.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MiniAppActivity00.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MiniAppActivity00.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Only a stop notice is sent, before super.onStop, with no end marker after it.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MiniAppActivity00.class.getName());
        super.onStop();
    }
}
