/*
 * Shows one announcement: its title, type label, time and rich-text body with attachments. The id
 * comes from the launching intent's "id" extra and goes to the view model, whose detail LiveData
 * drives showAnnouncement. The body is rendered by the inherited showRichText into the container
 * layout, which creates the web view the first time it is used. The lifecycle overrides wrap each
 * super call in NBS tracing begin/end calls, and the view fields are filled by the generated view
 * binding.
 */
package com.calsalia.wii.workbench.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.workbench.bean.AnnouncementDetailBean;
import com.calsalia.wii.workbench.bean.AttachmentBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.viewmodel.AnnouncementDetailViewModel;

@Route(path = "/backlog/announcementDetail")
@NBSInstrumented
public class AnnouncementDetailActivity extends BaseWebRichActivity<AnnouncementDetailViewModel> {

    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.container)
    public LinearLayout container;

    @BindView(ViewIds.titleText)
    public TextView tvTitle;

    @BindView(ViewIds.titleLine)
    public View titleLine;

    @BindView(ViewIds.tvAnnouncementTitle)
    public TextView tvAnnouncementTitle;

    @BindView(ViewIds.tvAnnouncementType)
    public TextView tvAnnouncementType;

    @BindView(ViewIds.tvAnnouncementTime)
    public TextView tvAnnouncementTime;

    @BindView(ViewIds.tvAnnouncementAttachments)
    public TextView tvAnnouncementAttachments;

    @BindView(ViewIds.recyclerView)
    public RecyclerView recyclerView;

    @Override
    public Class<AnnouncementDetailViewModel> getViewModelClass() {
        return AnnouncementDetailViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.announcementDetail;
    }

    @Override
    public void initData() {
        // super.initData runs first so the base class finishes its setup before the toast, title
        // and observer below use it.
        super.initData();
        showDefaultToast();
        tvTitle.setText(StringIds.announcementDetailTitle);
        titleLine.setVisibility(View.GONE);

        // Keeps a typed reference to this activity for the lambda below.
        AnnouncementDetailActivity act = this;

        // The observer is registered before loadDetail is called, so the first result is not
        // missed. It also stops when this activity's lifecycle ends.
        viewModel.getDetailLiveData().observe(this, (AnnouncementDetailBean bean) -> {
            act.showAnnouncement(bean);
        });

        // A missing extra gives null, which is passed to loadDetail as it is.
        String id = getIntent().getStringExtra("id");
        viewModel.loadDetail(id);
    }

    @OnClick(ViewIds.back)
    public void onBackClick() {
        finish();
    }

    /**
     * A null bean, for example from a failed load, leaves the screen unchanged.
     */
    public final void showAnnouncement(AnnouncementDetailBean bean) {
        if(bean == null){
            return;
        }
        tvAnnouncementTitle.setText(bean.getTitle());
        // Wraps the type name in corner brackets. For example, a type of "Notice" shows as
        // 【Notice】.
        tvAnnouncementType.setText("【" + bean.getNoticeTypeName() + "】");
        tvAnnouncementTime.setText(bean.getShowTime());

        List<AttachmentBean> attachments = bean.getAttachments();

        // Attachments are rendered by the web view as HTML rows under the content, not through the
        // recyclerView field.
        showRichText(bean.getContent(), attachments, container);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing has to start before super.onCreate so that the whole creation is inside the
        // traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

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
