// Stand-in for the Tingyun (networkbench) APM agent, which no registry here serves. Its bytecode
// instrumentation left these calls in the code; the tracing calls do nothing, the pass-throughs make the real call.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateViewBegin(String fragment, String method, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragment, String method) {
    }

    public static void fragmentOnCreateEnd(String fragment) {
    }

    public static void fragmentStartEnd(String fragment, String method) {
    }

    public static void fragmentSessionResumeBegin(String fragment, String method) {
    }

    public static void fragmentSessionResumeEnd(String fragment, String method) {
    }

    public static void setUserVisibleHint(boolean visible, String fragment) {
    }

    public void fragmentSessionPause(String fragment, boolean visible) {
    }

    public void fragmentSessionStarted(String fragment, String method) {
    }
}
