/*
 * Shows an announcement list whose header holds a total count and an empty-state view, filled from
 * the view model's list data. initViews builds the adapter and header, observes the list with the
 * view's lifecycle and then starts a refresh. Each delivered list goes through bindAnnouncements,
 * which sets the count, replaces the rows and toggles the empty view. Clicking the count opens the
 * full list by deep link, and clicking a row opens its detail and reports it read when it is
 * unread. Two of the refresh entry points act only while the fragment is resumed.
 */
package com.calsalia.wii.workbench.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calsalia.wii.workbench.bean.AnnouncementBean;
import com.calsalia.wii.workbench.bean.AnnouncementListBean;

import java.util.HashMap;
import java.util.List;

import app.plugin.core.ServiceLocator;
import app.ui.base.BaseNewFragment;
import app.common.util.CollectionUtil;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.adapter.AnnouncementAdapter;
import app.workbench.image.AnnouncementHelper;
import app.workbench.viewmodel.AnnouncementListViewModel;

/**
 * 公告
 */
public class AnnouncementFragment extends BaseNewFragment<AnnouncementListViewModel> {
    @BindView(ViewIds.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Created in initViews. countText and emptyView below live in its header, so all three stay
     * null when initViews returns early.
     */
    public AnnouncementAdapter adapter;
    public TextView countText;
    public View emptyView;

    public static AnnouncementFragment newInstance() {
        Bundle args = new Bundle();
        AnnouncementFragment fragment = new AnnouncementFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public void refreshData() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    @Override
    public Class<AnnouncementListViewModel> getViewModelClass() {
        return AnnouncementListViewModel.class;
    }

    @Override
    public void initViews() {
        if (recyclerView == null) { return; }
        adapter = new AnnouncementAdapter();
        // Inflated with the list as parent for its layout params but not attached; the adapter
        // adds it as a header.
        View header = getLayoutInflater().inflate(LayoutIds.ANNOUNCEMENT_HEADER, recyclerView, false);
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        countText = header.findViewById(ViewIds.announcementCount);
        emptyView = header.findViewById(ViewIds.announcementEmpty);
        countText.setOnClickListener(this::onMoreClick);
        viewModel.getListLiveData().observe(getViewLifecycleOwner(), this::bindAnnouncements);
        adapter.setOnItemClickListener(this::onItemClick);
        // The observer is already registered, so the result of this first load reaches
        // bindAnnouncements.
        viewModel.refresh();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ANNOUNCEMENT_FRAGMENT;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onMoreClick(View view) {
        openAnnouncementList();
    }

    public void openAnnouncementList() {
        String deepLink = "xiaodangjia://flutter/backlog/announcementList";
        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), deepLink,
                new  java.util.HashMap<>());
    }

    /**
     * Does nothing unless the fragment is resumed; refreshOnResume has the same effect.
     */
    public void refreshOnVisible() {
        if (!isResumed()) { return; }
        viewModel.refresh();
    }

    public void refreshOnResume() {
        if (isResumed()) {
            viewModel.refresh();
        }
    }
    /**
     * A null value is ignored and leaves the previous rows in place. The empty view sits inside
     * the header, so the header and its count stay visible while it shows.
     */
    public final void bindAnnouncements(AnnouncementListBean data) {
        if (data == null) { return; }
        countText.setText(getString(StringIds.announcementCountFormat, data.getTotal()));
        List<AnnouncementBean> records = data.getRecords();
        adapter.setList(records);
        boolean empty = CollectionUtil.isNullOrEmpty(records);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        openAnnouncement(position);
    }

    public void openAnnouncement(int position) {
        AnnouncementBean item = adapter.getItem(position);
        if (item == null) { return; }
        int type = item.getDetailDisplayType();
        // Zero or negative means the item has no detail page. Type 2 opens the item's own URL, and
        // stops if that is empty; any other positive type, such as 1, opens the fixed detail link.
        // Either way the item id goes along as "id".
        if (type <= 0) { return; }
        String url = type == 2
                ?   item.getUrl() : "xiaodangjia://backlog/announcementDetail";
        if (TextUtils.isEmpty(url)) { return; }
        java.util.HashMap<String, String> extra = new java.util.HashMap<>();
        extra.put("id", String.valueOf(item.getId()));
        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), url, extra);
        // Only an unread item, flag 0, is reported, with no callback; this method does not change
        // the item's own read flag.
        if (item.getIsRead() == 0) {
            AnnouncementHelper.markRead(item.getId(), null);
        }
    }

}
