package com.calsalia.wii.workbench.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calsalia.wii.workbench.bean.TodoBean;
import com.calsalia.wii.workbench.bean.TodoListBean;

import java.util.HashMap;
import java.util.List;

import app.plugin.core.ServiceLocator;
import app.ui.base.BaseNewFragment;
import app.common.util.CollectionUtil;
import app.common.util.DeviceUtil;
import app.common.util.ToastUtil;
import app.workbench.adapter.TodoAdapter;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.viewmodel.TodoViewModel;

/**
 * 工作台--待办 Fragment
 *
 */
public class TodoFragment extends BaseNewFragment<TodoViewModel> {

    @BindView(ViewIds.recycler_view)
    public RecyclerView recyclerView;

    /**
     * These four are set in initViews from the header and stay null until it has run past its
     * early return.
     */
    public TodoAdapter adapter;
    public TextView tvBacklogNum;
    public TextView tvTip;
    public View emptyView;

    public static TodoFragment newInstance() {
        Bundle args = new Bundle();
        TodoFragment fragment = new TodoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while viewModel is still null.
     */
    public void refreshData() {
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    @Override
    public Class<TodoViewModel> getViewModelClass() {
        return TodoViewModel.class;
    }

    @Override
    public void initViews() {
        // Without a bound list, the header, adapter, click handlers and observer are all skipped.
        if (recyclerView == null) {
            return;
        }
        adapter = new TodoAdapter();
        // Inflated against the list for its layout parameters but not attached; the adapter adds
        // it as a header, so it stays above the items.
        View headerView = getLayoutInflater().inflate(LayoutIds.header_workbench_todo, recyclerView, false);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        //初始化HeaderView
        tvBacklogNum = headerView.findViewById(ViewIds.tv_backlog_num);
        tvTip = headerView.findViewById(ViewIds.tv_tip);
        emptyView = headerView.findViewById(ViewIds.empty_view);

        //初始化点击事件
        tvBacklogNum.setOnClickListener(this::onMoreClick);

        //监听数据变化
        viewModel.getTodoList().observe(getViewLifecycleOwner(), this::bindTodoList);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onMoreClick(View v) {
        openTodoList();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openItemDetail(position);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_workbench_todo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so changes made on pages
        // opened from here show on return.
        refreshData();
    }

    @SuppressWarnings("unchecked")
    public void openTodoList() {
        HashMap params = new HashMap<String, String>();

        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), "exampleapp://flutter/backlog/todoList", params);
    }

    public final void bindTodoList(TodoListBean bean) {
        // A null value leaves the previous count, tip and list on screen.
        if (bean == null) {
            return;
        }
        tvBacklogNum.setText(getString(StringIds.workbench_todo_count, bean.getBacklogNum()));
        String tip = bean.getTip();
        // A null or empty tip hides the line instead of showing blank space.
        if (TextUtils.isEmpty(tip)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tip);
        }
        List<TodoBean> list = bean.getBacklogList();
        adapter.setList(list);
        // The empty view sits in the header, so it shows above an empty list whenever the list is
        // null or has no items.
        if (CollectionUtil.isNullOrEmpty(list)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    public void openItemDetail(int position) {
        // The network check comes first, so an offline tap shows the toast even for items that
        // would open nothing.
        if (!DeviceUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showToastRes(StringIds.network_error);
            return;
        }
        TodoBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        int displayType = bean.getDetailDisplayType();
        // Zero or a negative display type means the item opens nothing.
        if (displayType <= 0) {
            return;
        }

        String detailPagePath;
        // Type 2 opens the item's own url, and any other positive type, such as 1, goes to the
        // fixed message detail route.
        if (displayType == 2) {
            detailPagePath = bean.getUrl();
        } else {
            detailPagePath = "exampleapp://backlog/msgDetail";
        }

        // This can only hold for a type 2 item whose url is null or empty.
        if (TextUtils.isEmpty(detailPagePath)) {
            return;
        }

        HashMap params = new HashMap<String, String>();
        // The id is sent as text, so an id of 42 goes as "42".
        params.put("id", String.valueOf(bean.getId()));

        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), detailPagePath, params);
    }

    public void refreshIfResumed() {
        // Refreshes only while resumed; a paused fragment gets its refresh from onResume instead.
        if (isResumed()) {
            viewModel.refresh();
        }
    }

    public void refreshIfVisible() {
        // Uses the same check as refreshIfResumed, so visibility alone does not trigger a refresh.
        if (isResumed()) {
            viewModel.refresh();
        }
    }
}
