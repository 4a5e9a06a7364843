/*
 * Runs the home screen: a bottom navigation bar whose tabs come from the presenter's index-button
 * data, each tab tied to a fragment that is hidden or shown in the mainFragment container.
 * onPreCreate builds the views, registers for EventBus and network broadcasts, and schedules the
 * door-service setup and the periodic auth check; onDestroy undoes the registrations, stops
 * location updates and shuts down text-to-speech. After the marketing dialog, announcements are
 * loaded and shown as a chain of dialogs that empties a shared list. currentIndex is shared by the
 * tab callbacks, updateTabs, showFragment and onNewIntent, and must still hold the previous tab
 * while the first two run.
 */
package com.calsalia.wii.home.ui.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.dxc.util.DxcUtils;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.arc.BaseMVPActivity;
import com.calsalia.wii.home.bean.AnnouncementInfoBean;
import com.calsalia.wii.home.bean.IndexButton;
import com.calsalia.wii.home.ui.home.fragment.WorkOrderFragment;
import com.calsalia.wii.home.utils.NetworkConnectChangedReceiver;
import com.calsalia.wii.lib_view.NetInfoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import app.platform.modules.base.event.HomeReadyEvent;
import app.ui.dialog.ProtocolDialogHelper;
import app.util.TextToSpeechHelper;
import app.plugin.core.ServiceLocator;
import app.mvp.PresenterFactory;
import app.net.NetRequests;
import app.network.error.ErrorInfo;
import app.concurrent.TaskExecutors;
import app.common.util.ActivityStack;
import app.common.util.CollectionUtil;
import app.common.util.SpUtils;
import app.common.util.ToastUtil;
import app.platform.modules.home.R;
import app.ui.dialog.AnnouncementDialog;
import app.platform.modules.home.dialog.MarketingDialogHelper;
import app.value.IntHolder;
import app.home.location.LocationHelper;
import app.home.auth.PeriodicalAuthHelper;
import app.home.presenter.HomePresenter;
import app.home.presenter.HomeView;
import app.plugin.share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
@Route(path = "/home/homePage", extras = 1)
public class MainActivity extends BaseMVPActivity<HomePresenter> implements HomeView {

    public NBSTraceUnit _nbs_trace;

    public NetInfoView netInfoView;
    public BottomNavigationView bottomNavigationView;

    public List<Fragment> fragments;
    public List<View> buttonViews;

    public FragmentTransaction fragmentTransaction;
    /**
     * Index into fragments and buttonViews of the tab on screen; it starts at 0, so onTabsReady
     * adds the first tab's fragment.
     */
    public int currentIndex = 0;
    public NetworkConnectChangedReceiver networkReceiver;

    /** 上次按返回键的时间 */
    public long lastBackPressTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to DxcUtils before normal dispatch, and the result of super is
        // returned unchanged.
        DxcUtils.bindDispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public final void initView() {
        showSnackbarOnView(0, null);
        bottomNavigationView = findViewById(R.id.botton_navigationview);
        netInfoView = findViewById(R.id.netInfoView);
        // Tapping the error view reloads the index buttons through onRetryClick.
        netInfoView.setOnErrorClickListener(v -> onRetryClick(v));

        bottomNavigationView.setBindFragmentListener(new BottomNavigationView.BindFragmentListener() {

            @Override
            public void onTabsReady(List<Fragment> fragments, List<View> buttonViews) {
                // With no fragments the container stays empty and the fields stay null, so
                // updateTabs, showFragment and onActivityResult later do nothing.
                if (fragments == null || fragments.isEmpty() || getSupportFragmentManager() == null) {
                    return;
                }
                MainActivity.this.fragments = fragments;
                MainActivity.this.buttonViews = buttonViews;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Only the current tab's fragment is added here; the others are added the first
                // time showFragment selects them.
                fragmentTransaction.add(R.id.mainFragment, fragments.get(currentIndex));
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabSelected(int position) {
                // Order matters: updateTabs and showFragment read currentIndex as the old tab, so
                // the assignment comes after them. Switching from 0 to 2 deselects button 0,
                // selects button 2, hides fragment 0, adds or shows fragment 2, then sets
                // currentIndex to 2.
                updateTabs(position);
                showFragment(position);
                currentIndex = position;
                // Each tab selection asks the presenter to load the questionnaire, including
                // reselecting the current tab.
                getPresenter().loadQuestionnaire();
            }

            @Override
            public void onEmpty() {
                // No tabs are available for this account, so the user is logged out and told to
                // ask an administrator to configure a role.
                ServiceLocator.getInstance().getUserService().logout();
                ToastUtil.showLongToast("请联系管理员配置角色");
            }
        });
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        TextToSpeechHelper.getInstance().init();
        // initView must run before the delayed call below, which needs bottomNavigationView found
        // by initView.
        initView();
        // The share shell service is started on a background thread so it does not hold up screen
        // creation.
        TaskExecutors.runOnBackground(() -> ShareHelper.getInstance().ensureShellService());
        EventBus.getDefault().register(this);
        registerNetworkReceiver();
        // 初始化完成后发送事件
        postInitEvent();
        // 延迟初始化服务
        if (bottomNavigationView != null) {
            // Door services are set up 2000 ms later on the navigation view's message queue; this
            // is skipped if the view was not found.
            bottomNavigationView.postDelayed(() ->
                ServiceLocator.getInstance().getDoorService().initServices(), 2000);
        }
        // The callback passed to the auth check logs the user out through IUserService.
        PeriodicalAuthHelper.getInstance().checkAndShowAuth(this, () ->
            RouteProvider.getInstance().getService(IUserService.class).logout());
    }

    /**
     * 通过 presenter 发送初始化事件
     */
    public final void postInitEvent() {
        // Nothing is posted now; the presenter gets a listener that posts HomeReadyEvent whenever
        // the presenter calls it.
        getPresenter().setListener(() -> EventBus.getDefault().post(new HomeReadyEvent()));
    }

    /**
     * 注册网络状态变化广播接收器
     */
    public final void registerNetworkReceiver() {
        // The receiver is kept in a field so onDestroy can unregister it; it hears connectivity,
        // Wi-Fi state and network state broadcasts.
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void loadFail(ErrorInfo errorInfo) {
        hideProgress();
        // With an error code, codes 114 and 115 also set the server-error title, and every coded
        // error then shows the empty state; with no code, only the server-error title is set.
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.errorCode)) {
            switch (errorInfo.errorCode) {
                case "114":
                case "115":
                    netInfoView.showErrorTitle(getString(R.string.server_error));
                    break;
                default:
                    break;
            }
            netInfoView.showEmpty();
        } else {
            netInfoView.showErrorTitle(getString(R.string.server_error));
        }
    }

