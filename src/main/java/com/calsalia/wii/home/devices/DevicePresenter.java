/*
 * Runs the device module's offline data sync and barcode scan handling for a SyncView. attachView
 * picks the path by network state and StateHolder flags: a full sync starts at loadProjects, while
 * a partial one goes through loadInitialData. A successful project save fills StateHolder items
 * and starts seven dependent loaders for spaces, categories, barcodes, suppliers, dictionary
 * params, enum dictionaries and devices. Each loader posts a request, writes the response through
 * the DAOs on an io thread, bumps the static completedCount and successCount, and calls
 * checkLoadFinished, which reports loadSuccess or loadFail. Failures are queued in pendingTypes
 * for startSync, and per-loader StateHolder flags record which loaders have already succeeded.
 */
package com.calsalia.wii.home.devices;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.BarcodeResBean;
import com.calsalia.wii.home.bean.DeviceListBean;
import com.calsalia.wii.home.bean.DeviceProjectBean;
import com.calsalia.wii.home.bean.RequestDeviceBean;
import com.calsalia.wii.home.bean.ResCategoryBean;
import com.calsalia.wii.home.bean.ResParams;
import com.calsalia.wii.home.bean.ResSpaceBean;
import com.calsalia.wii.home.bean.ResSupplierBean;
import com.calsalia.wii.home.bean.UserAuth;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.BarcodeBean;
import com.calsalia.wii.home.db.bean.CategoryBean;
import com.calsalia.wii.home.db.bean.DeviceBean;
import com.calsalia.wii.home.db.bean.ParamsBean;
import com.calsalia.wii.home.db.bean.ProjectBean;
import com.calsalia.wii.home.db.bean.SpaceBean;
import com.calsalia.wii.home.db.bean.SupplierBean;
import com.calsalia.wii.home.db.bean.SyncDeviceBean;
import com.calsalia.wii.home.db.bean.UserAuthBean;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.plugin.core.ServiceLocator;
import app.api.ApiUrls;
import app.mvp.BasePresenter;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.AnalyticsUtils;
import app.common.util.BooleanUtils;
import app.common.util.DeviceUtil;
import app.state.StateHolder;
import app.db.dao.BarcodeDao;
import app.db.dao.CategoryDao;
import app.db.dao.DeviceDao;
import app.db.dao.ParamsDao;
import app.db.dao.ProjectDao;
import app.db.dao.SpaceDao;
import app.db.dao.SupplierDao;
import app.db.dao.SyncDeviceDao;
import app.db.dao.UserAuthDao;
import app.device.sync.SyncView;
import app.core.AppInitializer;
import app.bridge.workorder.DeviceBridgeHandler;
import app.bridge.workorder.JsBridgeHandlers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import rxhttp.RxHttpJsonParam;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * State is split: totalCount and both counters are static, so every instance and the static
 * increment helpers share a single round, while pendingTypes, userId and syncDao belong to each
 * instance.
 */
public class DevicePresenter extends BasePresenter<SyncView> {

    /**
     * Set from the user service in attachView; loadBarcodes, loadDevices and insertBarcodes use it
     * to key sync rows, so they depend on attachView having run first.
     */
    public long userId;
    /**
     * Assigned in attachView; loadBarcodes and loadDevices read sync times through it before any
     * request is sent, so a null field there would throw before the request.
     */
    public SyncDeviceDao syncDao;
    /**
     * Number of counted completions that ends a round: 8 from attachView (the project step plus
     * seven dependents), then recomputed by loadInitialData or by startSync from its queue.
     */
    public static int totalCount;

    /**
     * Incremented once by every counted loader outcome, success or failure; attachView and
     * startSync replace it with a fresh zero counter at the start of each round.
     */
    public static volatile AtomicInteger completedCount;

    /**
     * Incremented only on counted successes; checkLoadFinished compares it with totalCount, or
     * with zero when there are no project items.
     */
    public static volatile AtomicInteger successCount;

    /**
     * Retry queue filled by every failure handler and drained by startSync; duplicates are kept,
     * so a type that fails twice before a drain is replayed twice.
     */
    public final ArrayDeque<RequestDicType> pendingTypes = new ArrayDeque<>();

    /**
     * One constant per retryable loader. startSync maps BARCODE, SPACE, CATEGORY, SUPPLIER and
     * PROJECT to their like-named loaders, LIST to loadDevices, STOP to loadParams and ALL_DIC to
     * loadLiftDict.
     */
    public enum RequestDicType {
        BARCODE,
        SPACE,
        CATEGORY,
        PROJECT,
        SUPPLIER,
        LIST,
        STOP,
        ALL_DIC,;
    }

