/*
 * Screen reached through the /home/dialog route that tells the user their login has expired or the
 * account was used on another device, and offers a single confirm button.
 * DialogActivity_ViewBinding attaches the views and the click. initData fills in the message and
 * button text. Pressing confirm logs the user out through the user service and closes the screen.
 * The lifecycle overrides only wrap the superclass calls with NBS tracing hooks.
 */
package com.calsalia.wii.home.ui.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.ui.base.BaseViewModel;
import app.common.util.AppUtil;
import app.res3.ColorRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.plugin.core.ServiceLocator;

@Route(path = "/home/dialog")
@NBSInstrumented
public class DialogActivity extends BaseActivity<BaseViewModel> {

    public NBSTraceUnit _nbs_trace;
    @BindView(IdRes.title_view)
    public TextView tvTitle;
    @BindView(IdRes.tv_message)
    public TextView tvMessage;
    @BindView(IdRes.btn_confirm)
    public Button btnConfirm;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_dialog;
    }

    @Override
    public void initData() {
        // The theme color is read from resources and passed to the base class showToast together
        // with a true flag.
        int color = AppUtil.getColor(this, ColorRes.theme_color);
        showToast(color, true);

        tvMessage.setText("用户登录状态已失效或账号在其他设备登录，请您重新登录");
        btnConfirm.setText("确定");
    }

    @OnClick(IdRes.btn_confirm)
    public void onBackClick() {
        ServiceLocator.getInstance().getUserService().logout();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measured span includes the superclass
        // creation work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Begin and end hooks bracket the superclass call so the span covers exactly that
        // lifecycle step.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {

        // The application state monitor is told about start and stop so it can follow whether the
        // app is in the foreground.
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
