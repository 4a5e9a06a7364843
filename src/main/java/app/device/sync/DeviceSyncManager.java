/*
 * Downloads a project's reference and device data from the server and writes it into the local
 * database, then reports one overall result through a SyncCallback. startFullSync sets the shared
 * static state and launches a fixed set of independent requests: the three work order dictionaries
 * when syncType is "5", otherwise seven data sets. Each success handler passes the response to a
 * persist method, which writes it on an io thread and then counts the task as finished on the main
 * thread. notifyResult waits until the number of finished tasks reaches taskCount and passes 1
 * only if every task succeeded. The device task repeats itself, each round sending the time stamps
 * stored under sync keys, until a response holds no device rows. startIncrementalSync runs a
 * single device request outside this counting, and because both entry points replace the same
 * static fields, one sync should finish before the next starts.
 */
package app.device.sync;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.BarcodeResBean;
import com.calsalia.wii.home.bean.DeviceListBean;
import com.calsalia.wii.home.bean.RequestDeviceBean;
import com.calsalia.wii.home.bean.ResCategoryBean;
import com.calsalia.wii.home.bean.ResParams;
import com.calsalia.wii.home.bean.ResSpaceBean;
import com.calsalia.wii.home.bean.ResSupplierBean;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.BarcodeBean;
import com.calsalia.wii.home.db.bean.CategoryBean;
import com.calsalia.wii.home.db.bean.DeviceBean;
import com.calsalia.wii.home.db.bean.ParamsBean;
import com.calsalia.wii.home.db.bean.ReportWorkOrderDicBean;
import com.calsalia.wii.home.db.bean.SpaceBean;
import com.calsalia.wii.home.db.bean.SupplierBean;
import com.calsalia.wii.home.db.bean.SyncDeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.ApiUrls;
import app.db.dao.BarcodeDao;
import app.db.dao.CategoryDao;
import app.db.dao.DeviceDao;
import app.db.dao.ParamsDao;
import app.db.dao.SpaceDao;
import app.db.dao.SupplierDao;
import app.db.dao.SyncDeviceDao;
import app.db.dao.WorkOrderDicDao;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.plugin.core.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;
import rxhttp.wrapper.utils.GsonUtil;

public class DeviceSyncManager {
    /**
     * Raised only on success paths, after the persisted data is written; notifyResult compares it
     * with taskCount to choose between 1 and 0. Each startFullSync replaces it with a new counter
     * starting at zero.
     */
    public static volatile AtomicInteger successCount;
    /**
     * Counts every finished task of a full sync. Failure paths raise only this counter, and
     * success paths raise it before successCount, so when it equals taskCount all tasks are done
     * whatever their outcome.
     */
    public static volatile AtomicInteger failureCount;
    /**
     * Set by the first finish that reports the result of the current full sync.
     */
    private static volatile AtomicBoolean resultSent;
    /**
     * One receiver shared by both entry points. The most recent start call replaces it, so a run
     * that is still in progress reports to the newest caller.
     */
    private static SyncCallback callback;
    /**
     * Holds the last-update time stamps, keyed by user, project and a numeric key.
     * buildDeviceRequest and fetchDevices read it and persistBarcodes writes it. It stays null
     * until a start method has run.
     */
    public static SyncDeviceDao syncDeviceDao;
    /**
     * Together with projectId, set only by startFullSync and read by saveDevicesAndRefetch to
     * start the next device round with the same arguments.
     */
    private static String syncType;
    private static String projectId;
    /**
     * Part of every sync-key lookup and of the key rows that persistBarcodes writes.
     */
    public static long userId;
    /**
     * The number of finishes notifyResult waits for. It must equal the number of fetch calls that
     * startFullSync makes for the chosen sync type.
     */
    public static int taskCount;

    /**
     * Receives 1 for success and 0 otherwise. The call normally arrives on the main thread, but
     * the exception paths in the persist methods and in saveDevicesAndNotify call it from an io
     * worker thread.
     */
    public interface SyncCallback {
        void onResult(int result);
    }