    /**
     * Registers a scan callback, then opens the scan page. Codes for which
     * DeviceBridgeHandler.countDevicesByBarcode returns more than zero are resolved against the
     * local barcode and device tables. The result is either a status message or a detail page. Any
     * other code opens the base data sync page.
     */
    public void registerScanCallback(){
        ScanCodeService scanCodeService = RouteProvider.getInstance().getService(ScanCodeService.class);
        scanCodeService.registerCallback(new ScanCodeService.Callback() {
            @Override
            public void onSuccess(MaiaResult maiaResult) {
                // A positive count sends the code through the local lookups below; zero or less
                // skips straight to the sync page in the else branch.
                if (DeviceBridgeHandler.countDevicesByBarcode(maiaResult.getText()) > 0){
                    BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
                    DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
                    // A code with no barcode row is reported as not found and returns before its
                    // status or project is read.
                    BarcodeBean barcodeInfo = barcodeDao.findByBarCode(maiaResult.getText());
                    if (barcodeInfo == null) {
                        // getView() is checked before each view call here, as in every method of
                        // this presenter, because the callback fires later than registration.
                        if(getView() != null){
                            getView().showNotFound("该二维码不在您所属的项目下");
                        }
                        return;
                    }
                    String projectName = barcodeInfo.projectName;
                    String projectId = barcodeInfo.projectId;
                    // Status 1 leads on to the device lookup; 2 shows the second status message;
                    // any other value, including 0, shows the third.
                    int barcodeStatus = barcodeInfo.barcodeStatus;
                    //1-已绑定 2：已废弃
                    if(barcodeStatus==1){
                        // The device is looked up by the current user id together with the scanned
                        // text, so a device row stored under another user counts as not found.
                        DeviceBean deviceBean = deviceDao.findDevice(ServiceLocator.getInstance().getUserService().getUserId(), maiaResult.getText());
                        if (deviceBean == null){
                            if(getView() != null){
                                getView().showNotFound("该二维码不在您所属的项目下");
                            }
                        }else {
                            // An isDirty value of 1 shows the pending message instead of opening a
                            // page. insertDevices writes 0 for every row it stores, so the rows it
                            // saves always go on to the page-opening branch.
                            if (deviceBean.isDirty == 1){
                                if(getView() != null){
                                    getView().showUnUsedBarcode( projectName, "该二维码离线绑定设施设备，待有网提交系统之后展示");
                                }
                            }else {
                                String url;
                                // A barcode row with a project id opens the device detail page
                                // with the code as a query parameter; an empty or null id opens
                                // the generic scan result page.
                                if (!TextUtils.isEmpty(projectId)){
                                    //有项目权限，并且已绑定
                                   url = AppInitializer.getOfflineUrl() + "/device/device-detail?barcode="+ maiaResult.getText();
                                }else {
                                    //无项目权限
                                    url = AppInitializer.getOfflineUrl() + "/device/scan-code-result";
                                }
                                if(getView() != null){
                                    JsBridgeHandlers.openPage(getView().getPageContext(), url);
                                }
                            }
                        }
                    }else if (barcodeStatus == 2){
                        if(getView() != null){
                            getView().showUnUsedBarcode(projectName, "已废弃");
                        }
                    }else {
                        if(getView() != null){
                            getView().showUnUsedBarcode(projectName, "未使用");
                        }
                    }
                }else {
                    // No device matches this code, so the sync page opens without any lookup in
                    // the local tables.
                    String url = AppInitializer.getOfflineUrl() + "/device/base-data-synchronize";
                    if(getView() != null){
                        JsBridgeHandlers.openPage(getView().getPageContext(),url);
                    }
                }
            }

            // Only the single-argument onSuccess acts; this and the remaining overrides are empty,
            // so failures and cancel leave the view unchanged.
            @Override
            public void onSuccess(Context context, MaiaResult maiaResult) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onFail(Context context, int errorCode, String errorMsg) {

            }

            @Override
            public void onCancel() {

            }
        });
        // Called after registerCallback, so the callback is already in place when the scan page
        // returns a result.
        scanCodeService.openPage(SupportType.All,"1","1","1");
    }

