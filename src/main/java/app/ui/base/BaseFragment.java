/*
 * Base fragment that caches and rebinds its root view with ButterKnife, wraps lifecycle callbacks
 * with NBS tracing calls, and reports page entry and exit to analytics when a non-empty page name
 * is given and visibility changes through resume, pause or hide. If a subclass returns a
 * view-model class, onAttach obtains the view model and observes its loading flag, showing or
 * dismissing one shared LoadingDialog. Subclasses supply the layout id and may override initViews,
 * initData, getPageName and getViewModelClass, which the base calls at fixed points of the
 * lifecycle.
 */
package app.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import androidx.lifecycle.ViewModelProvider;

import app.ui.base.dialog.LoadingDialog;
import app.common.util.DeviceUtil;
import app.common.util.LogUtils2;
import app.common.util.AnalyticsUtils;

@NBSInstrumented
public abstract class BaseFragment<T extends BaseViewModel> extends Fragment {

    /**
     * Stays null unless getViewModelClass returns a class; observeLoading assigns it during
     * onAttach.
     */
    public T viewModel = null;

    /**
     * Set in onAttach by casting the context, which throws ClassCastException if the host is not a
     * FragmentActivity; showLoading and onPause read it.
     */
    public FragmentActivity activity;
    // 是否隐藏
    public boolean hidden = false;

    // loading
    public LoadingDialog loadingDialog;

    // unbinder
    public Unbinder unbinder;

    // view
    public View rootView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The observer is tied to this fragment's lifecycle and receives values only once it is
        // started, so activity is assigned before handleLoading can reach showLoading.
        observeLoading();
        activity = (FragmentActivity) context;
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Kept so onResume and onPause skip page tracking while hidden, since this method has
        // already ended or begun it.
        this.hidden = hidden;
        if (hidden) {
            endPageTrack();
        } else {
            beginPageTrack();
        }
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews runs before initData, so data setup can rely on views the subclass prepared.
        super.onActivityCreated(savedInstanceState);
        // 初始化View
        initViews();
        // 初始化数据
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onResume() {
NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
        super.onResume();
        if (!hidden) {
            beginPageTrack();
        }
NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
    }

    /**
     * 请不要手动调用
     */
    @Override
    public void onPause() {
NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
        if (!hidden) {
            endPageTrack();
        }
        if (loadingDialog != null) {
            // Dismisses only while attached and the activity is not finishing; the field is kept,
            // so a later showLoading reuses the same dialog.
            if (isAdded() && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 请不要手动调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment",container);
        // The cached view is returned again and rebound, since onDestroyView cleared the earlier
        // binding.
        if (rootView != null) {
            unbinder = ButterKnife.bind(this, rootView);
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
            return rootView;
        }

        int layoutId = getLayoutId();
        // A zero id skips inflation and leaves rootView null.
        if (0 != layoutId) {
            rootView = inflater.inflate(layoutId, container, false);
        }
        // bind view
        unbinder = ButterKnife.bind(this, rootView);
NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calsalia.wii.core.base.BaseFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind view
        if (isAdded() && unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 设置是否为浅色主题
     */
    public void setStatusBarLightMode(boolean isLight) {
        if (isAdded()) {
            FragmentActivity activity = requireActivity();
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isLight) {
                    // The light flag switches status-bar icons to dark; both branches let content
                    // draw behind the status bar. Nothing happens below API 23.
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
    }

    /**
     * 设置状态栏高度
     */
    public void applyStatusBarHeight(View statusView) {
        if (isAdded()) {
            // From API 21 the placeholder view is shown and sized to the status-bar height; on
            // older versions it is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
                layoutParams.height = DeviceUtil.getStatusBarHeight(getContext());
                statusView.setLayoutParams(layoutParams);
                LogUtils2.logInfo("================> layoutParams.height : " + layoutParams.height);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }



    /**
     * 显示loading状态
     */
    public void showLoading() {
        // Created on first use and reused while non-null; dismissLoading drops it, so the next
        // call builds a new dialog.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏loading状态
     */
    public final void dismissLoading() {
        if (null != loadingDialog) {
            // Cancelling and clearing the field means a later loading signal starts from a fresh
            // dialog.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * end Analytics-tool track
     */
    public void endPageTrack() {
        String pageName = getPageName();
        // With the default getPageName returning null, both tracking methods do nothing.
        if (!TextUtils.isEmpty(pageName)) {
            AnalyticsUtils.trackZhugeEvent(pageName);
        }
    }

    /**
     * begin Analytics-tool track
     */
    public void beginPageTrack() {
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            AnalyticsUtils.zhugeIdentify(pageName);
        }
    }

    /**
     * 获取Layout的id
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    /**
     * 初始化view
     * 请不要手动调用
     */
    public void initViews() {
    }

    /**
     * 初始化数据
     * 请不要手动调用
     */
    public void initData() {
    }

    /**
     * 获取页面统计标识
     */
    public String getPageName() {
        return null;
    }

    /**
     * 获取viewModel class
     */
    public Class<T> getViewModelClass() {
        return null;
    }

    /**
     * init viewModel
     */
    public void initViewModel() {
        // The provider is scoped to this fragment, so repeated calls return the same instance
        // while the fragment's store lives; callers must ensure getViewModelClass is non-null, as
        // observeLoading does.
        viewModel = (T) new ViewModelProvider(this).get(getViewModelClass());
    }

    public final void observeLoading() {
        if (getViewModelClass() != null) {
            initViewModel();
            viewModel.getLoading().observe(this, this::handleLoading);
        }
    }

    private void handleLoading(Boolean isLoading) {
        // Only a true value while attached shows the dialog; null, false, or a detached fragment
        // dismisses it.
        if (isLoading != null && isLoading && isAdded()) {
            showLoading();
        } else {
            dismissLoading();
        }
    }
}
