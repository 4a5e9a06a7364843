/*
 * Shows a confirmation screen for logging in by QR code and submits the scanned code's info to
 * LoginViewModel when the user taps login. initData fills the title, reads the
 * SimpleQRCodeInfoBean passed under "key_qr_code_info", and subscribes to the view model's login
 * result. A true result shows a success toast and closes the screen, while back and cancel simply
 * close it. The lifecycle overrides only add tracing around the superclass calls.
 */
package com.calsalia.wii.workbench.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.ToastUtil;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.viewmodel.LoginViewModel;

@Route(path = "/qrCode/login")
@NBSInstrumented
public class QRCodeLoginActivity extends BaseActivity<LoginViewModel>
{
    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.title_line) public View titleLine;
    @BindView(ViewIds.tv_title) public TextView tvTitle;

    /**
     * Set from the launching intent in initData and passed unchanged to viewModel.login. It is
     * null if the intent carried no such extra.
     */
    public SimpleQRCodeInfoBean qrCodeInfo;

    @Override
    public int getLayoutId()
    {
        return LayoutIds.activity_qrcode_login;
    }

    @Override
    public Class<LoginViewModel> getViewModelClass()
    {
        return LoginViewModel.class;
    }

    @Override
    public void initData()
    {
        super.initData();

        showDefaultToast();
        tvTitle.setText(StringIds.qr_code_login_title);
        // INVISIBLE keeps the line's space in the layout, unlike GONE.
        titleLine.setVisibility(View.INVISIBLE);

        qrCodeInfo = getIntent().getParcelableExtra("key_qr_code_info");

        // Each value the view model emits is routed to onLoginResult, which is the only place the
        // screen reacts to a login attempt.
        viewModel.getLoginResult().observe(this, result -> onLoginResult(result));
    }

    /**
     * A false result leaves the screen open so the user can tap login again or cancel. Only
     * success shows the toast and finishes.
     */
    public final void onLoginResult(boolean success)
    {
        if (success)
        {
            ToastUtil.showToastRes(StringIds.qr_code_login_success);
            finish();
        }
    }

    @OnClick(ViewIds.back) public void onBackClick()
    {
        finish();
    }

    @OnClick(ViewIds.cancel) public void onCancelClick()
    {
        finish();
    }

    @OnClick(ViewIds.login) public void onLoginClick()
    {
        // Nothing is returned here. The outcome arrives later through the observer registered in
        // initData.
        viewModel.login(qrCodeInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
