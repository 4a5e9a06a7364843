/*
 * Shows one message: its title and time, and either plain text or rich content rendered through
 * the base web activity. initData sets the screen title, subscribes to the view model's message
 * data and then requests the message by the "id" extra. The observer fills the views when data
 * arrives. The display type chooses the layout, and values other than the two handled ones leave
 * the containers as laid out.
 */
package com.calsalia.wii.workbench.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.workbench.bean.MessageDetailBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.viewmodel.MessageDetailViewModel;

/**
 * 消息详情
 * 通知公告   带网页功能
 * 待处理 和其他类型  不带网页功能
 */
@Route(path = "/backlog/msgDetail")
@NBSInstrumented
public class MessageDetailActivity extends BaseWebRichActivity<MessageDetailViewModel> {

    /**
     * Field for the tracing instrumentation; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.titleText)
    public TextView tvTitle;//标题
    @BindView(ViewIds.titleLine)
    public View titleLine;
    @BindView(ViewIds.tvMessageTip)
    public TextView tvMessageTip;
    @BindView(ViewIds.tvMessageTitle)
    public TextView tvMessageTitle;
    @BindView(ViewIds.tvMessageTime)
    public TextView tvMessageTime;
    @BindView(ViewIds.textContainer)
    public View textContainer;
    @BindView(ViewIds.tvMessageContent)
    public TextView tvMessgaeContent;
    /**
     * Target container into which showRichText renders rich detail content.
     */
    @BindView(ViewIds.webContainer)
    public LinearLayout webContainer;




    @Override
    public int getLayoutId() {
        return LayoutIds.activityMessageDetail;
    }

    @Override
    public Class<MessageDetailViewModel> getViewModelClass() {
        return MessageDetailViewModel.class;
    }

    @Override
    public void initData() {
        super.initData();
        showDefaultToast();

        tvTitle.setText(StringIds.messageDetailTitle);
        titleLine.setVisibility(View.GONE);

        // The observer is registered before the load, so the result goes to showMessageDetail
        // under this activity's lifecycle.
        viewModel.getMessageDetail().observe(this, this::showMessageDetail);

        // A missing extra gives null, which is passed to the view model unchanged.
        String messageId = getIntent().getStringExtra("id");
        viewModel.loadMessageDetail(messageId);

    }

    @OnClick(ViewIds.titleBack)
    public void onBackClick() {
        finish();
    }

    public final void showMessageDetail(MessageDetailBean bean) {
        // A null value leaves the screen untouched.
        if (bean == null){
            return;
        }
        // 填充消息内容
        tvMessageTitle.setText(bean.getTitle());
        tvMessageTime.setText(bean.getShowTime());
        // Type 3 shows the tip and the plain text and hides the web container; type 1 does the
        // reverse and renders the detail content into webContainer. Any other value sets only the
        // title and time.
        switch (bean.getDetailDisplayType()) {
            case 3:
                tvMessageTip.setVisibility(View.VISIBLE);
                textContainer.setVisibility(View.VISIBLE);
                webContainer.setVisibility(View.GONE);
                tvMessgaeContent.setText(bean.getMessageContent());
                break;
            case 1: {
                //通知公告 富文本
                tvMessageTip.setVisibility(View.GONE);
                textContainer.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                showRichText(bean.getDetailContent(), webContainer);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate; the other lifecycle overrides wrap their super
        // call with the agent's begin and end hooks.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes straight through to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
