/*
 * Activity registered with the router under its own path. Every page behavior comes from
 * BaseJsBridgeActivity. Each lifecycle override here only brackets the superclass call with NBS
 * tracing and state-monitor calls, then delegates.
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

@Route(path = "/maia_jsbridge/page/jsbridge01")
@NBSInstrumented
public final class JsBridgeActivity01 extends BaseJsBridgeActivity {
    /**
     * Public field the NBS instrumentation uses to hold this activity's trace data.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the span covers the whole of the base activity's
        // setup. The end mark follows the super call.
        NBSTraceEngine.startTracing(JsBridgeActivity01.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so key handling such as back navigation is entirely the base
        // class's.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(JsBridgeActivity01.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(JsBridgeActivity01.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The monitor is told the activity started before super.onStart runs. The matching stop
        // notice comes first in onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(JsBridgeActivity01.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(JsBridgeActivity01.class.getName());
        super.onStop();
    }
}
