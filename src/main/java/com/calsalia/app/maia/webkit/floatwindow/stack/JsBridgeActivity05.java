/*
 * Activity bound to its own router path, with all web-page behavior inherited from
 * BaseJsBridgeActivity. The overrides contain no logic beyond NBS instrumentation: begin marks
 * before each super call, end marks after it, and started or stopped notices sent to the
 * application state monitor.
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

@Route(path = "/maia_jsbridge/page/jsbridge05")
@NBSInstrumented
public final class JsBridgeActivity05 extends BaseJsBridgeActivity {
    /**
     * Instrumentation-owned field for this activity's trace unit.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        // Placed before super.onCreate so creation timing includes the base class's setup. The end
        // mark follows immediately after.
        NBSTraceEngine.startTracing(JsBridgeActivity05.class.getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only passes the key event on to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(JsBridgeActivity05.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(JsBridgeActivity05.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(JsBridgeActivity05.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop runs, mirroring the started notice in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(JsBridgeActivity05.class.getName());
        super.onStop();
    }
}
