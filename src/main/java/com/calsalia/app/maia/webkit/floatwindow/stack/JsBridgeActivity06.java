/*
 * Declares one of six interchangeable web bridge pages, registered under its own router path so
 * the stack manager can open it in a separate task and map that task's base activity back to the
 * path. All page behaviour comes from the base class. Each lifecycle override only wraps the
 * inherited call with performance monitoring hooks, with start markers before super and end
 * markers after.
 */
package com.calsalia.app.maia.webkit.floatwindow.stack;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.webkit.ui.activity.BaseJsBridgeActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * This path must match the entries in the stack manager's route and class-name tables, or the page
 * cannot be opened on its own task or recognised as the current page.
 */
@Route(path = "/maia_jsbridge/page/jsbridge06")
@NBSInstrumented
public final class JsBridgeActivity06 extends BaseJsBridgeActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(JsBridgeActivity06.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(JsBridgeActivity06.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(JsBridgeActivity06.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(JsBridgeActivity06.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(JsBridgeActivity06.class.getName());
        super.onStop();
    }
}
