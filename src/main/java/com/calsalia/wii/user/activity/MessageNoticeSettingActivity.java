/*
 * Shows whether the app may post notifications, as an on or off switch icon, and sends the user to
 * the notification settings when the icon is tapped. BaseActivity receives the layout and the
 * AppConfigViewModel type from getLayoutId and getViewModelClass.
 * MessageNoticeSettingActivity_ViewBinding fills the view fields and routes the two clicks.
 * onResume re-reads the setting each time, so a change made on the settings screen shows up on
 * return. The lifecycle overrides wrap their super calls in NBS begin and end calls so those steps
 * are measured.
 */
package com.calsalia.wii.user.activity;

import android.content.Context;
import app.ui.ids.IdRes;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.util.NotificationUtils;
import app.ui.ids.DrawableRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.user.viewmodel.AppConfigViewModel;

/**
 * 消息提醒界面
 */
@NBSInstrumented
public class MessageNoticeSettingActivity extends BaseActivity<AppConfigViewModel> {

    public NBSTraceUnit _nbs_trace;

    /**
     * Starts the screen from the given Context with a plain Intent and passes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageNoticeSettingActivity.class));
    }

    @BindView(IdRes.tvTitle)
    public TextView tvTitle;
    @BindView(IdRes.titleLine)
    public View titleLine;
    @BindView(IdRes.ivSwitch)
    public ImageView ivSwitch;

    @Override
    public int getLayoutId() {
        return LayoutRes.messageNoticeSettingActivity;
    }

    @Override
    public Class<AppConfigViewModel> getViewModelClass() {
        return AppConfigViewModel.class;
    }

    /**
     * The base setup runs first, then this sets the title text and hides the divider under the
     * title bar.
     */
    @Override
    public void initData() {
        super.initData();
        showDefaultToast();
        tvTitle.setText(StringRes.labelMessage);
        titleLine.setVisibility(View.GONE);
    }

    /**
     * Holds the result of the most recent updateSwitchIcon call and is written only there; it
     * stays false until the first onResume.
     */
    public boolean notificationEnabled = false;

    /**
     * Asks NotificationUtils for the current permission on every call instead of trusting the
     * stored flag, so the icon follows changes made outside the app.
     */
    public final void updateSwitchIcon() {
        notificationEnabled = NotificationUtils.isNotificationEnabled(this);
        if (notificationEnabled) {
            ivSwitch.setImageResource(DrawableRes.switchOn);
        } else {
            ivSwitch.setImageResource(DrawableRes.switchOff);
        }
    }

    @OnClick
    public void onBackClick(){finish();}

    /**
     * The binding calls this when the switch icon is tapped. It changes no local state: the icon
     * is redrawn only when onResume runs after the user comes back.
     */
    @OnClick
    public void upgrade(){
        NotificationUtils.openNotificationSettings(this);
    }

    /**
     * The icon refresh sits inside the resume begin and end calls, so its time counts as part of
     * the resume.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        updateSwitchIcon();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Tracing starts before super.onCreate so that the base class's creation work falls inside the
     * trace.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Passes key events straight to the superclass and adds no handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * The stop is reported to the state monitor before super.onStop runs.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
