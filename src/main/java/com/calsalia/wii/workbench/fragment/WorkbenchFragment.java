/*
 * Drives a workbench home screen that shows the user and current project, a looping banner,
 * attendance and task counters, and a set of tabbed child fragments. A view model supplies data
 * through LiveData streams observed in initViews, and each observer fills one part of the screen.
 * onIndexLoaded fans out into the attendance board, the tabs and the banner. Reloads come from
 * onResume, onHiddenChanged, pull-to-refresh and EventBus events; the fragment registers for
 * EventBus in initViews and unregisters in onDestroy. Clicks open routed pages through the service
 * locator, clock-in passes a runtime permission check before starting ClockInOutActivity, and
 * request codes 103 and 104 link the scanner flow to onActivityResult.
 */
package com.calsalia.wii.workbench.fragment;

import android.Manifest;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calsalia.wii.base.bean.QRCodeInfoBean;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.lib_view.CommonDialog;
import com.calsalia.wii.workbench.R2;
import com.calsalia.wii.workbench.activity.ClockInOutActivity;
import com.calsalia.wii.workbench.bean.BacklogNumBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
import com.calsalia.wii.workbench.bean.TaskStatsBean;
import com.calsalia.wii.workbench.bean.WorkAreaBean;
import com.calsalia.wii.workbench.bean.WorkbenchBannerBean;
import com.calsalia.wii.workbench.bean.WorkbenchIndexBean;
import com.calsalia.wii.workbench.bean.WorkbenchTabsInfoBean;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseFragment;
import app.common.util.AppSettingsUtils;
import app.common.util.CollectionUtil;
import app.common.util.DensityUtils2;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.workbench.res.StringIds;
import app.workbench.res.ColorResIds;
import app.workbench.res.LayoutIds;
import app.workbench.adapter.BannerAdapter;
import app.workbench.adapter.TabFragmentAdapter;
import app.workbench.viewmodel.WorkbenchHomeViewModel;
import app.plugin.core.ServiceLocator;
import app.util.QuestionnaireEntry;
import app.model.IntHolder;
import app.model.IntWrapper;
import app.model.TaskStatsEvent;
import app.callback.RequestCallback;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * 工作台
 */
@Route(path = "/workbench/workbenchFragment")
public class WorkbenchFragment extends BaseFragment<WorkbenchHomeViewModel> {

    /**
     * Views below are bound by ButterKnife from the layout given by getLayoutId; some methods
     * null-check them before use, while others such as updateShiftInfo and updateAttendanceBoard
     * use them directly.
     */
    @BindView(R2.id.mAppBarLayout)
    public AppBarLayout mAppBarLayout;
    @BindView(R2.id.mSwipeRefreshLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.viewStatus)
    public View viewStatus;
    @BindView(R2.id.iv_remind)
    public ImageView ivRemind;
    @BindView(R2.id.iv_feed_back)
    public ImageView ivFeedBack;
    @BindView(R2.id.iv_remind_dot)
    public ImageView ivRemindDot;
    /**
     * Starts empty after initBanner; its pages are supplied later by refreshData in onIndexLoaded.
     */
    @BindView(R2.id.bannerViewPager)
    public BannerViewPager<WorkbenchBannerBean, BannerAdapter.BannerViewHolder> bannerViewPager;
    @BindView(R2.id.mTabLayout)
    public TabLayout mTabLayout;
    /**
     * A classic ViewPager that initTabs pairs with mTabLayout through setupWithViewPager.
     */
    @BindView(R2.id.mViewPager)
    public ViewPager mViewPager;
    @BindView(R2.id.tv_name)
    public TextView tvName;
    @BindView(R2.id.tv_community)
    public TextView tvCommunity;
    /**
     * Shown only when the user has attendance permission; clicking it starts the clock-in flow.
     */
    @BindView(R2.id.tv_attendance_apply_c4)
    public TextView tvAttendanceApplyC4;
    @BindView(R2.id.iv_attendance_apply_arrow_c4)
    public View ivAttendanceApplyArrowC4;
    @BindView(R2.id.tv_today_task)
    public TextView tvTodayTask;
    @BindView(R2.id.tv_today_todo)
    public TextView tvTodayTodo;
    @BindView(R2.id.layout_tasks_c4)
    public View layoutTasksC4;
    @BindView(R2.id.layout_workbench_attendance_board)
    public View layoutWorkbenchAttendanceBoard;
    @BindView(R2.id.tv_workbench_attendance_board_title)
    public TextView tvWorkbenchAttendanceBoardTitle;
    @BindView(R2.id.tv_today_shift_key)
    public TextView tvTodayShiftKey;
    @BindView(R2.id.tv_today_shift_info)
    public TextView tvTodayShiftInfo;

