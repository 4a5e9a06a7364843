/*
 * Adds NBS instrumentation calls around BaseFragment's lifecycle callbacks and leaves its behavior
 * unchanged. Most overrides call a begin hook before the superclass method and an end hook after
 * it, so the timed span covers just the superclass work. onPause and setUserVisibleHint report
 * only before the superclass call, and onHiddenChanged only delegates.
 */
package app.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import app.flutter.engine.ui.BaseFragment;

@NBSInstrumented
public class FlutterHostFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two names are passed: the runtime class name and a fixed class-name string. The view,
        // resume and start hooks pass the same pair to their begin and end calls.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment", container);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view is kept in rootView so the end hook runs after it is built and
        // before it is returned.
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment");
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass creation work falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // isVisible() is read before super.onPause(), so the reported visibility is the state at
        // the moment pausing begins.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.example.app.service.flutter.AppFlutterFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
