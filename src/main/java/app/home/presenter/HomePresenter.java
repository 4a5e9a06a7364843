/*
 * Drives the home screen's startup and refresh work. When a view attaches with the network up,
 * loadIndexButtons fetches the tab buttons and, on that first pull, fans out to the session check,
 * login and marketing checks, project list, user info, space info, push registration, offline
 * bundle, device sync and questionnaire; two seconds later it adds the floating widget and photo
 * watermark. The marketing path runs checkMarketingStatus, then checkMarketingBinding, and ends in
 * either the marketing dialog or loadAnnouncements. State shared across callbacks is the spaceInfo
 * field, filled on an IO thread and published in onComplete, and the marketingPending flag that
 * lets loadUserInfo retry the binding check once user info arrives.
 */
package app.home.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.dxc.util.DxcUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineProvider;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.AnnouncementInfoBean;
import com.calsalia.wii.home.bean.CityDeptBean;
import com.calsalia.wii.home.bean.DeptBean;
import com.calsalia.wii.home.bean.DeviceProjectBean;
import com.calsalia.wii.home.bean.IndexButton;
import com.calsalia.wii.home.bean.MarketingBindingCheckBean;
import com.calsalia.wii.home.bean.MarketingBindingSilenceBean;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.ProjectBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.ApiUrls;
import app.callback.RequestCallback;
import app.plugin.core.ServiceLocator;
import app.client.modules.base.util.PhoneUtils;
import app.config.AppConfig;
import app.mvp.BasePresenter;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.AnalyticsUtils;
import app.common.util.CollectionUtil;
import app.common.util.DensityUtils2;
import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.core.AppInitializer;
import app.bridge.workorder.AppUpdateManager;
import app.bridge.workorder.JsBridgeHandlers;
import app.state.StateHolder;
import app.db.dao.ProjectDao;
import app.device.sync.DeviceSyncUploader;
import app.home.location.LocationHelper;
import app.home.location.MarketingBinding;
import app.home.location.UserInfoReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the home view; most requests are bound to the view's page context and re-read
 * getView() in their callbacks, because the view may be detached by the time a response arrives.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * 空间信息
     */
    public SpaceInfoBean spaceInfo = null;

    /**
     * Notified after saveSpaceInfo completes; may stay null, in which case completion only stores
     * the space info.
     */
    public ReadyListener listener;

    /**
     * 查询营销绑定状态
     */
    public void checkMarketingBinding() {
        // Within the three-day window the binding check is skipped entirely and announcements load
        // directly.
        if (!isMarketingDialogDue()) {
            loadAnnouncements();
            return;
        }

        HomeView view = getView();
        if (view == null) {
            return;
        }

        // Without user info there is no staff account or phone to send, so the flag is cleared; a
        // later successful fetch in loadUserInfo sees false and retries this check once.
        final UserInfoBean userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        if (userInfo == null) {
            //用户信息没有被正确加载
            marketingPending = false;
            return;
        }

        final MarketingBinding marketingBinding = new MarketingBinding();
        // Identifies the staff member by OA account and phone; Source and buCode come from
        // MarketingBinding.
        HttpHelper.requestLifecycle(view.getPageContext(),
                NetRequests.jsonParams(ApiUrls.bindingCheckUrl)
                        .addHeader("Source", marketingBinding.getSource())
                        .add("buCode", marketingBinding.getBuCode())
                        .add("staffCodeType", "03")
                        .add("staffCode", userInfo.getOaAccount())
                        .add("staffMobile", userInfo.getPhone())
                        .add("channel", "C4"), new ApiCallback<MarketingBindingCheckBean>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        // A failed check still loads announcements, so the home page gets its
                        // notices whatever the binding status.
                        loadAnnouncements();
                    }

                    @Override
                    public void onSuccess(MarketingBindingCheckBean data) {
                        final HomeView view = getView();
                        // Decision: a non-empty lmid means already bound, showing the dialog if
                        // the agreement is unsigned, else announcements; an empty lmid with
                        // binding allowed and agreement signed binds silently plus announcements,
                        // allowed but unsigned shows the dialog, and not allowed goes to
                        // announcements. Announcements are not loaded here whenever the dialog is
                        // shown.
                        if (!TextUtils.isEmpty(data.getLmid())) {
                            // 已经绑定成功
                            if (!data.getIsSignAgreement()) {
                                //已经绑定过，但是没有同意协议
                                if (view != null) {
                                    view.showMarketDialog();
                                }
                            } else {
                                loadAnnouncements();
                            }
                            // The lmid is stored in every bound case, whether or not the agreement
                            // is signed.
                            ServiceLocator.getInstance().getUserService().saveLmid(data.getLmid());
                        } else {
                            if (data.getIsCanBind()) {
                                if (data.getIsSignAgreement()) {
                                    // 静默绑定
                                    bindMarketingSilently();
                                    loadAnnouncements();
                                } else {
                                    if (view != null) {
                                        view.showMarketDialog();
                                    }
                                }
                            } else {
                                loadAnnouncements();
                            }
                        }
                    }
                });
    }

    /**
     * 营销静默绑定
     */
    public void bindMarketingSilently() {
        // In this class the method is only reached from the binding check, after that check has
        // seen non-null user info.
        final HomeView view = getView();
        if (view == null) {
            return;
        }

        UserInfoBean userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        MarketingBinding marketingBinding = new MarketingBinding();
        // Sends the same staff identification as the check, plus agreeFlag.
        HttpHelper.requestLifecycle(view.getPageContext(),
                NetRequests.jsonParams(ApiUrls.bindingSilenceUrl)
                        .addHeader("Source", marketingBinding.getSource())
                        .add("buCode", marketingBinding.getBuCode())
                        .add("staffCodeType", "03")
                        .add("staffCode", userInfo.getOaAccount())
                        .add("staffMobile", userInfo.getPhone())
                        .add("agreeFlag", "1")
                        .add("channel", "C4"), new ApiCallback<MarketingBindingSilenceBean>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(MarketingBindingSilenceBean data) {
                        // Only a successful bind updates the stored lmid; failure goes to default
                        // handling and leaves it unchanged.
                        ServiceLocator.getInstance().getUserService().saveLmid(data.getLmid());
                    }
                });
    }

    /**
     * 加载公告
     */
    public void loadAnnouncements() {

        HomeView view = getView();
        if (view == null) {
            return;
        }

        // Notices are requested by channel code; the resulting list reaches the view only if it is
        // still attached.
        HttpHelper.requestLifecycle(view.getPageContext(), NetRequests.jsonParams(ApiUrls.noticeTipUrl)
                .add("channelCode", AppConfig.getInstance().getChannelCode())
                .add("userSource", "PMS"), new ApiCallback<List<AnnouncementInfoBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(List<AnnouncementInfoBean> data) {
                HomeView view = getView();
                if (view != null) {
                    view.onAnnouncementLoad(data);
                }
            }
        });
    }

    /**
     * 加载项目信息
     */
    public void loadDeviceProjects() {
        HomeView view = getView();

        // The returned list is handed to the static saveDeviceProjects, which persists it off the
        // main thread.
        HttpHelper.requestLifecycle(view.getPageContext(), NetRequests.jsonParams(ApiUrls.projectListUrl)
                .add("projectId", ""), new ApiCallback<List<DeviceProjectBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(List<DeviceProjectBean> data) {
                saveDeviceProjects(data);
            }
        });
    }

    /**
     * 加载首页按钮
     */
    public void loadIndexButtons(boolean isPullRefresh) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        // isPullRefresh is true from attachView and false from onResume, so only the first load
        // after attach triggers the fan-out below; the button list itself is refreshed both times.
        HttpHelper.postLifecycle(view.getPageContext(), ApiUrls.tabsUrl, new ApiCallback<List<IndexButton>>() {

            @Override
            public void onSuccess(List<IndexButton> data) {
                getView().loadSuccess(data);
                // Logs the serialized response with flag 1; the failure path logs the error with
                // flag 0.
                AnalyticsUtils.logNoop(ApiUrls.tabsUrl, rxhttp.wrapper.utils.GsonUtil.toJson(data), 1);
                if (isPullRefresh) {
                    // These calls are all asynchronous, so this order only sets the order the work
                    // starts, not the order it finishes.
                    checkSessionExpired();
                    checkMarketingStatus();
                    //加载项目列表
                    loadDeviceProjects();
                    loadUserInfo();
                    //加载空间信息
                    loadSpaceIfAbsent();
                    //推送deviceid等信息
                    updatePushDeviceInfo();
                    clearCachedData();
                    JsBridgeHandlers.init();
                    //离线包管理
                    startOfflineBridge();
                    DeviceSyncUploader.startSync();
                    loadQuestionnaire();
                    // Handler() binds to the calling thread's Looper; the floating widget and
                    // watermark setup start 2000 ms after the rest of the fan-out.
                    new Handler().postDelayed(() -> initWidgets(), 2000);
                }
            }

            // Both steps share one try, so an exception from the floating widget is logged and
            // also skips the watermark registration.
            private void initWidgets() {
                try {
                    //浮窗
                    showFloatingWidget();
                    registerWatermarkHandler();
                } catch (Exception exception) {
                    LogUtils2.error(exception.getMessage());
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                getView().loadFail(error);
                AnalyticsUtils.logNoop(ApiUrls.tabsUrl, rxhttp.wrapper.utils.GsonUtil.toJson(error), 0);
            }
        });
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        final HomeView view = getView();
        if (view == null) {
            return;
        }

        // Cached user info means nothing is fetched; the follow-up work below then only runs when
        // the fetch was needed.
        UserInfoBean userInfoBean = ServiceLocator.getInstance().getUserService().getUserInfo();
        if (userInfoBean != null) {
            return;
        }

        ServiceLocator.getInstance().getUserService().fetchUserInfo(view.getPageContext(), false, new RequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // After a fresh fetch, the device is re-registered for push and the user info is
                // reported; fetch errors are ignored.
                updatePushDeviceInfo();
                UserInfoReporter.reportUserInfo();

                // The flag is set before the call, so repeated fetches trigger at most one retry
                // per reset done in checkMarketingBinding.
                if (!marketingPending) {
                    marketingPending = true;
                    checkMarketingBinding();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public void attachView(HomeView view, Bundle savedInstanceState) {
        // Without a network at attach time nothing loads here; the later onResume reloads buttons
        // but never runs the fan-out.
        super.attachView(view, savedInstanceState);

        // 加载首页按钮
        if (NetUtils.isNetworkConnected()) {
            loadIndexButtons(true);
        }
    }

    /**
     * 检查登录状态
     */
    public final void checkSessionExpired() {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        HttpHelper.postLifecycle(view.getPageContext(), ApiUrls.sessionCheckUrl, new ApiCallback<JsonElement>(false) {
            @Override
            public void onFailure(ErrorInfo error) {
                // An error code of 401 logs the user out before the default failure handling runs;
                // a success needs no action.
                if (TextUtils.equals(error.errorCode, "401")) {
                    // TOKEN过期
                    ServiceLocator.getInstance().getUserService().logout();
                }
                super.onFailure(error);
            }

            @Override
            public void onSuccess(JsonElement data) {
            }
        });
    }

    /**
     * Skips the request when the cached space info already has a non-empty space id.
     */
    public final void loadSpaceIfAbsent() {
        SpaceInfoBean spaceInfo = null;
        spaceInfo = ServiceLocator.getInstance().getUserService().getSpaceInfo();
        if (spaceInfo != null && !TextUtils.isEmpty(spaceInfo.getSpaceId())) {
            return;
        }
        HomeView homeView = getView();
        if (homeView == null) {
            return;
        }
        // The city and department list is turned into space info by saveSpaceInfo.
        HttpHelper.postLifecycle(getView().getPageContext(), ApiUrls.cityDeptListUrl, new ApiCallback<List<CityDeptBean>>(false, false) {
            @Override
            public void onSuccess(List<CityDeptBean> data) {
                saveSpaceInfo(data);
            }
        });
    }

    /**
     * 异步生成空间信息
     */
    public final void saveSpaceInfo(final List<CityDeptBean> data) {
        // resolveSpaceInfo runs on an IO thread and the observer on the main thread; the stream
        // never emits items, so only onComplete does work, storing the spaceInfo field (when set)
        // in the user service and then notifying the listener.
        Observable.<String>create(emitter -> {
            resolveSpaceInfo(data, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.v("onSubscribe");
            }

            @Override
            public void onNext(String s) {
                LogUtils.v("onNext");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.v("onError");
            }

            @Override
            public void onComplete() {
                LogUtils.v("onComplete");
                if (spaceInfo != null) {
                    ServiceLocator.getInstance().getUserService().setSpaceInfo(spaceInfo);
                }
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    /**
     * Takes the first department of the first city, e.g. [{deptList:[{name:"A", spaceId:"S1"},
     * {…}]}, {…}] gives name "A" and id "S1". If getItemAt yields null at either level the field
     * keeps its previous value but the stream still completes. A thrown exception is swallowed
     * before onComplete, so neither the user service nor the listener is updated.
     */
    private void resolveSpaceInfo(List<CityDeptBean> data, ObservableEmitter<String> emitter) throws Exception {
        try {
            Log.e("TESTT", Thread.currentThread().toString());
            CityDeptBean cityDeptBean = CollectionUtil.getItemAt(data, 0);
            if (cityDeptBean != null) {
                DeptBean deptBean = CollectionUtil.getItemAt(cityDeptBean.getDeptList(), 0);
                if (deptBean != null) {
                    spaceInfo = new SpaceInfoBean();
                    spaceInfo.setName(deptBean.getName());
                    spaceInfo.setSpaceId(deptBean.getSpaceId());
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    public void loadQuestionnaire() {
        HomeView view = getView();
        if (view == null) {
            return;
        }

        // The response is stored under the "questionnaire" preference key; an empty response
        // removes the key so a previous config does not remain.
        HttpHelper.requestLifecycle(view.getPageContext(), NetRequests.jsonParams(ApiUrls.questionConfigUrl)
                .add("productNo", "PRD00257"), new ApiCallback<String>(false, false) {

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    SpUtils.putString("questionnaire", data);
                } else {
                    SpUtils.remove("questionnaire");
                }
            }
        });
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public interface ReadyListener {
        void onLoaded();
    }

    /**
     * Starts true, so loadUserInfo alone never starts the binding check; only
     * checkMarketingBinding sets it false, when user info is missing.
     */
    public boolean marketingPending = true;

    /**
     * 弹框是否到时间
     */
    public final boolean isMarketingDialogDue() {
        // Due when more than 259,200,000 ms (3 × 24 × 60 × 60 × 1000, three days) have passed
        // since the stored time; a missing key reads as 0, so the first check is always due.
        // Example: a stored time two days ago gives false.
        long lastTime = SpUtils.getLong("showMarketingDialogTime", 0L);
        long currentTime = NetRequests.correctedTime();
        return (currentTime - lastTime) > (3 * 24 * 60 * 60 * 1000);
    }

    /**
     * Runs on an IO thread with an observer that ignores every event. Lists of at most five
     * entries also record each projectId in StateHolder, empty ids included. Rows are built only
     * for non-empty ids, tagged with the current user id, and inserted in one call. Example: seven
     * projects with one empty id put nothing in StateHolder and insert six rows.
     */
    public static void saveDeviceProjects(final List<DeviceProjectBean> data) {
        Observable.<String>create(emitter -> {
            try {
                ProjectDao projectDao = AppDatabase.getInstance(CoreApplication.getInstance()).projectDao();
                long userId = ServiceLocator.getInstance().getUserService().getUserId();
                if (data.size() < 6) {//不超过5条时逐条记录项目
                    for (int i = 0; i < data.size(); i++) {
                        StateHolder.getInstance().addItem(data.get(i).projectId);
                    }
                }
                List<ProjectBean> projectBeanSet = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    DeviceProjectBean deviceProjectBean = data.get(i);
                    ProjectBean bean = new ProjectBean();
                    bean.userId = userId;
                    if (!TextUtils.isEmpty(deviceProjectBean.projectId)) {
                        bean.projectId = deviceProjectBean.projectId;
                        bean.projectName = deviceProjectBean.projectName;
                        bean.cityName = deviceProjectBean.cityName;
                        projectBeanSet.add(bean);
                    }
                }
                projectDao.insertProjects(projectBeanSet.toArray(new ProjectBean[0]));
                emitter.onComplete();
            } catch (Throwable exception) {
                // Any failure is reported as an analytics event with the exception message; the
                // emitter is then never completed.
                AnalyticsUtils.writeEventVersionFail("device_initial_load_project", exception.getMessage());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((new Observer<String>() {

            public void onComplete() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(String o) {
            }

            public void onSubscribe(Disposable d) {
            }
        }));
    }

    /**
     * Static and not tied to a page context, so it can be called from the refresh fan-out and from
     * the user-info callback. Returns early when logged out or when the user id is -1; outcomes
     * are only logged.
     */
    public static void updatePushDeviceInfo() {
        if (!ServiceLocator.getInstance().getUserService().isLogin()) {
            return;
        }
        //获取用户id
        int userId = ServiceLocator.getInstance().getUserService().getUserId();
        if (userId == -1) {
            return;
        }
        // 更新设备ID
        HttpHelper.request(NetRequests.jsonParams(ApiUrls.saveOrUpdateDeviceUrl)
                .add("userId", userId), new ApiCallback<JsonElement>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                super.onFailure(error);
                LogUtils2.info("updatePushDeviceInfo" + "update" + " onFailure : " + error.errorMsg);
            }

            @Override
            public void onSuccess(JsonElement data) {
                LogUtils2.info("updatePushDeviceInfo" + " update" + " onSuccess : " + (data == null ? "data is null" : data.toString()));
            }
        });
    }

    public final void clearCachedData() {
        // Delegates to the function service's initialize.
        ServiceLocator.getInstance().getFunctionService().initialize();
    }

    public final void startOfflineBridge() {
        // The offline bundle URL is built from the app id; the same string is used to record the
        // HTML version after an update.
        StringBuilder url = new StringBuilder();
        url.append("longfor://local-offline.");
        url.append(AppInitializer.appId);
        url.append("/dist/index.html");
        HomeView view = getView();
        if (view == null) {
            return;
        }
        BridgeOffLineProvider.get(view.getPageContext(), url.toString())
                .setDownloadProgressListener(new BridgeOffLineProvider.DownloadProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                    }

                    @Override
                    public void onFail(Exception exception) {
                        LogUtils2.error(exception.getMessage());
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete() {
                    }

                }).startTask(new BridgeOffLineProvider.LoadWatcher() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(File file, String localPath, BridgeOffLineStatus status) {
                // The version is recorded on an UPDATED status even when no file is returned.
                if (status == BridgeOffLineStatus.UPDATED) {
                    BridgeOffLineProvider.updateHtmlVersion(url.toString());
                }
                // A bundle file is required before the "offline" bridge handler is registered;
                // that handler returns false for every message.
                if (file == null) {
                    return;
                }
                RouteProvider.getInstance().getService(JsBridgeService.class).registerHandler(Collections.singletonMap("offline", new IBridgehandler() {
                    @Override
                    public boolean handler(Message message) {
                        return false;
                    }
                }));
            }
        });
    }

    public final void showFloatingWidget() {
        final IUserService userService = RouteProvider.getInstance().getService(IUserService.class);
        if (userService == null) {
            return;
        }
        // 20 dp margin and 60 dp size are converted to pixels for the floating widget, which is
        // identified by OA account and phone.
        int margin = DensityUtils2.dpToPx(20.0F);
        int size = DensityUtils2.dpToPx(60.0F);
        DxcUtils.show(userService.getOaAccount(), userService.getPhone(), null, margin, size, null, null);
    }

    /**
     * Needs the image service, the user service and location permission; if any is missing, no
     * watermark provider is registered.
     */
    public final void registerWatermarkHandler() {
        final ImageService imageService = RouteProvider.getInstance().getService(ImageService.class);
        if (imageService == null) {
            return;
        }

        final IUserService userService = RouteProvider.getInstance().getService(IUserService.class);
        if (userService == null) {
            return;
        }

        if (!LocationHelper.hasLocationPermissions()) {
            return;
        }

        // Label is the user name, followed by the masked phone in parentheses when a phone is set.
        // It is computed once at registration, so later profile changes are not reflected.
        final String info;
        if (TextUtils.isEmpty(userService.getPhone())) {
            info = userService.getUserName();
        } else {
            info = userService.getUserName() + "(" + PhoneUtils.mask(userService.getPhone()) + ")";
        }

        // Each photo triggers a permission check and location fix on the top activity; the label
        // goes back with the address, or with "未定位" when the address is empty.
        RouteProvider.getInstance().getService(JsBridgeService.class).registerPhotoWatermark((photoSourcePath, calback) -> LocationHelper.checkPermissionAndLocate(LocationHelper.getTopFragmentActivity(), result -> {
            // 有地址时取地址信息，否则显示未定位
            if (!TextUtils.isEmpty(result.getAddress())) {
                // 如果地址不为空
                calback.onInfoCallback(info, result.getAddress());
            } else {
                // 如果地址为空
                calback.onInfoCallback(info, "未定位");
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the buttons on each resume; the startup fan-out is not repeated.
        loadIndexButtons(false);
    }

    public void checkMarketingStatus() {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        ServiceLocator.getInstance().getUserService().checkLogin(view.getPageContext(), false, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A true result schedules the delayed update check; false, null or an error goes
                // to the marketing binding check instead.
                if (data != null && data) {
                    startDelayedSync();
                } else {
                    checkMarketingBinding();
                }
            }

            @Override
            public void onError(String msg) {
                checkMarketingBinding();
            }
        });
    }

    public final void startDelayedSync() {
        // Checks for app updates after a 3-second timer; the subscription is passed to
        // addDisposable.
        addDisposable(io.reactivex.Single.timer(3L, TimeUnit.SECONDS).subscribe(tick -> AppUpdateManager.getInstance().checkUpdate()));
    }

}