    @Override
    public void loadSuccess(List<IndexButton> indexButtonsInfoBean) {
        hideProgress();
        // Successful data hides the error view before the tabs are built.
        if (netInfoView != null) {
            netInfoView.setVisibility(View.GONE);
        }
        bottomNavigationView.setData(indexButtonsInfoBean);
    }


    /* ===================== 请求营销隐私弹框 ===================== */

    @Override
    public void showMarketDialog() {
        MarketingDialogHelper marketingDialogHelper = new MarketingDialogHelper();
        marketingDialogHelper.showDialog(this, this::onMarketingDialogConfirm, this::onMarketingDialogCancel);
    }

    private void onMarketingDialogConfirm(View v) {
        // Confirming stores the corrected server time as the marketing dialog time, while
        // cancelling stores 0; both paths go on to load announcements.
        SpUtils.putLong("showMarketingDialogTime", NetRequests.correctedTime());
        HomePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadAnnouncements();
        }
    }

    private void onMarketingDialogCancel(View v) {
        SpUtils.putLong("showMarketingDialogTime", 0);
        HomePresenter presenter = getPresenter();
        if (presenter != null) {
            // On cancel the presenter also binds marketing without asking again.
            presenter.bindMarketingSilently();
            presenter.loadAnnouncements();
        }
    }

    /* ===================== 公告 ===================== */

    public List<AnnouncementInfoBean> announcements;

    @Override
    public void onAnnouncementLoad(List<AnnouncementInfoBean> list) {
        // The stored list is the queue that showAnnouncementDialog pops from, so it shrinks as
        // dialogs are shown.
        this.announcements = list;
        showAnnouncementIfAllowed();
    }

    private void onAnnouncementAction(View view) {
        showAnnouncementDialog(announcements);
    }

    private void showPendingAnnouncements() {
        showAnnouncementDialog(announcements);
    }

    public final void showAnnouncementIfAllowed() {
        // If the protocol dialog is shown, announcements wait until its action calls
        // onAnnouncementAction; otherwise they start at once.
        if (ProtocolDialogHelper.showProtocolDialog(this, this::onAnnouncementAction)) {
            return;
        }
        showAnnouncementDialog(announcements);
    }

    public AnnouncementDialog announcementDialog;

    public final void showAnnouncementDialog(List<AnnouncementInfoBean> announcements) {
        // A null or empty list ends the chain of announcement dialogs.
        if (CollectionUtil.isNullOrEmpty(announcements)) {
            return;
        }
        // Only one announcement dialog is open at a time, so the delayed call from onResume does
        // nothing while one is showing.
        if (announcementDialog != null && announcementDialog.isShowing()) {
            return;
        }

        // remove(0) changes the list passed in, usually the announcements field. With three items,
        // the first call shows item 0 and leaves two, and each confirm shows the next; after the
        // third confirm the list is empty and the chain stops. A null item is dropped without a
        // dialog, which stops the chain until the next call.
        AnnouncementInfoBean temp = announcements.remove(0);
        if (temp != null) {
            AnnouncementDialog dialog = new AnnouncementDialog(this, temp);
            dialog.setConfirmCallback(() -> showRemainingAnnouncements(announcements));
            announcementDialog = dialog;
            announcementDialog.show();
        }
    }

    private void showRemainingAnnouncements(List<AnnouncementInfoBean> announcements) {
        showAnnouncementDialog(announcements);
    }

    /* ===================== 点击事件等 ===================== */

    private void onRetryClick(View view) {
        // 重新获取首页模块数据
        if (getPresenter() != null) {
            getPresenter().loadIndexButtons(true);
        }
    }

    @Override
    public PresenterFactory<HomePresenter> createPresenterHolder() {
        // The presenter holder creates a new HomePresenter each time it is asked.
        return () -> new HomePresenter();
    }

    @Override
    public FragmentActivity getPageContext() {
        return this;
    }



    /* ===================== 其他生命周期、 ===================== */

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These instrumentation calls surround super.onCreate so the time spent creating the
        // screen is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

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

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        // The OSS token is refreshed on every resume, before super.onResume.
        refreshOssToken();
        super.onResume();
        if (bottomNavigationView != null) {
            // 200 ms after resuming, any announcements still in the queue are shown, for example
            // ones left when another screen covered this one.
            bottomNavigationView.postDelayed(this::showPendingAnnouncements, 200);
        }
        NBSAppInstrumentation.activityResumeEndIns();

    }


    /** 已有 OSS Token 时刷新 */
    public final void refreshOssToken() {
        // A refresh is tried only if a token is already saved; success overwrites it, and failure
        // leaves the old value in place.
        String ossToken = SpUtils.getString("ossToken", null);
        if (TextUtils.isEmpty(ossToken)) {
            return;
        }
        IDMAuthService dmAuthService = RouteProvider.getInstance().getService(IDMAuthService.class);
        dmAuthService.getAccessToken(new IDMAuthService.AuthResultListener() {
            @Override
            public void onSuccess(String result) {
                SpUtils.putString("ossToken", result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {}
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeDialogDismiss(IntHolder intHolder) {
        if (intHolder == null) {
            return;
        }
        // Only a value of 10 triggers the marketing binding check; null holders and other values
        // are ignored.
        if (intHolder.getValue() == 10) {
            final HomePresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.checkMarketingBinding();
            }
        }
    }

    public final void updateTabs(int currentPostion) {
        // Each index is checked against the list size and for a null view, so a missing button is
        // skipped rather than thrown on.
        if (buttonViews != null && currentIndex < buttonViews.size() && buttonViews.get(currentIndex) != null) {
            buttonViews.get(currentIndex).setSelected(false);
        }
        if (buttonViews != null && currentPostion < buttonViews.size() && buttonViews.get(currentPostion) != null) {
            buttonViews.get(currentPostion).setSelected(true);
        }
    }

    public final void showFragment(int currentPostion) {
        if (getSupportFragmentManager() != null && fragments != null && currentPostion < fragments.size()) {
            // Selecting the tab already shown changes nothing here.
            if (currentIndex != currentPostion) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); // fragment  事务
                transaction.hide(fragments.get(currentIndex));
                // A fragment is added the first time and shown after that, so it keeps its state
                // across tab switches.
                if (!fragments.get(currentPostion).isAdded()) {
                    transaction.add(R.id.mainFragment, fragments.get(currentPostion));
                } else {
                    transaction.show(fragments.get(currentPostion));
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // A press more than 3000 ms after the last one shows a hint, saves the time and
            // returns false without calling super. A second press within the window, for example
            // at 12500 after 10000, clears Glide's memory cache, finishes all activities, flushes
            // analytics and then calls super.
            if (currentTime - lastBackPressTime > 3000) {
                ToastUtil.showToast(getString(R.string.home_confirm_quit));
                lastBackPressTime = currentTime;
                return false;
            } else {
                com.bumptech.glide.Glide.get(this).clearMemory();
                ActivityStack.getInstance().finishAll();
                ZhugeSDK.getInstance().flush(getApplicationContext());
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重置为第一个 tab，并移除已添加的 fragment
        updateTabs(0);
        // updateTabs(0) runs while currentIndex still holds the old tab, so that tab's button is
        // deselected before the reset.
        currentIndex = 0;
        if (fragments != null && getSupportFragmentManager() != null) {
            // Every fragment is removed in its own committed transaction; the first fragment is
            // then added and shown again, and the other tabs are added on demand later.
            for (Fragment fragment : fragments) {
                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
            FragmentTransaction firstTransaction = getSupportFragmentManager().beginTransaction();
            firstTransaction.add(R.id.mainFragment, fragments.get(currentIndex));
            firstTransaction.show(fragments.get(currentIndex));
            firstTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments == null) {
            return;
        }
        // Activity results go only to fragments that are WorkOrderFragment instances.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof WorkOrderFragment) {
                fragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // These calls undo the setup done in onPreCreate: EventBus, the network receiver and
        // text-to-speech, plus stopping location updates, all before super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        LocationHelper.stopLocation();

        TextToSpeechHelper.getInstance().shutdown();

        super.onDestroy();
    }
}
