/*
 * Adds NBS tracing labelled with this class to each lifecycle callback, then delegates to
 * BaseFragment, so page tracking, dialog dismissal and the base tracing still run. onCreateView is
 * replaced rather than extended: it inflates the layout once and, when returning the cached root
 * view, first removes it from whatever parent still holds it.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class BaseNewFragment<T extends BaseViewModel> extends BaseFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment",container);
        // Inflates only the first time; a zero layout id leaves rootView null.
        if (rootView == null) {
            int layoutId = getLayoutId();
            if(0 != layoutId){
                rootView = inflater.inflate(layoutId, container, false);
            }
        } else {
            // The cached view may still sit in its previous container, and Android refuses to add
            // a view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // bind view
        unbinder = ButterKnife.bind(this, rootView);
NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment");
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onResume() {
NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment");
        // super runs BaseFragment.onResume, which begins page tracking unless hidden.
        super.onResume();
NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseNewFragment");
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onPause() {
NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        // super runs BaseFragment.onPause, which ends page tracking and dismisses the loading
        // dialog.
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


}