    /**
     * Runs one round of the device request and reports straight through the callback: 0 if the
     * request fails, otherwise the outcome of saveDevicesAndNotify. It leaves the counters,
     * taskCount and the stored projectId and syncType unchanged, and it does not loop the way
     * fetchAndSyncDevices does.
     */
    public static void startIncrementalSync(String projectId, String syncType, SyncCallback callback) {
        // The DAO and userId are assigned before buildDeviceRequest runs below, because that
        // method reads both static fields.
        syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        userId = ServiceLocator.getInstance().getUserService().getUserId();
        DeviceSyncManager.callback = callback;

        // The cast throws ClassCastException if the activity currently on top is not a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.equipmentListUrl);
        requestParams.add("reqList", buildDeviceRequest(projectId, syncType));

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<DeviceListBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                DeviceSyncManager.callback.onResult(0);
            }

            @Override
            public void onSuccess(List<DeviceListBean> result) {
                saveDevicesAndNotify(result);
            }
        });
    }

    /**
     * Starts a counted run. Every task ends in notifyResult, so the callback fires once, after the
     * last task finishes.
     */
    public static void startFullSync(String projectId, String syncType, SyncCallback callback) {
        DeviceSyncManager.projectId = projectId;
        DeviceSyncManager.syncType = syncType;

        // Sync type "5" only loads the work order dictionaries (3 tasks), the others load 7 data sets
        DeviceSyncManager.taskCount = "5".equals(syncType) ? 3 : 7;
        // The counters and resultSent are replaced before any request starts. A handler must never
        // find them null, and they must not carry counts over from an earlier run.
        successCount = new AtomicInteger();
        failureCount = new AtomicInteger();
        resultSent = new AtomicBoolean();

        // The callback, DAO and userId are set before the fetch calls. fetchDevices and
        // buildDeviceRequest read the DAO and userId synchronously while they build their
        // requests.
        DeviceSyncManager.callback = callback;
        syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        userId = ServiceLocator.getInstance().getUserService().getUserId();

        // The first branch makes 3 calls and the second makes 7, matching taskCount. Adding a call
        // without raising taskCount makes the run report before that call finishes. Removing one
        // leaves failureCount below taskCount, so the run never reports.
        if ("5".equals(syncType)) {
            fetchWorkOrderDic(projectId);
            fetchWorkOrderDicByType(projectId, 1);
            fetchWorkOrderDicByType(projectId, 2);
        } else {
            fetchSpaces(projectId);
            fetchCategories(projectId);
            fetchDevices(projectId);
            fetchSuppliers(projectId);
            fetchParams();
            fetchEnumDicts();
            fetchAndSyncDevices(projectId, syncType);
        }
    }

    /**
     * Posts the projectId to the zone endpoint and hands the list to persistSpaces, which counts
     * the task as finished.
     */
    public static void fetchSpaces(String projectId) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.zoneDataUrl);
        requestParams.add("projectId", projectId);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<ResSpaceBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                // Counts this task as finished without a success, so the run can still reach
                // taskCount and report 0.
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<ResSpaceBean> result) {
                persistSpaces(result);
            }
        });
    }

    /**
     * Same pattern as fetchSpaces, for the category list, which persistCategories stores.
     */
    public static void fetchCategories(String projectId) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.categoryListUrl);
        requestParams.add("projectId", projectId);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<ResCategoryBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<ResCategoryBean> result) {
                persistCategories(result);
            }
        });
    }

    /**
     * Requests the QR code list, sending as lastUpdateTime the value stored under sync key 4.
     * persistBarcodes writes that same key after saving, so the next run sends the newer stamp.
     */
    public static void fetchDevices(String projectId) {
        List<RequestDeviceBean.ReqListBean> reqList = new ArrayList<>();
        RequestDeviceBean.ReqListBean reqListBean = new RequestDeviceBean.ReqListBean();
        reqListBean.projectId = projectId;
        reqListBean.lastUpdateTime = syncDeviceDao.getSyncDeviceKey(userId, projectId, 4);
        reqList.add(reqListBean);

        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        // The request body carries a one-element reqList, unlike the plain projectId sent by the
        // spaces and categories requests.
        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.qrCodeListUrl);
        requestParams.add("reqList", reqList);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<BarcodeResBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<BarcodeResBean> result) {
                persistBarcodes(result);
            }
        });
    }

    /**
     * Fetches the supplier list for the project and passes it to persistSuppliers.
     */
    public static void fetchSuppliers(String projectId) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.supplierListUrl);
        requestParams.add("projectId", projectId);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<ResSupplierBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<ResSupplierBean> result) {
                persistSuppliers(result);
            }
        });
    }

    /**
     * Sends projectId in the query string and receives the body as a raw string.
     * persistWorkOrderDic stores it unparsed under dictionary id 3.
     */
    public static void fetchWorkOrderDic(final String projectId) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
        HttpHelper.postLifecycle(activity, ApiUrls.serviceStandardUrl + "?projectId=" + projectId, new ApiCallback<String>(false, true) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(String result) {
                persistWorkOrderDic(projectId, result);
            }
        });
    }

    /**
     * The projectId is sent both as projectId and as sourceId, and type is sent as dataType.
     * startFullSync passes 1 and 2, and these become the stored dictionary ids, so together with
     * id 3 from fetchWorkOrderDic the three results do not share an id.
     */
    public static void fetchWorkOrderDicByType(String projectId, int type) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
        HttpHelper.postLifecycle(activity, ApiUrls.spaceTreeUrl + "?projectId=" + projectId + "&sourceId=" + projectId + "&dataType=" + type, new ApiCallback<String>(false, true) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(String result) {
                persistWorkOrderDicTyped(projectId, result, type);
            }
        });
    }

    public static void fetchParams() {
        // Each key names one dictionary. persistParamItems saves every child entry of a returned
        // dictionary, with the dictionary's own key as dicType.
        List<String> dicKeys = Arrays.asList("FWBZ", "TYYY", "SBDW", "SBCS", "BFYY");

        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.dictInfoUrl);
        requestParams.add("keys", dicKeys);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<ResParams>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<ResParams> result) {
                persistParamItems(result);
            }
        });
    }

    /**
     * Fetches the listed enum dictionaries. The response is kept as a raw String because
     * persistParams walks it as a nested JSON object instead of mapping it to a bean.
     */
    public static void fetchEnumDicts() {
        List<String> dicKeys = Arrays.asList("LiftTypeEnum", "OverTypeEnum", "CheckPassEnum", "ServiceTypeEnum",
                "PaymentTypeEnum", "LadderTractorTypeEnum", "LadderOpenDoorWayEnum", "WhetherEnum",
                "EscalatorDiveTypeEnum", "EscalatorHandrailTypeEnum", "EscalatorSpeedControlEnum", "DoorNumEnum",
                "ManageDegreeEnum", "OnlineStatusEnum", "EquipmentStatusEnum", "EquipmentNeedMonitorEnum",
                "EquipmentMonitorStatusEnum", "QrcodeStatusEnum", "ImportStatus");

        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.enumListUrl);
        requestParams.add("keys", dicKeys);

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<String>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(String result) {
                persistParams(result);
            }
        });
    }

    /**
     * Counts as one task only when the loop stops: when a request fails, when a round returns no
     * rows, or when saving throws. The rounds in between record nothing. For example, rounds
     * returning 50, 20 and 0 rows make three requests and two saves, and record one success at the
     * end.
     */
    public static void fetchAndSyncDevices(String projectId, String syncType) {
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();

        RxHttp requestParams = NetRequests.jsonParams(ApiUrls.equipmentListUrl);
        // Rebuilt on every round, so each request reads the sync-key time stamp that the previous
        // round's saveDevices just wrote.
        requestParams.add("reqList", buildDeviceRequest(projectId, syncType));

        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) requestParams, new ApiCallback<List<DeviceListBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo clientError) {
                super.onFailure(clientError);
                recordFailure();
                notifyResult();
            }

            @Override
            public void onSuccess(List<DeviceListBean> result) {
                // Set when at least one project entry in the response holds one or more rows. A
                // response that is an empty list counts as no data.
                boolean hasData = false;
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).businessData.size() > 0) {
                        hasData = true;
                        break;
                    }
                }

                // Requests again after saving until no more device data comes back
                if (!hasData) {
                    // An empty round is the normal end of the loop, so it counts as a finished and
                    // successful task.
                    recordFailure();
                    recordSuccess();
                    notifyResult();
                    return;
                }

                saveDevicesAndRefetch(result);
            }
        });
    }

    /**
     * Builds a one-element request list for one project with one increment entry. lastUpdateTime
     * is read from the sync key Integer.valueOf(equipmentType), so "1" reads the key that
     * saveDevices fills from type 1 and type 2 rows, and "3" reads the key filled from type 3
     * rows. equipmentType must be a decimal integer string, otherwise NumberFormatException is
     * thrown to the caller before any request is sent.
     */
    public static List<RequestDeviceBean.ReqListBean> buildDeviceRequest(String projectId, String equipmentType) {
        List<RequestDeviceBean.ReqListBean> reqList = new ArrayList<>();
        RequestDeviceBean.ReqListBean reqListBean = new RequestDeviceBean.ReqListBean();
        reqListBean.projectId = projectId;
        List<RequestDeviceBean.ReqListBean.IncrementDataParamListBean> paramListBeans = new ArrayList<>();
        RequestDeviceBean.ReqListBean.IncrementDataParamListBean paramListBean = new RequestDeviceBean.ReqListBean.IncrementDataParamListBean();
        paramListBean.equipmentType = equipmentType;
        paramListBean.lastUpdateTime = syncDeviceDao.getSyncDeviceKey(userId, reqListBean.projectId, Integer.valueOf(equipmentType));
        paramListBeans.add(paramListBean);
        reqListBean.incrementDataParamList = paramListBeans;
        reqList.add(reqListBean);
        return reqList;
    }

    /**
     * Runs synchronously on the caller's thread and gets its own DAOs and current user id, so it
     * does not depend on the static state. For each project entry it writes every row through
     * updateDevice, then stores the time stamps that the next device request sends.
     */
    public static void saveDevices(List<DeviceListBean> deviceListBeans) {
        long currentUserId = ServiceLocator.getInstance().getUserService().getUserId();
        DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
        SyncDeviceDao syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();

        for (int i = 0; i < deviceListBeans.size(); i++) {
            DeviceListBean deviceListBean = deviceListBeans.get(i);

            // An entry whose businessData is null is skipped entirely and writes no sync keys.
            if (deviceListBean.businessData != null) {
                int count = deviceListBean.businessData.size();
                // Both maxima are reset for each project entry, so each project's keys come only
                // from its own rows.
                long lastTime = 0;
                long objectLastTime = 0;
                for (int j = 0; j < count; j++) {
                    DeviceBean localDevice = new DeviceBean();
                    DeviceListBean.BusinessDataBean businessData = deviceListBean.businessData.get(j);

                    localDevice.userId = currentUserId;
                    localDevice.primaryId = businessData.equipmentCode;
                    localDevice.primaryType = businessData.equipmentType;
                    localDevice.projectId = businessData.projectId;
                    localDevice.isDeleted = businessData.isDeleted;
                    localDevice.projectName = businessData.projectName;
                    localDevice.zoneName = businessData.zoneName;
                    localDevice.categoryCode = businessData.categoryCode;
                    localDevice.zoneId1 = businessData.zoneId1;
                    localDevice.zoneId2 = businessData.zoneId2;
                    localDevice.zoneId3 = businessData.zoneId3;
                    localDevice.zoneId4 = businessData.zoneId4;
                    localDevice.zoneId5 = businessData.zoneId5;
                    localDevice.spaceType = businessData.zoneTypeName;

                    localDevice.categoryName = businessData.categoryName;
                    localDevice.deviceName = businessData.equipmentName;
                    localDevice.isBind = businessData.qrcodeStatus;
                    localDevice.isDirty = 0;
                    // The whole server record is kept as JSON next to the columns copied out of
                    // it.
                    localDevice.deviceContent = GsonUtil.toJson(businessData);
                    localDevice.barcode = businessData.qrcodeCode;
                    localDevice.equipmentStatus = businessData.equipmentStatus;
                    localDevice.updatedTime = businessData.updatedTimeStamp;
                    localDevice.manageDegree = businessData.manageDegree;

                    deviceDao.updateDevice(localDevice);

                    // Types 1 and 2 share one maximum and type 3 has its own. Any other type
                    // changes neither and only affects the key 0 row through the last-item rule.
                    switch (businessData.equipmentType) {
                        case 1:
                        case 2:
                            if (lastTime < localDevice.updatedTime) {
                                lastTime = localDevice.updatedTime;
                            }
                            break;
                        case 3:
                            if (objectLastTime < localDevice.updatedTime) {
                                objectLastTime = localDevice.updatedTime;
                            }
                            break;
                    }

                    // Key 0 takes the updatedTime of the entry's last row, not the largest. For
                    // example, rows typed 1 at 100, 3 at 250 and 2 at 180 give key 0 = 180, key 1
                    // = 180 and key 3 = 250.
                    if (j == count - 1) {
                        SyncDeviceBean syncDevice = new SyncDeviceBean();
                        syncDevice.userId = currentUserId;
                        syncDevice.deviceType = 0;
                        syncDevice.projectId = deviceListBean.projectId;
                        syncDevice.lastTime = localDevice.updatedTime;

                        syncDeviceDao.insertSyncDevice(syncDevice);
                    }
                }

                // Stays 0 when the entry has no type 1 or type 2 rows, or when all their stamps
                // are 0. In that case no row is written for key 1, and for key 3 below the same
                // rule applies.
                if (lastTime > 0) {
                    SyncDeviceBean syncDevice = new SyncDeviceBean();
                    syncDevice.deviceType = 1;
                    syncDevice.projectId = deviceListBean.projectId;
                    syncDevice.lastTime = lastTime;
                    syncDevice.userId = currentUserId;
                    syncDeviceDao.insertSyncDevice(syncDevice);
                }

                if (objectLastTime > 0) {
                    SyncDeviceBean syncDevice = new SyncDeviceBean();
                    syncDevice.deviceType = 3;
                    syncDevice.projectId = deviceListBean.projectId;
                    syncDevice.lastTime = objectLastTime;
                    syncDevice.userId = currentUserId;
                    syncDeviceDao.insertSyncDevice(syncDevice);
                }
            }
        }
    }

    /**
     * Saves on an io thread, and onComplete reports 1 on the main thread. If saveDevices throws,
     * the emitter never completes, so the only report is the 0 sent from the catch block on the io
     * thread. The counted run is never involved.
     */
    private static void saveDevicesAndNotify(List<DeviceListBean> deviceListBeans) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                saveDevices(deviceListBeans);
                emitter.onComplete();
            } catch (Throwable e) {
                callback.onResult(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                callback.onResult(1);
            }
        });
    }

    /**
     * Saves one round of device rows off the main thread, then starts the next round. The next
     * request uses the projectId and syncType stored by startFullSync, not values passed in.
     */
    private static void saveDevicesAndRefetch(List<DeviceListBean> deviceListBeans) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                saveDevices(deviceListBeans);
                emitter.onComplete();
            } catch (Throwable e) {
                // A save error ends the device loop and counts the task as finished without a
                // success.
                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Starting the request again only after onComplete means each round reads the sync
                // keys this save has just written.
                fetchAndSyncDevices(projectId, syncType);
            }
        });
    }

    /**
     * Writes one SpaceBean per project entry, with that entry's businessData serialized to JSON as
     * the space info, then counts the task as a success.
     */
    private static void persistSpaces(final List<ResSpaceBean> spaces) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                SpaceDao spaceDao = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao();
                for (int i = 0; i < spaces.size(); i++) {

                    ResSpaceBean space = spaces.get(i);

                    SpaceBean localSpace = new SpaceBean();
                    localSpace.projectId = space.projectId;
                    localSpace.spaceInfo = GsonUtil.toJson(space.businessData);
                    spaceDao.insertSpace(localSpace);
                }

                emitter.onComplete();

            } catch (Throwable e) {
                // On an exception the emitter is never completed, so onComplete below does not run
                // and the task is counted once, as a failure.
                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Both counters are raised before notifyResult reads them. If the check ran
                // between the two increments, the last finishing task would see failureCount at
                // taskCount with successCount one short and report 0.
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * Same flow as persistSpaces: one CategoryBean per project entry, holding that entry's
     * businessData as JSON.
     */
    private static void persistCategories(final List<ResCategoryBean> categories) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            CategoryDao categoryDao = AppDatabase.getInstance(CoreApplication.getInstance()).categoryDao();
            try {
                for (int i = 0; i < categories.size(); i++) {

                    ResCategoryBean category = categories.get(i);

                    CategoryBean localCategory = new CategoryBean();
                    localCategory.projectId = category.projectId;
                    localCategory.categoryInfo = GsonUtil.toJson(category.businessData);

                    categoryDao.insert(localCategory);
                }

                emitter.onComplete();

            } catch (Throwable e) {
                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        }));
    }

    /**
     * Saves every QR code row and then stores sync key 4 for each group that has rows. It uses the
     * static userId and syncDeviceDao, so startFullSync must have set them.
     */
    private static void persistBarcodes(final List<BarcodeResBean> barcodes) {

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();

                for (int i = 0; i < barcodes.size(); i++) {
                    BarcodeResBean barcode = barcodes.get(i);
                    long maxUpdatetime = 0;
                    // count is 0 for an empty group, so the j == count - 1 test never matches and
                    // that group writes no key.
                    int count = barcode.businessData.size();
                    for (int j = 0; j < barcode.businessData.size(); j++) {
                        BarcodeResBean.BusinessDataBean businessData = barcode.businessData.get(j);
                        BarcodeBean localBarcode = new BarcodeBean();
                        localBarcode.projectId = businessData.projectId;
                        localBarcode.projectName = businessData.projectName;
                        localBarcode.barCode = businessData.qrcodeCode;
                        localBarcode.barcodeStatus = businessData.qrcodeStatus;
                        barcodeDao.insert(localBarcode);

                        if (maxUpdatetime < businessData.updateTime) {
                            maxUpdatetime = businessData.updateTime;
                        }

                        // The key takes the updateTime of the group's last row, which becomes
                        // lastUpdateTime in the next fetchDevices request.
                        if (j == count - 1) {
                            SyncDeviceBean syncDeviceBean = new SyncDeviceBean();
                            syncDeviceBean.userId = userId;
                            syncDeviceBean.deviceType = 4;
                            syncDeviceBean.projectId = businessData.projectId;
                            syncDeviceBean.lastTime = businessData.updateTime;
                            syncDeviceDao.insertSyncDevice(syncDeviceBean);
                        }
                    }
                }

                emitter.onComplete();

            } catch (Throwable e) {
                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        }));
    }

    /**
     * Writes one SupplierBean per entry, carrying the outer project id. Null lists and null
     * entries are skipped rather than failing the task.
     */
    private static void persistSuppliers(final List<ResSupplierBean> suppliers) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                SupplierDao supplierDao = AppDatabase.getInstance(CoreApplication.getInstance()).supplierDao();

                for (int i = 0; i < suppliers.size(); i++) {
                    ResSupplierBean supplier = suppliers.get(i);

                    if (supplier.businessData != null) {
                        for (int j = 0; j < supplier.businessData.size(); j++) {
                            SupplierBean localSupplier = new SupplierBean();
                            ResSupplierBean.BusinessDataBean businessDataBean = supplier.businessData.get(j);
                            if (businessDataBean != null) {
                                localSupplier.projectId = supplier.projectId;
                                localSupplier.supplier_id = businessDataBean.supplierId;
                                localSupplier.supplier_name = businessDataBean.supplierName;
                                supplierDao.insertSupplier(localSupplier);
                            }
                        }
                    }

                }

                emitter.onComplete();

            } catch (Throwable e) {
                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * Stores the raw response text as a single dictionary row under id 3 for the project.
     */
    private static void persistWorkOrderDic(final String projectId, final String workOrderDic) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                WorkOrderDicDao workOrderDicDao = AppDatabase.getInstance(CoreApplication.getInstance()).workOrderDicDao();

                ReportWorkOrderDicBean workOrder = new ReportWorkOrderDicBean();
                workOrder.reportWorkOrderDicId = 3;
                workOrder.projectId = projectId;
                workOrder.reportWorkOrderDicContent = workOrderDic;
                workOrderDicDao.insertWorkOrderDic(workOrder);

                emitter.onComplete();

            } catch (Throwable e) {

                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * dicId is the dataType from the request, 1 or 2 in startFullSync, so each typed dictionary
     * gets its own row beside the id 3 one.
     */
    private static void persistWorkOrderDicTyped(final String projectId, final String workOrderDic, final int dicId) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                WorkOrderDicDao workOrderDicDao = AppDatabase.getInstance(CoreApplication.getInstance()).workOrderDicDao();

                ReportWorkOrderDicBean workOrder = new ReportWorkOrderDicBean();
                workOrder.reportWorkOrderDicId = dicId;
                workOrder.projectId = projectId;
                workOrder.reportWorkOrderDicContent = workOrderDic;
                workOrderDicDao.insertWorkOrderDic(workOrder);

                emitter.onComplete();

            } catch (Throwable e) {

                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * Flattens every dictionary's children into ParamsBean rows, copying the child's id, key and
     * name and using the parent's dictKey as dicType. A dictionary with null children throws,
     * which makes the whole task count as a failure.
     */
    private static void persistParamItems(final List<ResParams> params) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                ParamsDao paramsDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();

                for (int i = 0; i < params.size(); i++) {

                    ResParams param = params.get(i);

                    for (int j = 0; j < param.children.size(); j++) {

                        ResParams.ChildrenBean childrenBean = param.children.get(j);

                        ParamsBean localParam = new ParamsBean();

                        localParam.dicKey = childrenBean.dictKey;
                        localParam.dicName = childrenBean.dictName;
                        localParam.dicType = param.dictKey;
                        localParam.id = childrenBean.id;

                        paramsDao.insert(localParam);
                    }

                }

                emitter.onComplete();

            } catch (Throwable e) {

                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * Flattens a nested JSON object into ParamsBean rows. For example,
     * {"WhetherEnum":{"0":"a","1":"b"}} yields two rows with dicType WhetherEnum, with dicKey "0"
     * or "1" and dicName "a" or "b". These rows share the DAO with persistParamItems and are told
     * apart only by dicType.
     */
    private static void persistParams(final String enumDicts) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                ParamsDao paramsDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();

                JSONObject jsonObject = JSON.parseObject(enumDicts);
                Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();

                for (Map.Entry<String, Object> entry : entrySet) {
                    // Each value is turned back into text and parsed again, so it must itself be a
                    // JSON object. Any other value throws, and the task ends as a failure.
                    JSONObject dicJson = JSON.parseObject(entry.getValue().toString());
                    Set<Map.Entry<String, Object>> dicSet = dicJson.entrySet();

                    for (Map.Entry<String, Object> dicEntry : dicSet) {
                        ParamsBean paramsBean = new ParamsBean();
                        paramsBean.dicKey = dicEntry.getKey().toString();
                        paramsBean.dicName = dicEntry.getValue().toString();
                        paramsBean.dicType = entry.getKey().toString();
                        paramsDao.insert(paramsBean);
                    }
                }

                emitter.onComplete();

            } catch (Throwable e) {

                recordFailure();
                notifyResult();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                recordFailure();
                recordSuccess();
                notifyResult();
            }
        });
    }

    /**
     * Called on every finish, successful or not. This makes failureCount the count of finished
     * tasks.
     */
    private static void recordFailure() {
        failureCount.incrementAndGet();
    }

    private static void recordSuccess() {
        successCount.incrementAndGet();
    }

    // Reports once every task has finished: 1 only if all of them succeeded, else 0
    private static void notifyResult() {
        // The equality check together with resultSent makes this fire once, even when finishes
        // on different threads both see the count at taskCount.
        if (failureCount.get() == taskCount && resultSent.compareAndSet(false, true)) {
            // Reached once all tasks are done. For example, with taskCount 7, six successes and
            // one failure leave failureCount at 7 and successCount at 6, so the callback gets 0.
            if (successCount.get() == taskCount) {
                callback.onResult(1);
            } else {
                callback.onResult(0);
            }
        }
    }
}