    // 后端接口返回的轮播图数据
    public List<WorkbenchBannerBean> rotationPictures;
    /**
     * Created in initBanner even when bannerViewPager is missing, so this field is set once
     * initViews has run.
     */
    public BannerAdapter bannerAdapter;

    // 底部 TabFragment
    public TodoFragment todoFragment;
    /**
     * Each tab fragment stays null when its tab was not added for lack of permission, so every
     * refresh path null-checks it before calling it.
     */
    public ScheduleFragment scheduleFragment;
    public AnnouncementFragment announcementFragment;

    // 需要申请的权限
    public String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Override
    public Class<WorkbenchHomeViewModel> getViewModelClass() {
        return WorkbenchHomeViewModel.class;
    }

    /**
     * Runs once the views are bound. It registers for EventBus, wires the refresh and app bar
     * listeners, and attaches the LiveData observers before calling preloadData, so results from
     * that first load reach the observers. The observers use the fragment as lifecycle owner and
     * stop receiving once it is destroyed.
     */
    @Override
    public void initViews() {
        // 开始监听eventBus
        EventBus.getDefault().register(this);
        // 刷新控件
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(ColorResIds.refresh_scheme);
            // A pull only asks the view model to refresh; the spinner is switched off later
            // through getRefreshState and setRefreshing, not by this listener.
            mSwipeRefreshLayout.setOnRefreshListener(this::refreshData);
        }
        // 下拉刷新滑动冲突
        if (mAppBarLayout != null) {
            // Keeps pull-to-refresh off unless the app bar is fully expanded, so a downward swipe
            // first expands the bar.
            mAppBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        }

        // 工作台首页数据
        viewModel.getIndexData().observe(this, this::onIndexLoaded);
        viewModel.getBacklogNum().observe(this, this::updateUnreadBadge);
        viewModel.getWorkAreas().observe(this, this::updateShiftInfo);
        viewModel.getTaskStats().observe(this, this::updateTaskStats);
        viewModel.getRefreshState().observe(this, this::setRefreshing);
        // 轮播图
        initBanner();

        if (null != tvName) {
            // The user name is read once here and is not refreshed by any later load.
            tvName.setText(ServiceLocator.getInstance().getUser().getUserName());
        }
        if (null != tvCommunity) {
            // Placeholder that stays visible until updateCommunityName finds space info.
            tvCommunity.setText("--");
        }
        // 小区名称
        updateCommunityName();