    /**
     * Fetches the user's authorities and rewrites the local auth table. attachView calls it only
     * while the pinned flag is unset, and a success sets that flag, so later attaches skip it. It
     * is not counted toward the sync round.
     */
    public void loadUserAuth() {
        if (getView() == null) {
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_user_auth");
        HttpHelper.requestLifecycle(getView().getPageContext(),
                NetRequests.jsonParams(ApiUrls.userInfoUrl), new ApiCallback<UserAuth>() {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_user_auth", error.errorMsg);
                        super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(UserAuth data) {
                        // Set before the table writes, so the flag stays on even if one of the
                        // inserts below throws.
                        StateHolder.getInstance().setPinned(true);
                        long userId = ServiceLocator.getInstance().getUserService().getUserId();
                        UserAuthDao userAuthDao = AppDatabase.getInstance(CoreApplication.getInstance()).userAuthDao();
                        // deleteAll runs before the inserts, so the stored rows are those of this
                        // response, each tagged with the current user id. An empty authorities
                        // list leaves the table empty.
                        userAuthDao.deleteAll();

                        for (int i = 0; i < data.authorities.size(); i++) {
                            UserAuthBean bean = new UserAuthBean();
                            bean.userId = userId;
                            bean.authority = data.authorities.get(i);
                            userAuthDao.insert(bean);
                        }
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_user_auth");
                    }
                });
    }

    /**
     * Opens a round: resets the shared counters, caches the DAO and user id, then chooses the sync
     * path from network state and StateHolder flags.
     */
    @Override
    public void attachView(SyncView view, Bundle arguments) {
        super.attachView(view, arguments);
        completedCount = new AtomicInteger(0);
        successCount = new AtomicInteger(0);
        // 8 equals one completion for the project step plus one for each of the seven loaders that
        // a project success starts.
        totalCount = 8;
        syncDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        userId = ServiceLocator.getInstance().getUserService().getUserId();
        if (getView() == null) {
            return;
        }
        // Online, the scanning flag decides the path. It is set only when a project save
        // completes, so an unset flag starts the full chain at loadProjects. A set flag runs only
        // the loaders whose own flags are still unset.
        if (DeviceUtil.isNetworkAvailable(getView().getPageContext())) {
            getView().showSynchronizing();

            if (!StateHolder.getInstance().getScanning()) {
                loadProjects();
            } else {
                // loadInitialData recomputes totalCount, replacing the 8 set above.
                loadInitialData();
            }

            if (!StateHolder.getInstance().getPinned()) {
                loadUserAuth();
            }

        } else {
            // Offline, the view stays usable only if all six cached tables checked by hasLocalData
            // hold rows; otherwise every click is disabled.
            if (hasLocalData()) {
                getView().hideSynchronizing();
            } else {
                getView().disableAllClick();
            }
        }
        AnalyticsUtils.trackWithOa("enter_device_app", ServiceLocator.getInstance().getUserService().getOaAccount());
    }

    /**
     * Runs only the loaders whose StateHolder flag is still unset. Their save callbacks set these
     * flags on success: synced for spaces, selected for categories, uploading for barcodes,
     * offline for suppliers, locked for params, enabled for the enum dictionary, and scanning for
     * projects. Counters are not reset here; attachView and startSync do that first.
     */
    public final void loadInitialData() {
        // The round target comes from the same eight flags that gate the loaders below, in the
        // same order, one flag per loader.
        totalCount = BooleanUtils.countFalse(StateHolder.getInstance().getScanning(),StateHolder.getInstance().getSynced(),
                StateHolder.getInstance().getSelected(), StateHolder.getInstance().getUploading(),
                StateHolder.getInstance().getOffline(), StateHolder.getInstance().getLocked(),
                StateHolder.getInstance().getEnabled(), StateHolder.getInstance().getVisible());
        // While projects have never been saved, only loadProjects runs, and its success starts all
        // seven dependents whatever their flags say.
        if (!StateHolder.getInstance().getScanning()) {
            loadProjects();
        } else {
            if (!StateHolder.getInstance().getSynced()) {
                loadSpaces();
            }
            if (!StateHolder.getInstance().getSelected()) {
                loadCategories();
            }
            if (!StateHolder.getInstance().getUploading()) {
                loadBarcodes();
            }
            if (!StateHolder.getInstance().getOffline()) {
                loadSuppliers();
            }
            if (!StateHolder.getInstance().getLocked()) {
                loadParams();
            }
            if (!StateHolder.getInstance().getEnabled()) {
                loadLiftDict();
            }
            if (!StateHolder.getInstance().getVisible()) {
                loadDevices();
            }
        }
    }

    /**
     * Starts a retry round with fresh counters. The failure handlers of loaders started here offer
     * their types back into pendingTypes, to be replayed by a later call.
     */
    public void startSync() {
        completedCount = new AtomicInteger(0);
        successCount = new AtomicInteger(0);
        // The round's target starts at the number of queued entries, taken before draining. A type that
        // failed twice is queued twice, fires twice, and counts twice toward totalCount. An empty
        // queue falls back to a full loadInitialData.
        totalCount = pendingTypes.size();
        if (pendingTypes.isEmpty()) {
            loadInitialData();
        } else {
            while (!pendingTypes.isEmpty()) {
                // Each entry is removed before its loader is called, and the loop keeps going
                // until the queue is empty.
                RequestDicType type = pendingTypes.removeFirst();
                if (type == RequestDicType.BARCODE) {
                    loadBarcodes();
                } else if (type == RequestDicType.CATEGORY) {
                    loadCategories();
                } else if (type == RequestDicType.SPACE) {
                    loadSpaces();
                } else if (type == RequestDicType.SUPPLIER) {
                    loadSuppliers();
                } else if (type == RequestDicType.PROJECT) {
                    // A project success also starts the seven dependent loaders of this round.
                    totalCount += 7;
                    loadProjects();
                } else if (type == RequestDicType.LIST) {
                    loadDevices();
                } else if (type == RequestDicType.STOP) {
                    loadParams();
                } else if (type == RequestDicType.ALL_DIC) {
                    loadLiftDict();
                }
            }
        }
    }


    /**
     * Called after every counted outcome and decides the round's result. It reports nothing while
     * the view is gone.
     */
    public final void checkLoadFinished() {
        if (getView() == null) {
            return;
        }
        // With no project items, the dependent loaders never count anything, so completedCount
        // cannot reach totalCount. This branch decides from successCount alone: loadFail when
        // it is 0, otherwise loadSuccess.
        if (StateHolder.getInstance().getItems().size() == 0) {
            if (successCount.get() == 0){
                getView().loadFail();
            }else {
                getView().loadSuccess();
            }
        } else {
            // Nothing is reported until completedCount equals totalCount exactly; then a single
            // missing success fails the round. With totalCount 8, eight completions of which seven
            // succeeded give loadFail.
            if (completedCount.get() == totalCount) {
                if (successCount.get() == totalCount) {
                    getView().loadSuccess();
                } else {
                    getView().loadFail();
                }

            }
        }
    }

    /**
     * Static, so the callbacks bump whichever counter attachView or startSync installed last.
     */
    public static void incrementCompleted() {
        completedCount.incrementAndGet();
    }

    /**
     * Static counterpart for successes; every success path calls it right after
     * incrementCompleted, so successCount never runs ahead on those paths.
     */
    public static void incrementSuccess() {
        successCount.incrementAndGet();
    }

    /**
     * First step of a full sync: requests the project list with an empty projectId filter. A
     * success goes to saveProjectsAsync, which fills StateHolder items and starts the seven
     * dependents.
     */
    public final void loadProjects() {
        if (getView() == null) {
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_project");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.projectListUrl);
        request.add("projectId", "");
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<DeviceProjectBean>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_project", error.errorMsg);
                        // A failed project request counts one completion and no success, and no
                        // dependents start. With items still empty the check takes the
                        // successCount branch: in a fresh round successCount is 0, so the view
                        // gets loadFail.
                        incrementCompleted();
                        checkLoadFinished();
                        // Queued after the check, so only a later startSync retries it.
                        pendingTypes.offer(RequestDicType.PROJECT);
                    }

                    @Override
                    public void onSuccess(List<DeviceProjectBean> data) {
                        saveProjectsAsync(data);
                    }
                });
    }

    /**
     * Requests enum dictionaries for a fixed list of nineteen keys, and stores the raw response
     * through saveLiftDictAsync.
     */
    public void loadLiftDict() {
        if (getView() == null) {
            return;
        }
        // With no project items this returns without counting. checkLoadFinished covers that case
        // through its empty-items branch. The same early return appears in the other dependent
        // loaders.
        if(StateHolder.getInstance().getItems().size()==0){
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_lift_dic");
        List<String> params = Arrays.asList("LiftTypeEnum", "OverTypeEnum", "CheckPassEnum"
                , "ServiceTypeEnum", "PaymentTypeEnum", "LadderTractorTypeEnum",
                "LadderOpenDoorWayEnum", "WhetherEnum", "EscalatorDiveTypeEnum",
                "EscalatorHandrailTypeEnum", "EscalatorSpeedControlEnum", "DoorNumEnum",
                "ManageDegreeEnum", "OnlineStatusEnum", "EquipmentStatusEnum",
                "EquipmentNeedMonitorEnum", "EquipmentMonitorStatusEnum", "QrcodeStatusEnum",
                "ImportStatus");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.enumListUrl);
        request.add("keys", params);
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<String>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.ALL_DIC);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_lift_dic", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        saveLiftDictAsync(data);
                    }
                });
    }

    /**
     * Requests categories for every project in StateHolder items in one call; saveCategoriesAsync
     * stores one row per project.
     */
    public void loadCategories() {
        if (getView() == null) {
            return;
        }
        if(StateHolder.getInstance().getItems().size()==0){
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_category");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.categoryListUrl);
        request.add("projectIdList", StateHolder.getInstance().getItems());
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<ResCategoryBean>>(false, false) {

                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        // A failed request counts one completion and queues CATEGORY; the selected
                        // flag stays unset, so loadInitialData will run this loader again.
                        pendingTypes.offer(RequestDicType.CATEGORY);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_category", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<ResCategoryBean> data) {
                        saveCategoriesAsync(data);
                    }
                });
    }

    /**
     * Builds one request entry per project, each carrying the time stored under sync type 4.
     * insertBarcodes writes that time after saving a project's barcodes, so each call passes the
     * latest saved time for its project.
     */
    public void loadBarcodes() {
        if (getView() == null) {
            return;
        }
        if(StateHolder.getInstance().getItems().size()==0){
            return;
        }
        List<RequestDeviceBean.ReqListBean> reqList = new ArrayList<>();
        for (int i = 0; i < StateHolder.getInstance().getItems().size(); i++) {
            RequestDeviceBean.ReqListBean requestDeviceBean = new RequestDeviceBean.ReqListBean();
            String projectId = StateHolder.getInstance().getItems().get(i);
            requestDeviceBean.projectId = projectId;
            requestDeviceBean.lastUpdateTime = syncDao.getSyncDeviceKey(userId, projectId, 4);
            reqList.add(requestDeviceBean);
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_barcode");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.qrCodeListUrl);
        request.add("reqList", reqList);
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<BarcodeResBean>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        // Counts the failure and queues BARCODE; no flag changes, so the barcode
                        // table keeps its earlier rows.
                        pendingTypes.offer(RequestDicType.BARCODE);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_barcode", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<BarcodeResBean> data) {
                        saveBarcodesAsync(data);
                    }
                });
    }

    /**
     * Fetches devices page by page. A response with data is saved, and saveDevicesAsync calls this
     * method again, now with the newer type-0 times. This repeats until a response holds no
     * devices, and only that final call counts the loader.
     */
    public void loadDevices() {
        if (getView() == null) {
            return;
        }
        if(StateHolder.getInstance().getItems().size()==0){
            // Unlike the other dependents, the empty-items case calls checkLoadFinished itself, so
            // a round with no project items still gets a verdict from here.
            checkLoadFinished();
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_device");
        List<RequestDeviceBean.ReqListBean> reqList = new ArrayList<>();
        for (int i = 0; i < StateHolder.getInstance().getItems().size(); i++) {
            RequestDeviceBean.ReqListBean requestDeviceBean = new RequestDeviceBean.ReqListBean();
            String projectId = StateHolder.getInstance().getItems().get(i);
            requestDeviceBean.projectId = projectId;
            // Type 0 is the key insertDevices writes for each project, so the next page is
            // requested with the time at which the previous one ended.
            requestDeviceBean.lastUpdateTime = syncDao.getSyncDeviceKey(userId, projectId, 0);
            reqList.add(requestDeviceBean);
        }
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.equipmentListUrl);
        request.add("reqList", reqList);
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<DeviceListBean>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.LIST);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_device", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<DeviceListBean> data) {
                        // count becomes 1 at the first project with any devices and the loop stops
                        // there; it stays 0 only when every project's businessData is empty.
                        int count = 0;
                        for (int i = 0; i< data.size(); i++){
                            if (data.get(i).businessData.size() > 0){
                                count++;
                                break;
                            }
                        }
                        // An empty response ends the paging: one completion and one success are
                        // counted for the whole device load, however many pages were saved before
                        // it.
                        if (count == 0){
                            incrementCompleted();
                            incrementSuccess();
                            checkLoadFinished();
                            AnalyticsUtils.writeEventVersionSuccess("device_initial_load_device");
                        }else {
                            // With data present, the save's completion calls loadDevices again
                            // instead of counting, so a round waits until paging ends.
                            saveDevicesAsync(data);
                        }
                    }
                });
    }

    /**
     * Requests zone data for all project items in one call. Unlike the other dependents, it writes
     * its start event before the empty-items return.
     */
    public void loadSpaces() {
        if (getView() == null) {
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_space");
        if (StateHolder.getInstance().getItems().size() == 0) {
            return;
        }
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.zoneDataUrl);
        request.add("projectIdList", StateHolder.getInstance().getItems());
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<ResSpaceBean>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_space", error.errorMsg);
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.SPACE);
                    }

                    @Override
                    public void onSuccess(List<ResSpaceBean> data) {
                        // saveSpacesAsync stores one row per project and sets the synced flag on
                        // success.
                        saveSpacesAsync(data);
                    }
                });
    }

    /**
     * Requests five fixed dictionary keys. insertParams flattens the response into the same params
     * table that the enum dictionary fills.
     */
    public void loadParams() {
        if (getView() == null) {
            return;
        }
        if(StateHolder.getInstance().getItems().size()==0){
            return;
        }
        List<String> keys = Arrays.asList("FWBZ", "TYYY", "SBDW", "SBCS", "BFYY");
        AnalyticsUtils.writeEventVersion("device_initial_load_all_dic");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.dictInfoUrl);
        request.add("keys", keys);
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<ResParams>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        // Queued as STOP, which startSync maps back to this method.
                        pendingTypes.offer(RequestDicType.STOP);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_all_dic", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<ResParams> data) {
                        saveParamsAsync(data);
                    }
                });
    }

    /**
     * Requests suppliers for all project items in one call; insertSuppliers tolerates null lists
     * and null entries in the response.
     */
    public void loadSuppliers() {
        if (getView() == null) {
            return;
        }
        if(StateHolder.getInstance().getItems().size()==0){
            return;
        }
        AnalyticsUtils.writeEventVersion("device_initial_load_supply");
        FragmentActivity pageContext = getView().getPageContext();
        RxHttpJsonParam request = NetRequests.jsonParams(ApiUrls.supplierListUrl);
        request.add("projectIdList", StateHolder.getInstance().getItems());
        HttpHelper.requestLifecycle(pageContext,
                request, new ApiCallback<List<ResSupplierBean>>(false, false) {
                    @Override
                    public void onFailure(ErrorInfo error) {
                        super.onFailure(error);
                        incrementCompleted();
                        checkLoadFinished();
                        // Counts the failure and queues SUPPLIER; the offline flag stays unset for
                        // the next loadInitialData.
                        pendingTypes.offer(RequestDicType.SUPPLIER);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_supply", error.errorMsg);
                    }

                    @Override
                    public void onSuccess(List<ResSupplierBean> data) {
                        saveSuppliersAsync(data);
                    }
                });
    }

    /**
     * Writes the project list off the main thread. On completion it starts the seven dependent
     * loaders and counts the project step itself.
     */
    public final void saveProjectsAsync(List<DeviceProjectBean> data) {
        long startTime = System.currentTimeMillis();
        // The insert runs on the scheduler from Schedulers.io(), and onComplete is delivered on the
        // Android main thread. The same wiring is used by every save method below.
        Observable.<String>create(emitter -> insertProjects(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    // A failed write counts like a failed request and queues PROJECT. No
                    // dependents start, and the scanning flag stays unset, so the next attach
                    // reloads projects.
                    @Override
                    public void onError(Throwable throwable) {
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_project", throwable.getMessage());
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.PROJECT);
                    }

                    @Override
                    public void onComplete() {
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_project");
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/v1/common/projectListNoPage/saveDB", String.valueOf(endTime-startTime));
                        // The seven loaders start before the project step is counted, and each
                        // returns early if items is empty. In that case loadDevices calls
                        // checkLoadFinished, which takes the empty-items branch.
                        loadSpaces();
                        loadCategories();
                        loadBarcodes();
                        loadSuppliers();
                        loadParams();
                        loadLiftDict();
                        loadDevices();
                        // The project step counts toward totalCount only when items exist,
                        // matching the 8 that attachView expects when all seven dependents run.
                        if (StateHolder.getInstance().getItems().size() > 0) {
                            incrementCompleted();
                            incrementSuccess();
                        }
                        // Set even when items are empty, so the next attach goes through
                        // loadInitialData instead of reloading projects.
                        StateHolder.getInstance().setScanning(true);
                        checkLoadFinished();

                    }
                });
    }

    /**
     * Runs on the io thread. Project ids are added to StateHolder items only when the list holds
     * fewer than six projects; with six or more, items keeps whatever it already held, and the
     * dependent loaders see that content.
     */
    private void insertProjects(List<DeviceProjectBean> data, ObservableEmitter emitter) throws Exception {
        try {
            ProjectDao projectDao = AppDatabase.getInstance(CoreApplication.getInstance()).projectDao();
            long userId = ServiceLocator.getInstance().getUserService().getUserId();
            if (data.size() < 6) {
                for (int i = 0; i < data.size(); i++) {
                    StateHolder.getInstance().addItem(data.get(i).projectId);
                }
            }
            List<ProjectBean> beans = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                DeviceProjectBean responseBean = data.get(i);
                ProjectBean projectBean = new ProjectBean();
                projectBean.userId = userId;
                // Rows with an empty project id are left out of the stored list; the items step
                // above adds ids without this check.
                if (!TextUtils.isEmpty(responseBean.projectId)) {
                    projectBean.projectId = responseBean.projectId;
                    projectBean.projectName = responseBean.projectName;
                    projectBean.cityName = responseBean.cityName;
                    beans.add(projectBean);
                }
            }
            // One bulk insert for all kept rows; any exception before onComplete reaches the catch
            // and is reported through onError.
            projectDao.insertProjects(beans.toArray(new ProjectBean[0]));
            emitter.onComplete();
        } catch (Throwable e) {
            // Every failure, including a null list, reaches the observer's onError, which counts
            // it and queues a retry.
            emitter.onError(e);
        }
    }

    /**
     * Stores categories off the main thread. A success sets the selected flag, so loadInitialData
     * skips categories from then on, and counts one completion and one success.
     */
    public final void saveCategoriesAsync(List<ResCategoryBean> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertCategories(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.CATEGORY);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_category", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/mobile/v1/category/queryCategoryList/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setSelected(true);
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_category");
                    }
                });
    }

    /**
     * Writes one row per project whose category data is kept as a single JSON string made by
     * GsonUtil, not as separate rows. An empty list completes with nothing written.
     */
    private void insertCategories(List<ResCategoryBean> data, ObservableEmitter emitter) throws Exception {
        CategoryDao categoryDao = AppDatabase.getInstance(CoreApplication.getInstance()).categoryDao();
        try {
            for (int i = 0; i < data.size(); i++) {
                ResCategoryBean responseBean = data.get(i);
                CategoryBean categoryBean = new CategoryBean();
                categoryBean.projectId = responseBean.projectId;
                categoryBean.categoryInfo = GsonUtil.toJson(responseBean.businessData);
                categoryDao.insert(categoryBean);
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Stores barcodes off the main thread. A success sets the uploading flag and counts one
     * completion and one success; an error counts a failure and queues BARCODE.
     */
    public final void saveBarcodesAsync(List<BarcodeResBean> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertBarcodes(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.BARCODE);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_barcode", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/mobile/v1/qrCode/queryQrCodeList/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setUploading(true);
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_barcode");
                    }
                });
    }

    /**
     * Stores each barcode with its project name, id and status, which registerScanCallback later
     * looks up by code. After a project's last barcode, a sync row of type 4 records that
     * barcode's updateTime, the value loadBarcodes sends on the next call.
     */
    private void insertBarcodes(List<BarcodeResBean> data, ObservableEmitter emitter) throws Exception {
        try {
            BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
            for (int i = 0; i < data.size(); i++) {
                BarcodeResBean codeResBean = data.get(i);
                long time = 0L;
                int size = codeResBean.businessData.size();
                for (int j = 0; j < size; j++) {
                    BarcodeBean barcodeBean = new BarcodeBean();
                    BarcodeResBean.BusinessDataBean dataBean = codeResBean.businessData.get(j);
                    barcodeBean.projectName = dataBean.projectName;
                    barcodeBean.projectId = dataBean.projectId;
                    barcodeBean.barCode = dataBean.qrcodeCode;
                    barcodeBean.barcodeStatus = dataBean.qrcodeStatus;
                    barcodeDao.insert(barcodeBean);
                    if (time < dataBean.updateTime) {
                        time = dataBean.updateTime;
                    }
                    // The sync row is written inside the loop, so a project with no barcodes
                    // writes none and keeps its earlier key.
                    if (j == size - 1) {
                        SyncDeviceBean deviceBean = new SyncDeviceBean();
                        // Uses the presenter's userId field set in attachView, while
                        // insertProjects and insertDevices read the user id afresh.
                        deviceBean.userId = userId;
                        deviceBean.deviceType = 4;
                        deviceBean.projectId = dataBean.projectId;
                        deviceBean.lastTime = dataBean.updateTime;
                        syncDao.insertSyncDevice(deviceBean);
                    }
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Stores dictionary params off the main thread. A success sets the locked flag and counts
     * once; an error queues STOP.
     */
    public final void saveParamsAsync(List<ResParams> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertParams(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.STOP);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_all_dic", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/v1/dict/getDictInfoList/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setLocked(true);
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_all_dic");
                    }
                });
    }

    /**
     * Flattens each parent dictionary into one row per child: dicType is the parent's dictKey, and
     * dicKey, dicName and id come from the child. A parent with three children gives three rows
     * sharing one dicType.
     */
    private void insertParams(List<ResParams> data, ObservableEmitter emitter) throws Exception {
        try {
            ParamsDao paramsDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();
            for (int i = 0; i < data.size(); i++) {
                ResParams resParams = data.get(i);
                for (int j = 0; j < resParams.children.size(); j++) {
                    ResParams.ChildrenBean childrenBean = resParams.children.get(j);
                    ParamsBean paramsBean = new ParamsBean();
                    paramsBean.dicKey = childrenBean.dictKey;
                    paramsBean.dicName = childrenBean.dictName;
                    paramsBean.dicType = resParams.dictKey;
                    paramsBean.id = childrenBean.id;
                    paramsDao.insert(paramsBean);
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Stores suppliers off the main thread. A success sets the offline flag and counts once; an
     * error queues SUPPLIER.
     */
    public final void saveSuppliersAsync(List<ResSupplierBean> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertSuppliers(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.SUPPLIER);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_supply", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/v1/common/supplierList/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setOffline(true);
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_supply");
                    }
                });
    }

    /**
     * Skips a project whose businessData is null and any null entry inside it, so sparse responses
     * still complete. Each kept entry becomes one row tagged with its parent's project id.
     */
    private void insertSuppliers(List<ResSupplierBean> data, ObservableEmitter emitter) throws Exception {
        try {
            SupplierDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).supplierDao();
            for (int i = 0; i < data.size(); i++) {
                ResSupplierBean supplierBean = data.get(i);
                if (supplierBean.businessData != null) {
                    for (int j = 0; j < supplierBean.businessData.size(); j++) {
                        SupplierBean suppliersBean = new SupplierBean();
                        ResSupplierBean.BusinessDataBean dataBean = supplierBean.businessData.get(j);
                        if (dataBean != null) {
                            suppliersBean.projectId = supplierBean.projectId;
                            suppliersBean.supplier_id = dataBean.supplierId;
                            suppliersBean.supplier_name = dataBean.supplierName;
                            dao.insertSupplier(suppliersBean);
                        }
                    }
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Stores zone data off the main thread. A success sets the synced flag and counts once; an
     * error queues SPACE.
     */
    public final void saveSpacesAsync(List<ResSpaceBean> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertSpaces(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_space", throwable.getMessage());
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.SPACE);
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/v1/common/zoneData/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setSynced(true);
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_space");
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                    }
                });
    }

    /**
     * Writes one row per project whose zone data is kept as a single JSON string made by GsonUtil.
     */
    private void insertSpaces(List<ResSpaceBean> data, ObservableEmitter emitter) throws Exception {
        try {
            SpaceDao spaceDao = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao();
            for (int i = 0; i < data.size(); i++) {
                ResSpaceBean resSpaceBean = data.get(i);
                SpaceBean spaceBean = new SpaceBean();
                spaceBean.projectId = resSpaceBean.projectId;
                spaceBean.spaceInfo = GsonUtil.toJson(resSpaceBean.businessData);
                spaceDao.insertSpace(spaceBean);
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * True only when the barcode, category, project, space, supplier and params tables all hold
     * rows. Projects are counted for the current user, the other tables across all rows, and
     * devices are not checked. A single empty table makes an offline attachView disable all
     * clicks.
     */
    public boolean hasLocalData() {
        int barcode = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao().count();

        int categoty = AppDatabase.getInstance(CoreApplication.getInstance()).categoryDao().count();

        int project = AppDatabase.getInstance(CoreApplication.getInstance()).projectDao()
                .countProjectsByUser(ServiceLocator.getInstance().getUserService().getUserId());

        int space = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao().countSpaces();

        int supplier = AppDatabase.getInstance(CoreApplication.getInstance()).supplierDao().countSuppliers();

        int params = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao().count();
        return barcode > 0 && categoty > 0 && project > 0
                && space > 0 && supplier > 0 && params > 0;
    }


    /**
     * Stores the enum dictionaries off the main thread. A success sets the enabled flag and counts
     * once; an error counts a failure and queues ALL_DIC.
     */
    public final void saveLiftDictAsync(String data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertLiftDict(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.ALL_DIC);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_lift_dic", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/v1/common/enums/list/saveDB", String.valueOf(endTime-startTime));
                        StateHolder.getInstance().setEnabled(true);
                        incrementCompleted();
                        incrementSuccess();
                        checkLoadFinished();
                        AnalyticsUtils.writeEventVersionSuccess("device_initial_load_lift_dic");
                    }
                });
    }

    /**
     * Expects an object whose values are themselves objects. Each outer key becomes dicType, and
     * each inner key and value become dicKey and dicName. For example, an outer key A mapping 1 to
     * x and 2 to y gives two rows of type A. These rows get no id, unlike those from insertParams.
     */
    private void insertLiftDict(String data, ObservableEmitter emitter) throws Exception {
        try {
            ParamsDao paramsDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();
            JSONObject obj = JSON.parseObject(data);
            Set<Map.Entry<String, Object>> dict = obj.entrySet();
            //第一次遍历拿到字典（最外层）
            for (Map.Entry<String, Object> entry : dict) {
                //第二次遍历拿到具体的值（内层）
                JSONObject objDicItem = JSON.parseObject(entry.getValue().toString());
                // The value was turned back into text and parsed again, so a value that is not
                // itself a JSON object fails the whole save through onError.
                Set<Map.Entry<String, Object>> dictItems = objDicItem.entrySet();
                for (Map.Entry<String, Object> entryItem : dictItems) {
                    ParamsBean paramsBean = new ParamsBean();
                    paramsBean.dicKey = entryItem.getKey().toString();
                    paramsBean.dicName = entryItem.getValue().toString();
                    paramsBean.dicType = entry.getKey().toString();
                    paramsDao.insert(paramsBean);
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Completion counts nothing; it calls loadDevices again so paging continues. Only an error
     * counts here, and it also queues LIST.
     */
    public final void saveDevicesAsync(List<DeviceListBean> data) {
        long startTime = System.currentTimeMillis();
        Observable.<String>create(emitter -> insertDevices(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        incrementCompleted();
                        checkLoadFinished();
                        pendingTypes.offer(RequestDicType.LIST);
                        AnalyticsUtils.writeEventVersionFail("device_initial_load_device", throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        long endTime = System.currentTimeMillis();
                        Log.e("/propertyEquipmentData/api/mobile/v1/businessEquipment/queryEquipmentList/saveDB", String.valueOf(endTime-startTime));
                        loadDevices();
                    }
                });
    }

    /**
     * For each project with a device list, maps every item to a DeviceBean with isDirty 0 and the
     * full item stored as JSON, then bulk inserts. It also writes up to three sync rows per
     * project: type 0 from the last item's time, and types 1 and 3 from the largest time among
     * items of equipmentType 1 or 2, and of type 3.
     */
    private void insertDevices(List<DeviceListBean> data, ObservableEmitter emitter) throws Exception {
        try {
            long userId = ServiceLocator.getInstance().getUserService().getUserId();
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            SyncDeviceDao syncDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
            int size = data.size();
            List<DeviceBean> deviceList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                DeviceListBean deviceListBean = data.get(i);
                if (deviceListBean.businessData != null) {
                    int dSize = deviceListBean.businessData.size();
                    long oldTime1 = 0L;
                    long oldTime3 = 0L;
                    for (int j = 0; j < dSize; j++) {
                        DeviceBean deviceBean = new DeviceBean();
                        DeviceListBean.BusinessDataBean dataBean = deviceListBean.businessData.get(j);
                        deviceBean.userId = userId;
                        deviceBean.primaryId = dataBean.equipmentCode;
                        deviceBean.primaryType = dataBean.equipmentType;
                        deviceBean.projectId = dataBean.projectId;
                        deviceBean.isDeleted = dataBean.isDeleted;
                        deviceBean.isDirty = 0;
                        deviceBean.projectName = dataBean.projectName;
                        deviceBean.zoneName = dataBean.zoneName;
                        deviceBean.zoneId1 = dataBean.zoneId1;
                        deviceBean.zoneId2 = dataBean.zoneId2;
                        deviceBean.zoneId3 = dataBean.zoneId3;
                        deviceBean.zoneId4 = dataBean.zoneId4;
                        deviceBean.zoneId5 = dataBean.zoneId5;
                        deviceBean.categoryCode = dataBean.categoryCode;
                        deviceBean.spaceType = dataBean.zoneTypeName;
                        deviceBean.categoryName = dataBean.categoryName;
                        deviceBean.deviceName = dataBean.equipmentName;
                        deviceBean.isBind = dataBean.qrcodeStatus;
                        deviceBean.deviceContent = GsonUtil.toJson(dataBean);
                        deviceBean.barcode = dataBean.qrcodeCode;
                        deviceBean.equipmentStatus = dataBean.equipmentStatus;
                        deviceBean.updatedTime = dataBean.updatedTimeStamp;
                        deviceList.add(deviceBean);
                        // Types 1 and 2 share one running maximum. Items of type 1, 3 and 2 with
                        // times 10, 30 and 20 leave oldTime1 at 20 and oldTime3 at 30.
                        if (dataBean.equipmentType == 1 || dataBean.equipmentType == 2) {
                            if (oldTime1 < deviceBean.updatedTime) {
                                oldTime1 = deviceBean.updatedTime;
                            }
                        } else if (dataBean.equipmentType == 3) {
                            if (oldTime3 < deviceBean.updatedTime) {
                                oldTime3 = deviceBean.updatedTime;
                            }
                        }
                        // The type-0 row is written once per project, from the last item's time,
                        // and before the device insert below.
                        if (j == dSize - 1) {
                            SyncDeviceBean syncDeviceBean = new SyncDeviceBean();
                            syncDeviceBean.userId = userId;
                            syncDeviceBean.deviceType = 0;
                            syncDeviceBean.projectId = deviceListBean.projectId;
                            syncDeviceBean.lastTime = deviceBean.updatedTime;
                            syncDao.insertSyncDevice(syncDeviceBean);
                        }
                    }
                    deviceDao.insertDevices(deviceList.toArray(new DeviceBean[0]));
                    // A type 1 or type 3 sync row is written only if a matching item had a
                    // positive time; otherwise that project's stored key is kept.
                    if (oldTime1 > 0) {
                        SyncDeviceBean dtlSyncBean = new SyncDeviceBean();
                        dtlSyncBean.deviceType = 1;
                        dtlSyncBean.projectId = deviceListBean.projectId;
                        dtlSyncBean.lastTime = oldTime1;
                        dtlSyncBean.userId = userId;
                        syncDao.insertSyncDevice(dtlSyncBean);
                    }
                    if (oldTime3 > 0) {
                        SyncDeviceBean safetySyncBean = new SyncDeviceBean();
                        safetySyncBean.deviceType = 3;
                        safetySyncBean.projectId = deviceListBean.projectId;
                        safetySyncBean.lastTime = oldTime3;
                        safetySyncBean.userId = userId;
                        syncDao.insertSyncDevice(safetySyncBean);
                    }
                }
            }
            emitter.onComplete();
        } catch (Throwable e) {
            emitter.onError(e);
        }
    }

    /**
     * Records the exit event after the base detach; the static counters and pendingTypes keep
     * their values.
     */
    @Override
    public void detachView() {
        super.detachView();
        AnalyticsUtils.trackWithJson("outer_device_app", ServiceLocator.getInstance().getUserService().getOaAccount());
    }
}
