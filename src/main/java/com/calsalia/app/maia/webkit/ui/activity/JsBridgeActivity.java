/*
 * Concrete JsBridge screen registered with ARouter at "/maia_jsbridge/page/jsbridge". All page
 * behaviour comes from BaseJsBridgeActivity. Each lifecycle override wraps its super call in NBS
 * tracing calls, with a begin call before super and an end call after it where both are present.
 */
package com.calsalia.app.maia.webkit.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
@Route(path = "/maia_jsbridge/page/jsbridge")
public final class JsBridgeActivity extends BaseJsBridgeActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured span covers the whole base setup:
        // page registration, layout and fragment build.
        NBSTraceEngine.startTracing(JsBridgeActivity.class.getName());
        super.onCreate(savedInstanceState);

                NBSAppInstrumentation.activityCreateEndIns();
        }

            @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes straight through to super with no extra handling.
        return super.onKeyDown(keyCode, event);
        }

            @Override
    public  void onRestart() {
                NBSAppInstrumentation.activityRestartBeginIns(JsBridgeActivity.class.getName());
        super.onRestart();
                NBSAppInstrumentation.activityRestartEndIns();
        }

            @Override
    public  void onResume() {
                NBSAppInstrumentation.activityResumeBeginIns(JsBridgeActivity.class.getName());
        super.onResume();
                NBSAppInstrumentation.activityResumeEndIns();
        }

            @Override
    public  void onStart() {
                // onStart reports to the application state monitor before super and records the
                // start end after it.
                NBSApplicationStateMonitor.getInstance().activityStarted(JsBridgeActivity.class.getName());
        super.onStart();
                NBSAppInstrumentation.activityStartEndIns();
        }

        @Override
    public  void onStop() {
                // onStop only reports the stop to the state monitor and has no matching end call.
                NBSApplicationStateMonitor.getInstance().activityStopped(JsBridgeActivity.class.getName());
        super.onStop();
        }
}