        // Called last so that the observers above are already attached.
        viewModel.preloadData();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_workbench;
    }

    /**
     * 下拉刷新冲突处理
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). Offsets
        // go negative as the bar scrolls up, so a downward swipe then collapses the bar instead of
        // refreshing. The toggle is skipped while isRefreshing() is true, which leaves the enabled state
        // unchanged.
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setEnabled(verticalOffset >= 0);
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Triggered by the swipe gesture; the view model's refresh state then drives the spinner.
        viewModel.refresh();
    }

    /**
     * 初始化轮播图
     */
    public final void initBanner() {
        // The 6 dp value is used below as the indicator slider width for both the normal and the
        // checked state.
        final int margin = DensityUtils2.dp2px(getContext(), 6.0F);
        // The adapter is created before the null check, so the field is set even when the banner
        // view is absent.
        bannerAdapter = new BannerAdapter();
        if (null == bannerViewPager) {
            return;
        }
        // The banner loops, takes 800 ms per page change and autoplays every 5000 ms.
        bannerViewPager.setCanLoop(true);
        bannerViewPager.setScrollDuration(800);
        bannerViewPager.setIndicatorStyle(4);
        bannerViewPager.setIndicatorSliderGap(BannerUtils.dp2px(4.0F));
        bannerViewPager.setIndicatorSlideMode(2);
        bannerViewPager.setIndicatorHeight(DensityUtils2.dp2px(getContext(), 3.0F));
        bannerViewPager.setIndicatorSliderColor(Color.RED, Color.GREEN);
        bannerViewPager.setIndicatorSliderColor(0x80ffffff, 0xccffffff);
        bannerViewPager.setIndicatorSliderWidth(margin, margin);
        bannerViewPager.setLifecycleRegistry(getLifecycle());
        bannerViewPager.setPageMargin(0);
        bannerViewPager.setInterval(5000);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setIndicatorVisibility(0);
        bannerViewPager.setOnPageClickListener(this::onBannerClick);
        bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        // create applies all the settings above, so it has to come after them.
        bannerViewPager.create();

        bannerViewPager.setLifecycleRegistry(getLifecycle());
    }

    /**
     * 轮播图点击处理
     */
    public final void onBannerClick(int position) {
        // position indexes rotationPictures, the same list last passed to refreshData, so each
        // page maps to its own item.
        String redirectUrl = CollectionUtil.getItemAt(rotationPictures, position).getRedirectUrl();
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        // Opens the item's redirect URL through the router with no extra params; a null or empty
        // URL makes the click do nothing.
        ServiceLocator.getInstance().getRouter().openPage(getActivity(), redirectUrl, new HashMap<>());
    }

    /**
     * 首页 API 请求成功后的处理
     */
    public final void onIndexLoaded(WorkbenchIndexBean data) {
        // Called on every index load, including the repeats from onResume; a null result leaves
        // the screen as it was.
        if (data == null) {
            return;
        }
        // 更新考勤面板
        updateAttendanceBoard();
        // 初始化 Tabs
        initTabs(data.getWorkBenchDto());
        // 初始化 Banner 数据
        rotationPictures = data.getRotationPictureDtos();
        // rotationPictures is assigned before refreshData, so onBannerClick positions line up with
        // the pages shown.
        bannerViewPager.refreshData(rotationPictures);
        QuestionnaireEntry.bind(ivFeedBack);
    }

    /**
     * 更新已读未读数量
     */
    public final void updateUnreadBadge(BacklogNumBean data) {
        if (data == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the dot's space, so the toolbar icons do not shift. For
        // example, a toReadNum of 0 hides the dot and 3 shows it.
        ivRemindDot.setVisibility(data.getToReadNum() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 更新班次信息
     */
    public final void updateShiftInfo(List<WorkAreaBean> data) {
        // A null or empty list shows the no-shift title and a single dash. Otherwise the view
        // model formats the whole list into one string for the info line.
        if (data == null || data.isEmpty()) {
            tvTodayShiftKey.setText(getString(StringIds.workbench_today_no_work_shift_tells));
            tvTodayShiftInfo.setText("-");
            return;
        }
        String shiftInfo = viewModel.formatShiftInfo(data);
        tvTodayShiftKey.setText(getString(StringIds.workbench_today_shift_title));
        tvTodayShiftInfo.setText(shiftInfo);
    }

    /**
     * 更新任务指标数据
     */
    public final void updateTaskStats(TaskStatsBean data) {
        if (data == null) {
            return;
        }
        // Both counts are shown as plain integers; for example, 5 pending orders display as "5".
        tvTodayTask.setText(String.valueOf(data.getPendingOrderNum()));
        tvTodayTodo.setText(String.valueOf(data.getTofinishNum()));
    }

    /**
     * 更新刷新状态
     */
    public final void setRefreshing(Boolean data) {
        // The guard stops a null Boolean from being unboxed by setRefreshing.
        if (data == null) {
            return;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(data);
        }
    }

    /**
     * 启动扫一扫
     */
    @OnClick(R2.id.iv_feed_back)
    public void onScanClick() {
        // Request code 103 is matched in onActivityResult, which reads the scan result.
        ServiceLocator.getInstance().getScanner().scanFromFragment(this, 103);
    }

    /**
     * 跳转已读/未读列表
     */
    @OnClick(R2.id.iv_remind)
    public void goToUnreadList() {
        // Opens the read-list page with an empty parameter map.
        ServiceLocator.getInstance().getRouter().openPage(getActivity(), "xiaodangjia://flutter/backlog/readList", new HashMap<>());
    }

    /**
     * 选择小区 / 公司 / 组织
     */
    @OnClick(R2.id.tv_community)
    public void goToProjectList() {
        // The current project's name and id are passed when space info is loaded; otherwise the
        // page opens with an empty map under request code 102.
        Map<String, Object> params = new HashMap<>();
        SpaceInfoBean spaceInfoBean = viewModel.getSpaceInfo();
        if (spaceInfoBean != null) {
            params.put("projectName", spaceInfoBean.getName());
            params.put("projectId", spaceInfoBean.getSpaceId());
        }
        ServiceLocator.getInstance().getRouter().navigateForResult(this, "xiaodangjia://flutter/ebl/projectList", params, 102);
    }

    /**
     * 考勤申请
     */
    @OnClick(R2.id.layout_workbench_attendance_board)
    public void goToAttendanceList() {
        // Sends the same project id and name as the project list, but opens the page without
        // waiting for a result.
        Map<String, Object> params = new HashMap<>();
        SpaceInfoBean spaceInfoBean = viewModel.getSpaceInfo();
        if (spaceInfoBean != null) {
            params.put("projectId", spaceInfoBean.getSpaceId());
            params.put("projectName", spaceInfoBean.getName());
        }
        ServiceLocator.getInstance().getRouter().openPage(getActivity(), "xiaodangjia://flutter/attendance/apply", params);
    }


    /**
     * 智能考勤跳转
     */
    @OnClick(R2.id.tv_attendance_apply_c4)
    public void goToClockIn() {
        // Without attendance permission the click does nothing. With it, requestClockIn validates
        // the parameters before any permission prompt.
        if (viewModel.hasAttendancePermission()) {
            requestClockIn();
        }
    }

    /**
     * 工作小组-今日任务
     */
    @OnClick(R2.id.layout_work_task_item_today_task)
    public void goToWorkListTodayTask() {
        // Marks the list as today's (isToday 1) with localStatus 3 and labelKey report_order. It
        // differs from the next handler only in those last two values.
        Map<String, Object> params = new HashMap<>();
        SpaceInfoBean spaceInfoBean = viewModel.getSpaceInfo();
        if (spaceInfoBean != null) {
            params.put("projectId", spaceInfoBean.getSpaceId());
            params.put("projectName", spaceInfoBean.getName());
        }
        params.put("isToday", 1);
        params.put("localStatus", 3);
        params.put("labelKey", "report_order");
        ServiceLocator.getInstance().getRouter().openPage(getActivity(), "xiaodangjia://flutter/workOrder/list", params);
    }

    /**
     * Opens the same work order list as goToWorkListTodayTask, but with localStatus 1 and labelKey
     * task_order.
     */
    @OnClick(R2.id.layout_work_task_item_today_todo)
    public void goToWorkListTodayTodoTask() {
        Map<String, Object> params = new HashMap<>();
        SpaceInfoBean spaceInfoBean = viewModel.getSpaceInfo();
        if (spaceInfoBean != null) {
            params.put("projectId", spaceInfoBean.getSpaceId());
            params.put("projectName", spaceInfoBean.getName());
        }
        params.put("isToday", 1);
        params.put("localStatus", 1);
        params.put("labelKey", "task_order");
        ServiceLocator.getInstance().getRouter().openPage(getActivity(), "xiaodangjia://flutter/workOrder/list", params);
    }

    /**
     * 工作小组-累计任务
     */
    @OnClick(R2.id.layout_work_task_item_cumulative_task)
    public void goToWorkListCumulativeTask() {
        SpaceInfoBean spaceInfoBean = viewModel.getSpaceInfo();
        // Unlike the other handlers, this one will not navigate without space info and asks the
        // user to retry instead.
        if (spaceInfoBean == null) {
            ToastUtil.showToast("数据加载中，请稍后重试");
            return;
        }
        // The project name is passed through Uri.encode, so spaces or ampersands in it cannot
        // split the query string; the space id is appended as is.
        String url = ServiceLocator.getInstance().getShellService().getDeviceId() + "/customer-order/create-or-edit-report?projectId=" + spaceInfoBean.getSpaceId() + "&projectName=" + Uri.encode(spaceInfoBean.getName());
        ServiceLocator.getInstance().getRouter().openUrl(getActivity(), url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Show and hide transactions do not call onResume, so
        // onHiddenChanged reloads as well.
        viewModel.loadWorkbenchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner helper turns the raw result into a string; when it yields null the flow
        // stops.
        if (requestCode == 103) {
            final String qrCodeData = ServiceLocator.getInstance().getScanner().parseScanResult(requestCode, resultCode, data);
            LogUtils2.i("qr code ====> " + qrCodeData);
            if (qrCodeData == null) {
                return;
            }
            // A recognised QR code is reduced to an id and looked up remotely. Any other content
            // opens the scanner's own screen under request code 104.
            if (ServiceLocator.getInstance().getScanner().isQRCode(qrCodeData)) {
                String id = ServiceLocator.getInstance().getScanner().parseQRCode(qrCodeData);
                ServiceLocator.getInstance().getScanner().requestQRCodeInfo(this, id, new RequestCallback<QRCodeInfoBean>() {
                    @Override
                    public void onSuccess(QRCodeInfoBean data) {
                        if (data == null) {
                            return;
                        }
                        String jumpAddress = data.getXdjJumpAddress();
                        if (TextUtils.isEmpty(jumpAddress)) {
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        // Addresses containing "flutter" get only a business id, and only when
                        // they also contain confirmAccessCard. All other addresses receive a
                        // simplified QR bean under key_qr_code_info.
                        if (jumpAddress.contains("flutter")) {
                            if (jumpAddress.contains("confirmAccessCard")) {
                                params.put("id", data.getBusinessId());
                            }
                        } else {
                            params.put("key_qr_code_info", SimpleQRCodeInfoBean.from(data));
                        }
                        ServiceLocator.getInstance().getRouter().navigate(getActivity(), jumpAddress, params);
                    }

                    // A failed lookup shows a toast with the error, or a generic message when it is empty.
                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(TextUtils.isEmpty(error) ? "请求失败，请稍后重试" : error);
                    }
                });
            } else {
                startActivityForResult(ServiceLocator.getInstance().getScanner().createScanIntent(getContext()), 104);
            }
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the request-104 screen reopens the scanner, so the user goes back
            // to scanning; any other result ends the flow.
            onScanClick();
        }
    }

    /**
     * 底部 Tab 初始化
     */
    public final void initTabs(WorkbenchTabsInfoBean data) {
        // Does nothing when the tab data or the pager is missing.
        if (data == null) {
            return;
        }
        if (null == mViewPager) {
            return;
        }
        // The adapter null check builds the tabs only once per view. Later index loads only
        // refresh the children that exist, so the tab set does not follow later permission
        // changes.
        if (mViewPager.getAdapter() == null) {
            TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
            List<String> titles = new ArrayList<>();
            if (data.isPendingExecutePermission()) {
                String tabTitle = getString(StringIds.workbench_tab_todo);
                todoFragment = TodoFragment.newInstance();
                tabFragmentAdapter.addFragment(todoFragment, tabTitle);
                titles.add(tabTitle);
            }
            // 项目日程
            String tabTitle = getString(StringIds.workbench_tab_schedule);
            if (viewModel.hasAttendancePermission()) {
                scheduleFragment = ScheduleFragment.newInstance();
                tabFragmentAdapter.addFragment(scheduleFragment, tabTitle);
                titles.add(tabTitle);
            }
            if (data.isNoticePermission()) {
                tabTitle = getString(StringIds.workbench_tab_announcement);
                announcementFragment = AnnouncementFragment.newInstance();
                tabFragmentAdapter.addFragment(announcementFragment, tabTitle);
                titles.add(tabTitle);
            }
            // Setting the offscreen limit to the tab count keeps every child alive, so the refresh
            // calls in the else branch reach them. ViewPager raises values below 1 to 1, which
            // covers the zero-tab case.
            mViewPager.setOffscreenPageLimit(titles.size());
            mViewPager.setAdapter(tabFragmentAdapter);
            // setupWithViewPager creates the tabs from the adapter, so it must come before the
            // getTabAt loop below.
            mTabLayout.setupWithViewPager(mViewPager);

            // 在绑定到 ViewPager 之后设置 OnTabSelectedListener
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabStyle(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabStyle(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // 自定义Tabs
            for (int i = 0; i < titles.size(); i++) {
                // getTabAt(i) assumes the adapter produced one tab per title.
                mTabLayout.getTabAt(i).setCustomView(createTabTextView(titles.get(i)));
            }
            // 设置Tabs样式
            updateTabStyle(mTabLayout.getTabAt(0), true);
        } else {
            if (todoFragment != null) {
                todoFragment.refreshData();
            }
            if (scheduleFragment != null) {
                scheduleFragment.refreshSchedule();
            }
            if (announcementFragment != null) {
                announcementFragment.refreshData();
            }
        }
    }

    /**
     * 创建自定义Tab View
     */
    public final TextView createTabTextView(String title) {
        // Each tab is 66 dp wide and fills the height (-1 is MATCH_PARENT). It uses the same
        // normal typeface, colour and 16 dp size as the unselected branch of updateTabStyle, so
        // deselecting a tab restores its first look.
        TextView textView = new TextView(getActivity());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtils2.dp2px(getActivity(), 66.0F), -1);
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextColor(getColor(ColorResIds.tab_text_normal));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * 设置Tabs样式（点击、非点击）
     *
     * @param tab     当前Tab
     * @param checked 当前是否被点击
     */
    public final void updateTabStyle(TabLayout.Tab tab, boolean checked) {
        // A selected tab becomes bold, switches to the selected colour and grows to 18 dp; an
        // unselected one goes back to 16 dp normal text. Custom views that are not TextViews are
        // left alone.
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        if (customView instanceof TextView) {
            TextView textView = (TextView) customView;
            if (checked) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(getColor(ColorResIds.tab_text_selected));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(getColor(ColorResIds.tab_text_normal));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            }
        }
    }

    /**
     * 更新考勤相关面板
     */
    public final void updateAttendanceBoard() {
        // Attendance permission decides whether the board is shown. With permission it also starts
        // the work area and task stat loads, whose results reach updateShiftInfo and
        // updateTaskStats through the observers. Without permission only the board is hidden.
        if (viewModel.hasAttendancePermission()) {
            tvWorkbenchAttendanceBoardTitle.setText(StringIds.workbench_attendance_board_title);
            layoutWorkbenchAttendanceBoard.setVisibility(View.VISIBLE);
            tvAttendanceApplyC4.setVisibility(View.VISIBLE);
            ivAttendanceApplyArrowC4.setVisibility(View.VISIBLE);
            layoutTasksC4.setVisibility(View.VISIBLE);
            viewModel.loadWorkAreas();
            viewModel.loadTaskStats();
        } else {
            layoutWorkbenchAttendanceBoard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            viewModel.loadWorkbenchData();
            if (todoFragment != null) {
                todoFragment.refreshIfVisible();
            }
            if (announcementFragment != null) {
                announcementFragment.refreshOnVisible();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(IntHolder event) {
        switch (event.getValue()) {
            case 101:
                viewModel.loadWorkbenchData();
                break;
            case 100:
                viewModel.loadWorkbenchData();
                if (todoFragment != null && isVisible() && isResumed()) {
                    todoFragment.refreshIfResumed();
                }
                if (announcementFragment != null && isVisible() && isResumed()) {
                    announcementFragment.refreshOnResume();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskStatsEvent(TaskStatsEvent event) {
        // Task stats reload under the same attendance-permission condition that
        // updateAttendanceBoard uses for its first load.
        if (viewModel.hasAttendancePermission()) {
            viewModel.loadTaskStats();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpaceInfoUpdate(IntWrapper spaceInfoData) {
        // Only value 100 acts. It then refreshes the project name, the shift info, the schedule's
        // selected day and the task stats, all of which depend on the current space.
        if (spaceInfoData.getValue() == 100) {
            updateCommunityName();
            viewModel.loadWorkAreas();
            if (scheduleFragment != null) {
                scheduleFragment.reloadSelectedDay();
            }
            viewModel.loadTaskStats();
        }
    }

    /**
     * 更新小区名称
     */
    public final void updateCommunityName() {
        // Leaves the current text, such as the initial placeholder, in place when space info is
        // missing.
        SpaceInfoBean spaceInfo = viewModel.getSpaceInfo();
        if (spaceInfo != null && tvCommunity != null) {
            tvCommunity.setText(spaceInfo.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initViews. Events are delivered on the main thread
        // until this call runs.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 顶部间距的处理
        if (viewStatus != null) {
            // Gives the spacer view the status bar height so the content starts below the status
            // bar.
            applyStatusBarHeight(viewStatus);
        }
        setStatusBarLightMode(true);
    }

    public final int getColor(int resId) {
        Context context = getContext();
        // Returns 0, the transparent colour int, when the fragment has no context.
        if (context == null) return 0;
        return androidx.core.content.ContextCompat.getColor(context, resId);
    }

    /**
     * 1、检查权限
     */
    public final void requestClockIn() {
        final ClockInOutParams params = viewModel.getClockInOutParams();
        // The parameters must exist and carry a non-empty project id and a non-zero work duty id;
        // otherwise a toast explains the problem and nothing else happens.
        if (params == null || TextUtils.isEmpty(params.getProjectId()) || params.getWorkDutyId() == 0) {
            ToastUtil.showToastRes(StringIds.workbench_clock_in_params_invalid);
            return;
        }
        params.setShiftInfo(viewModel.getShiftInfo());
        // requestEachCombined emits one combined Permission for the whole permissions array, and
        // each emission is handled by onPermissionResult.
        new RxPermissions(this).requestEachCombined(permissions).subscribe(permission -> onPermissionResult(params, permission));
    }

    /**
     * 2、权限请求结果
     */
    private void onPermissionResult(ClockInOutParams params, Permission permission) throws Throwable {
        LogUtils2.i("permission : " + permission.toString());
        // The combined result counts as granted only if every permission was granted. The
        // rationale case means some were denied but can be asked for again. The remaining case,
        // where a permission was denied without that option, shows a dialog that leads to the app
        // settings.
        if (permission.granted) {
            ClockInOutActivity.start(getActivity(), params);
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtil.showToast("权限被拒绝");
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setTitle(StringIds.fire_safety_permission_manage_title);
            builder.setContent(StringIds.fire_safety_permission_manage_other_open_authority);
            builder.setPositiveClickListener(this::openAppSettings);
            builder.show();
        }
    }

    /**
     * 3、跳转设置界面
     */
    private void openAppSettings(View v) {
        // Reached from the dialog's positive button and opens this app's settings screen.
        AppSettingsUtils.openSettings(getActivity());
    }
}
