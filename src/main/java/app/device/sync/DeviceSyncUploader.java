/*
 * Uploads the current user's saved increment rows to five server endpoints in pages, then writes
 * the outcomes back to local tables and fetches a fresh device list. startSync sorts rows into
 * five queues, computes each queue's page count and their sum, and fires the first page of every
 * queue at once. Each callback then sends its own queue's next page, so one queue's pages go out
 * in turn while the queues run side by side. Every callback bumps a shared counter and calls
 * applyBatchResults, which acts only when the counter reaches the page total. All state is static
 * and is cleared by startSync.
 */
package app.device.sync;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.DeviceListBean;
import com.calsalia.wii.home.bean.ErrorBarcode;
import com.calsalia.wii.home.bean.RequestDeviceBean;
import com.calsalia.wii.home.bean.RequestIncrementBody;
import com.calsalia.wii.home.bean.ResBatch;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.DeviceBean;
import com.calsalia.wii.home.db.bean.DeviceIncrementBean;
import com.calsalia.wii.home.db.bean.SyncDeviceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.db.dao.BarcodeDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceIncrementDao;
import app.db.dao.SyncDeviceDao;
import app.api.ApiUrls;
import app.plugin.core.ServiceLocator;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * 设备同步上传器 — 分页上传本地增量数据，全部完成后拉取设备列表并回写结果
 */
public class DeviceSyncUploader {

    /**
     * Counts pages that have answered, by success or failure, across all five queues; it is null
     * until resetState creates it, so startSync must run before any send method or callback.
     */
    public volatile static AtomicInteger requestCounter;
    /**
     * Queues of saveType 2 rows, one for each device type 1, 2 and 3, each sent to its own update
     * endpoint under the reqList key.
     */
    public static List<RequestIncrementBody> deviceIncrementBodies = new ArrayList<RequestIncrementBody>();
    public static List<RequestIncrementBody> equipmentIncrementBodies = new ArrayList<RequestIncrementBody>();
    public static List<RequestIncrementBody> liftIncrementBodies = new ArrayList<RequestIncrementBody>();
    /**
     * Queues of saveType 1 rows parsed into maps: device type 1 goes to deviceMaps and type 2 to
     * equipmentMaps.
     */
    public static List<Map> deviceMaps = new ArrayList<Map>();
    public static List<Map> equipmentMaps = new ArrayList<Map>();
    /**
     * Every project id seen among the increment rows, whether or not the row was queued, later
     * used to build the device-list request.
     */
    public static Set<String> projectIds = new HashSet<>();
    /**
     * Outcome lists filled by the record methods: increment pages add equipmentCode values and map
     * pages add requestId values.
     */
    public static List<String> successBatchIds = new ArrayList<>();
    public static List<String> failedBatchIds = new ArrayList<>();
    /**
     * Items whose result code was 100 and that carried a qrcodeCode; applyBatchResults unbinds
     * these barcodes.
     */
    public static List<ErrorBarcode> errorBarcodes = new ArrayList<>();
    /**
     * Items whose result code was 101 and that carried a qrcodeCode; applyBatchResults binds these
     * barcodes to their equipment.
     */
    public static List<ErrorBarcode> unusedErrorBarcodes = new ArrayList<>();
    /**
     * Items per request; each queue's page count is its size divided by this value, rounded up.
     */
    public static int pageSize = 5;
    /**
     * Each queue has a page count and a next-page index; the index moves forward before a page is
     * sent, and the queue stops once the index equals the count.
     */
    public static int incrementPageCount = 0;
    public static int incrementPageIndex = 0;
    public static int equipmentPageCount = 0;
    public static int equipmentPageIndex = 0;
    public static int liftPageCount = 0;
    public static int liftPageIndex = 0;
    public static int devicePageCount = 0;
    public static int devicePageIndex = 0;
    public static int equipmentMapPageCount = 0;
    public static int equipmentMapPageIndex = 0;
    /**
     * Sum of all five page counts; applyBatchResults acts once the request counter equals it.
     */
    public static int totalPages = 0;

    /**
     * Read by the anonymous callbacks when they call applyBatchResults.
     */
    public static AtomicInteger getRequestCounter() { return requestCounter; }
    public static int getTotalPages() { return totalPages; }
    public static Set getProjectIds() { return projectIds; }

    /**
     * Creates the counter, so it must come before everything else here. When the user has no
     * increment rows it returns without sending anything, leaving the counter and total at zero.
     */
    public static void startSync() {
        DeviceSyncUploader.resetState();
        List<DeviceIncrementBean> incrementList = AppDatabase.getInstance(CoreApplication.getInstance()).deviceIncrementDao()
                .getIncrements(ServiceLocator.getInstance().getUserService().getUserId());
        // With no rows nothing is sent, so applyBatchResults and fetchDeviceList are never reached
        // in this run.
        if (incrementList == null || incrementList.size() == 0) {
            return;
        }
        for (int index = 0; index < incrementList.size(); index++) {
            DeviceIncrementBean incrementBean = incrementList.get(index);
            RequestIncrementBody incrementBody = new RequestIncrementBody();
            // Project ids are collected before the type checks, so a row skipped below still adds
            // its project to the device-list fetch.
            DeviceSyncUploader.projectIds.add(incrementBean.projectId);
            // saveType 2 rows become request bodies; the row's requestTime is sent as requestId,
            // and haveNet is set to 0.
            if (incrementBean.saveType == 2) {
                incrementBody.requestId = incrementBean.requestTime;
                incrementBody.haveNet = 0;
                incrementBody.baseFieldAndTime = incrementBean.baseFieldAndTime;
                // businessIncrementData is parsed from JSON into a BusinessDataBean before the
                // body is queued.
                DeviceListBean.BusinessDataBean businessDataBean = GsonUtils.fromJson(incrementBean.businessIncrementData, DeviceListBean.BusinessDataBean.class);
                incrementBody.businessDataBean = businessDataBean;
                // Device types other than 1, 2 and 3 are not queued and so are never uploaded.
                if (incrementBean.deviceType == 1) {
                    DeviceSyncUploader.deviceIncrementBodies.add(incrementBody);
                } else if (incrementBean.deviceType == 2) {
                    // The extra field is copied only when non-empty; otherwise the body's field is
                    // left unset.
                    if (!TextUtils.isEmpty(incrementBean.equipmentProFieldAndTime)) {
                        incrementBody.equipmentProFieldAndTime = incrementBean.equipmentProFieldAndTime;
                    }
                    DeviceSyncUploader.equipmentIncrementBodies.add(incrementBody);
                } else if (incrementBean.deviceType == 3) {
                    if (!TextUtils.isEmpty(incrementBean.liftProFieldAndTime)) {
                        incrementBody.liftProFieldAndTime = incrementBean.liftProFieldAndTime;
                    }
                    DeviceSyncUploader.liftIncrementBodies.add(incrementBody);
                }
            } else if (incrementBean.saveType == 1) {
                // saveType 1 rows keep businessData as a raw map, and only types 1 and 2 are
                // queued, so a type 3 row of this kind is not sent; rows of any other saveType are
                // skipped.
                if (incrementBean.deviceType == 1) {
                    // The JSON.parse result is cast to Map, so businessData must hold a JSON
                    // object; an array or a plain value would fail the cast.
                    DeviceSyncUploader.deviceMaps.add((Map) JSON.parse(incrementBean.businessData));
                } else if (incrementBean.deviceType == 2) {
                    DeviceSyncUploader.equipmentMaps.add((Map) JSON.parse(incrementBean.businessData));
                }
            }
        }
        if (DeviceSyncUploader.deviceIncrementBodies.size() > 0) {
            // Rounds up: 12 bodies with pageSize 5 give (12 + 4) / 5 = 3 pages, covering indexes
            // 0-4, 5-9 and 10-11.
            DeviceSyncUploader.incrementPageCount = (DeviceSyncUploader.deviceIncrementBodies.size() + DeviceSyncUploader.pageSize - 1) / DeviceSyncUploader.pageSize;
            // totalPages adds up every queue's count, so the counter can tell when the last page
            // of all queues has answered.
            DeviceSyncUploader.totalPages += DeviceSyncUploader.incrementPageCount;
        }
        if (DeviceSyncUploader.equipmentIncrementBodies.size() > 0) {
            DeviceSyncUploader.equipmentPageCount = (DeviceSyncUploader.equipmentIncrementBodies.size() + DeviceSyncUploader.pageSize - 1) / DeviceSyncUploader.pageSize;
            DeviceSyncUploader.totalPages += DeviceSyncUploader.equipmentPageCount;
        }
        if (DeviceSyncUploader.liftIncrementBodies.size() > 0) {
            DeviceSyncUploader.liftPageCount = (DeviceSyncUploader.liftIncrementBodies.size() + DeviceSyncUploader.pageSize - 1) / DeviceSyncUploader.pageSize;
            DeviceSyncUploader.totalPages += DeviceSyncUploader.liftPageCount;
        }
        if (DeviceSyncUploader.deviceMaps.size() > 0) {
            DeviceSyncUploader.devicePageCount = (DeviceSyncUploader.deviceMaps.size() + DeviceSyncUploader.pageSize - 1) / DeviceSyncUploader.pageSize;
            DeviceSyncUploader.totalPages += DeviceSyncUploader.devicePageCount;
        }
        if (DeviceSyncUploader.equipmentMaps.size() > 0) {
            DeviceSyncUploader.equipmentMapPageCount = (DeviceSyncUploader.equipmentMaps.size() + DeviceSyncUploader.pageSize - 1) / DeviceSyncUploader.pageSize;
            DeviceSyncUploader.totalPages += DeviceSyncUploader.equipmentMapPageCount;
        }
        // Each call sends at most one page and returns at once, and an empty queue sends nothing.
        // Example: 12 device bodies and 3 lift bodies give totalPages 3 + 1 = 4, and whichever
        // callback arrives fourth triggers applyBatchResults. If every row was of a skipped kind,
        // totalPages is 0, nothing is sent and no callback ever runs.
        DeviceSyncUploader.sendDeviceIncrementPage();
        DeviceSyncUploader.sendEquipmentIncrementPage();
        DeviceSyncUploader.sendLiftIncrementPage();
        DeviceSyncUploader.sendDeviceMapPage();
        DeviceSyncUploader.sendEquipmentMapPage();
    }

    /**
     * Replaces the counter object, empties every queue and outcome list, and zeroes all counts and
     * indexes; startSync calls it first so an earlier run's results are not applied again.
     */
    public static void resetState() {
        DeviceSyncUploader.requestCounter = new AtomicInteger(0);
        DeviceSyncUploader.deviceIncrementBodies.clear();
        DeviceSyncUploader.equipmentIncrementBodies.clear();
        DeviceSyncUploader.liftIncrementBodies.clear();
        DeviceSyncUploader.deviceMaps.clear();
        DeviceSyncUploader.equipmentMaps.clear();
        DeviceSyncUploader.projectIds.clear();
        DeviceSyncUploader.successBatchIds.clear();
        DeviceSyncUploader.failedBatchIds.clear();
        DeviceSyncUploader.errorBarcodes.clear();
        DeviceSyncUploader.unusedErrorBarcodes.clear();
        DeviceSyncUploader.incrementPageCount = 0;
        DeviceSyncUploader.incrementPageIndex = 0;
        DeviceSyncUploader.totalPages = 0;
        DeviceSyncUploader.equipmentPageCount = 0;
        DeviceSyncUploader.equipmentPageIndex = 0;
        DeviceSyncUploader.liftPageCount = 0;
        DeviceSyncUploader.liftPageIndex = 0;
        DeviceSyncUploader.devicePageCount = 0;
        DeviceSyncUploader.devicePageIndex = 0;
        DeviceSyncUploader.equipmentMapPageCount = 0;
        DeviceSyncUploader.equipmentMapPageIndex = 0;
    }

    /**
     * Called once in every success and failure callback, so the counter equals the number of pages
     * that have answered.
     */
    public static void incrementRequestCount() {
        DeviceSyncUploader.requestCounter.incrementAndGet();
    }

    /**
     * Sends the next page of deviceIncrementBodies to updateFacUrl, and its callback calls this
     * method again for the following page. Once the index reaches the count nothing is sent, which
     * ends the chain for this queue.
     */
    public static void sendDeviceIncrementPage() {
        if (DeviceSyncUploader.deviceIncrementBodies.size() > 0) {
            if (DeviceSyncUploader.incrementPageIndex < DeviceSyncUploader.incrementPageCount) {
                // Takes one page as subList(index * pageSize, min((index + 1) * pageSize, size));
                // with 12 items, index 2 gives subList(10, 12). The subList is a view of the
                // static list and is sent as the reqList field.
                List<RequestIncrementBody> pageList = DeviceSyncUploader.deviceIncrementBodies.subList(DeviceSyncUploader.incrementPageIndex * DeviceSyncUploader.pageSize, Math.min((DeviceSyncUploader.incrementPageIndex + 1) * DeviceSyncUploader.pageSize, DeviceSyncUploader.deviceIncrementBodies.size()));
                // The index moves forward before the request goes out, so the callback's call
                // picks the following page.
                DeviceSyncUploader.incrementPageIndex++;
                // The top activity is cast to FragmentActivity, so the foreground screen must be
                // one.
                FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
                RxHttp params = NetRequests.jsonParams(ApiUrls.updateFacUrl);
                params.add("reqList", pageList);
                HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<ResBatch>>(false, false) {
                    @Override
                    public void onSuccess(List<ResBatch> data) {
                        // The counter is bumped before applyBatchResults, so the callback for the
                        // last outstanding page sees the counter equal to totalPages.
                        DeviceSyncUploader.incrementRequestCount();
                        // Each item's result is sorted into the outcome lists by its
                        // equipmentCode.
                        for (int index = 0; index < data.size(); index++) { DeviceSyncUploader.recordDeviceBatchResult(data.get(index)); }
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendDeviceIncrementPage();
                    }
                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        super.onFailure(errorInfo);
                        // A failed page still counts toward totalPages, so one failure does not
                        // hold up the final write-back; its items enter neither outcome list, and
                        // applyBatchResults does not touch their increment rows.
                        DeviceSyncUploader.incrementRequestCount();
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        // The chain carries on after a failure, so the queue's later pages are
                        // still sent.
                        DeviceSyncUploader.sendDeviceIncrementPage();
                    }
                });
            }
        }
    }

    /**
     * Same paging as sendDeviceIncrementPage, for equipmentIncrementBodies sent to
     * updateEquipmentUrl.
     */
    public static void sendEquipmentIncrementPage() {
        if (DeviceSyncUploader.equipmentIncrementBodies.size() > 0) {
            if (DeviceSyncUploader.equipmentPageIndex < DeviceSyncUploader.equipmentPageCount) {
                List<RequestIncrementBody> pageList = DeviceSyncUploader.equipmentIncrementBodies.subList(DeviceSyncUploader.equipmentPageIndex * DeviceSyncUploader.pageSize, Math.min((DeviceSyncUploader.equipmentPageIndex + 1) * DeviceSyncUploader.pageSize, DeviceSyncUploader.equipmentIncrementBodies.size()));
                DeviceSyncUploader.equipmentPageIndex++;
                FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
                RxHttp params = NetRequests.jsonParams(ApiUrls.updateEquipmentUrl);
                params.add("reqList", pageList);
                HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<ResBatch>>(false, false) {
                    @Override
                    public void onSuccess(List<ResBatch> data) {
                        DeviceSyncUploader.incrementRequestCount();
                        for (int index = 0; index < data.size(); index++) { DeviceSyncUploader.recordDeviceBatchResult(data.get(index)); }
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendEquipmentIncrementPage();
                    }
                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        super.onFailure(errorInfo);
                        DeviceSyncUploader.incrementRequestCount();
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendEquipmentIncrementPage();
                    }
                });
            }
        }
    }

    /**
     * Same paging as sendDeviceIncrementPage, for liftIncrementBodies sent to updateLiftUrl.
     */
    public static void sendLiftIncrementPage() {
        if (DeviceSyncUploader.liftIncrementBodies.size() > 0) {
            if (DeviceSyncUploader.liftPageIndex < DeviceSyncUploader.liftPageCount) {
                List<RequestIncrementBody> pageList = DeviceSyncUploader.liftIncrementBodies.subList(DeviceSyncUploader.liftPageIndex * DeviceSyncUploader.pageSize, Math.min((DeviceSyncUploader.liftPageIndex + 1) * DeviceSyncUploader.pageSize, DeviceSyncUploader.liftIncrementBodies.size()));
                DeviceSyncUploader.liftPageIndex++;
                FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
                RxHttp params = NetRequests.jsonParams(ApiUrls.updateLiftUrl);
                params.add("reqList", pageList);
                HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<ResBatch>>(false, false) {
                    @Override
                    public void onSuccess(List<ResBatch> data) {
                        DeviceSyncUploader.incrementRequestCount();
                        for (int index = 0; index < data.size(); index++) { DeviceSyncUploader.recordDeviceBatchResult(data.get(index)); }
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendLiftIncrementPage();
                    }
                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        super.onFailure(errorInfo);
                        DeviceSyncUploader.incrementRequestCount();
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendLiftIncrementPage();
                    }
                });
            }
        }
    }

    /**
     * Same paging for equipmentMaps sent to saveEquipmentUrl, but the page goes under the list key
     * and results are recorded by requestId through recordMapBatchResult.
     */
    public static void sendEquipmentMapPage() {
        if (DeviceSyncUploader.equipmentMaps.size() > 0) {
            if (DeviceSyncUploader.equipmentMapPageIndex < DeviceSyncUploader.equipmentMapPageCount) {
                List<Map> pageList = DeviceSyncUploader.equipmentMaps.subList(DeviceSyncUploader.equipmentMapPageIndex * DeviceSyncUploader.pageSize, Math.min((DeviceSyncUploader.equipmentMapPageIndex + 1) * DeviceSyncUploader.pageSize, DeviceSyncUploader.equipmentMaps.size()));
                DeviceSyncUploader.equipmentMapPageIndex++;
                FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
                RxHttp params = NetRequests.jsonParams(ApiUrls.saveEquipmentUrl);
                params.add("list", pageList);
                HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<ResBatch>>(false, false) {
                    @Override
                    public void onSuccess(List<ResBatch> data) {
                        DeviceSyncUploader.incrementRequestCount();
                        for (int index = 0; index < data.size(); index++) { DeviceSyncUploader.recordMapBatchResult(data.get(index)); }
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendEquipmentMapPage();
                    }
                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        super.onFailure(errorInfo);
                        DeviceSyncUploader.incrementRequestCount();
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendEquipmentMapPage();
                    }
                });
            }
        }
    }

    /**
     * Map pages for deviceMaps go to saveFacUrl under businessFacCreateReqList, and their results
     * are also keyed by requestId.
     */
    public static void sendDeviceMapPage() {
        if (DeviceSyncUploader.deviceMaps.size() > 0) {
            if (DeviceSyncUploader.devicePageIndex < DeviceSyncUploader.devicePageCount) {
                List<Map> pageList = DeviceSyncUploader.deviceMaps.subList(DeviceSyncUploader.devicePageIndex * DeviceSyncUploader.pageSize, Math.min((DeviceSyncUploader.devicePageIndex + 1) * DeviceSyncUploader.pageSize, DeviceSyncUploader.deviceMaps.size()));
                DeviceSyncUploader.devicePageIndex++;
                FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
                RxHttp params = NetRequests.jsonParams(ApiUrls.saveFacUrl);
                params.add("businessFacCreateReqList", pageList);
                HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<ResBatch>>(false, false) {
                    @Override
                    public void onSuccess(List<ResBatch> data) {
                        DeviceSyncUploader.incrementRequestCount();
                        for (int index = 0; index < data.size(); index++) { DeviceSyncUploader.recordMapBatchResult(data.get(index)); }
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendDeviceMapPage();
                    }
                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        super.onFailure(errorInfo);
                        DeviceSyncUploader.incrementRequestCount();
                        DeviceSyncUploader.applyBatchResults(DeviceSyncUploader.getRequestCounter().get(), DeviceSyncUploader.getTotalPages(), DeviceSyncUploader.getProjectIds());
                        DeviceSyncUploader.sendDeviceMapPage();
                    }
                });
            }
        }
    }

    /**
     * Sorts one item result from an increment page by its responseCode string. Code 0 adds
     * equipmentCode to the success list. Any other code except 3001 adds it to the failed list, so
     * codes 100 and 101 land there too, and they also queue a barcode change when qrcodeCode is
     * present. Code 3001 adds the item nowhere, so applyBatchResults does not touch its increment
     * row.
     */
    public static void recordDeviceBatchResult(ResBatch resp) {
        if (TextUtils.equals(resp.responseCode, "0")) {
            DeviceSyncUploader.successBatchIds.add(resp.equipmentCode);
        } else {
            if (!TextUtils.equals(resp.responseCode, "3001")) { DeviceSyncUploader.failedBatchIds.add(resp.equipmentCode); }
            if (TextUtils.equals(resp.responseCode, "100")) {
                // Without a qrcodeCode there is no barcode to change, so only the failure entry
                // remains.
                if (resp.qrcodeCode != null) {
                    ErrorBarcode errBarcode = new ErrorBarcode();
                    errBarcode.barcode = resp.qrcodeCode;
                    errBarcode.equipmentCode = resp.equipmentCode;
                    DeviceSyncUploader.errorBarcodes.add(errBarcode);
                }
            } else if (TextUtils.equals(resp.responseCode, "101")) {
                if (resp.qrcodeCode != null) {
                    ErrorBarcode errBarcode = new ErrorBarcode();
                    errBarcode.barcode = resp.qrcodeCode;
                    errBarcode.equipmentCode = resp.equipmentCode;
                    DeviceSyncUploader.unusedErrorBarcodes.add(errBarcode);
                }
            }
        }
    }

    /**
     * Map-page results get no barcode handling: code 0 counts as success and any other code as
     * failure, both keyed by requestId.
     */
    public static void recordMapBatchResult(ResBatch resp) {
        if (TextUtils.equals(resp.responseCode, "0")) {
            DeviceSyncUploader.successBatchIds.add(resp.requestId);
        } else {
            DeviceSyncUploader.failedBatchIds.add(resp.requestId);
        }
    }

    /**
     * Stores the fetched device list. Each item in a project's businessData becomes a DeviceBean
     * inserted with isDirty 0. Up to three sync-time rows are written per project: type 0 from the
     * last item, type 1 from the newest type 1 or 2 item, and type 3 from the newest type 3 item.
     */
    public static void saveDeviceList(List<DeviceListBean> list) {
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
        SyncDeviceDao syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        // list must be non-null, since its size is read directly.
        int size = list.size();
        for (int index = 0; index < size; index++) {
            DeviceListBean listBean = list.get(index);
            List<DeviceListBean.BusinessDataBean> businessData = listBean.businessData;
            // A project with null businessData writes nothing; an empty list also writes nothing,
            // because the loop never reaches a last item.
            if (businessData != null) {
                int dataSize = businessData.size();
                // 类型 3 的最新更新时间
                long liftLastTime = 0L;
                // 类型 1、2 的最新更新时间
                long deviceLastTime = 0L;
                for (int dataIndex = 0; dataIndex < dataSize; dataIndex++) {
                    DeviceBean deviceBean = new DeviceBean();
                    DeviceListBean.BusinessDataBean dataBean = listBean.businessData.get(dataIndex);
                    deviceBean.userId = userId;
                    deviceBean.primaryId = dataBean.equipmentCode;
                    deviceBean.primaryType = dataBean.equipmentType;
                    deviceBean.projectId = dataBean.projectId;
                    deviceBean.isDeleted = dataBean.isDeleted;
                    deviceBean.projectName = dataBean.projectName;
                    deviceBean.zoneName = dataBean.zoneName;
                    deviceBean.categoryCode = dataBean.categoryCode;
                    deviceBean.zoneId1 = dataBean.zoneId1;
                    deviceBean.zoneId2 = dataBean.zoneId2;
                    deviceBean.zoneId3 = dataBean.zoneId3;
                    deviceBean.zoneId4 = dataBean.zoneId4;
                    deviceBean.zoneId5 = dataBean.zoneId5;
                    deviceBean.spaceType = dataBean.zoneTypeName;
                    deviceBean.categoryName = dataBean.categoryName;
                    deviceBean.deviceName = dataBean.equipmentName;
                    deviceBean.isBind = dataBean.qrcodeStatus;
                    deviceBean.isDirty = 0;
                    // deviceContent keeps the whole item as JSON; applyBatchResults later parses
                    // it back to change the barcode fields.
                    deviceBean.deviceContent = GsonUtil.toJson(dataBean);
                    deviceBean.barcode = dataBean.qrcodeCode;
                    deviceBean.equipmentStatus = dataBean.equipmentStatus;
                    deviceBean.updatedTime = dataBean.updatedTimeStamp;
                    deviceDao.insertDevice(deviceBean);
                    // Items of types other than 1, 2 and 3 are still stored as devices but feed
                    // neither running maximum.
                    int equipmentType = dataBean.equipmentType;
                    if (equipmentType != 1 && equipmentType != 2) {
                        if (equipmentType == 3) {
                            long updatedTime = deviceBean.updatedTime;
                            if (liftLastTime < updatedTime) {
                                liftLastTime = updatedTime;
                            }
                        }
                    } else {
                        long updatedTime = deviceBean.updatedTime;
                        if (deviceLastTime < updatedTime) {
                            deviceLastTime = updatedTime;
                        }
                    }
                    // 最后一条记录的时间作为该项目的同步时间
                    if (dataIndex == dataSize - 1) {
                        SyncDeviceBean syncBean = new SyncDeviceBean();
                        syncBean.userId = userId;
                        syncBean.deviceType = 0;
                        syncBean.projectId = listBean.projectId;
                        // The type 0 row takes the last item's updatedTime, not the largest one.
                        // Example: items typed 1 at 100, 3 at 250 and 2 at 180, in that order,
                        // give type 0 = 180, type 1 = max(100, 180) = 180 and type 3 = 250.
                        syncBean.lastTime = deviceBean.updatedTime;
                        // The sync DAO writes with INSERT OR REPLACE, so a row that conflicts with
                        // a stored one replaces it.
                        syncDeviceDao.insertSyncDevice(syncBean);
                    }
                }
                // A maximum still at 0 means no item of that kind had a positive time, so that row
                // is not written and any stored value is kept.
                if (deviceLastTime > 0L) {
                    SyncDeviceBean syncBean = new SyncDeviceBean();
                    syncBean.deviceType = 1;
                    syncBean.projectId = listBean.projectId;
                    syncBean.lastTime = deviceLastTime;
                    syncBean.userId = userId;
                    syncDeviceDao.insertSyncDevice(syncBean);
                }
                if (liftLastTime > 0L) {
                    SyncDeviceBean syncBean = new SyncDeviceBean();
                    syncBean.deviceType = 3;
                    syncBean.projectId = listBean.projectId;
                    syncBean.lastTime = liftLastTime;
                    syncBean.userId = userId;
                    syncDeviceDao.insertSyncDevice(syncBean);
                }
            }
        }
    }

    /**
     * Builds one request entry for each collected project and posts them all to equipmentListUrl.
     * Each entry's lastUpdateTime is the project's type 0 sync time from saveDeviceList, or 0 when
     * none is stored. The answer arrives later in the callback, where saveDeviceList stores it.
     */
    public static void fetchDeviceList(Set<String> projectIds) {
        List reqList = new ArrayList<>();
        SyncDeviceDao syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        Iterator iterator = projectIds.iterator();
        while (iterator.hasNext()) {
            RequestDeviceBean.ReqListBean reqBean = new RequestDeviceBean.ReqListBean();
            reqBean.projectId = iterator.next().toString();
            // deviceType 0 selects the per-project row, not the type 1 or 3 rows that
            // getSyncDevices returns.
            reqBean.lastUpdateTime = syncDeviceDao.getSyncDeviceKey(ServiceLocator.getInstance().getUserService().getUserId(), reqBean.projectId, 0);
            reqList.add(reqBean);
        }
        FragmentActivity activity = (FragmentActivity) TopActivityProvider.getInstance().getTopActivity();
        RxHttp params = NetRequests.jsonParams(ApiUrls.equipmentListUrl);
        params.add("reqList", reqList);
        HttpHelper.requestLifecycle(activity, (RxHttpJsonParam) params, new ApiCallback<List<DeviceListBean>>(false, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A failure runs only the base handling; nothing is saved and no retry is made
                // here.
                super.onFailure(errorInfo);
            }
            @Override
            public void onSuccess(List<DeviceListBean> data) {
                DeviceSyncUploader.saveDeviceList(data);
            }
        });
    }

    // 全部分页请求完成后拉取设备列表，并回写上传结果与条码状态
    public static void applyBatchResults(int counter, int totalPages, Set<String> projectIds) {
        // Runs for every answered page but acts only when counter equals totalPages. Within one
        // run the counter only grows, so this happens once, on the last page. The arguments come
        // from the static getters, so they match the shared state at the moment of the call.
        long userId = ServiceLocator.getInstance().getUserService().getUserId();
        if (counter == totalPages) {
            // fetchDeviceList only sends the request, so the local write-back below runs before
            // its response is saved.
            DeviceSyncUploader.fetchDeviceList(projectIds);
            long userId2 = ServiceLocator.getInstance().getUserService().getUserId();
            DeviceIncrementDao incrementDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceIncrementDao();
            BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            // Success marks are applied before failure marks, so an id in both lists gets
            // clearIncrement last.
            for (int index = 0; index < successBatchIds.size(); index++) {
                // Ids of both kinds reach the DAO the same way: equipmentCode values from
                // increment pages and requestId values from map pages.
                incrementDao.deleteIncrements(userId2, successBatchIds.get(index));
            }
            for (int index = 0; index < failedBatchIds.size(); index++) {
                incrementDao.clearIncrement(userId2, failedBatchIds.get(index));
            }
            // For barcodes reported with code 100, the barcode's status becomes 0. If the device
            // is stored locally, its saved JSON is rewritten with qrcodeStatus 0 and an empty
            // qrcodeCode, and unbindBarcode stores both.
            for (int index = 0; index < errorBarcodes.size(); index++) {
                barcodeDao.updateStatus(errorBarcodes.get(index).barcode, 0);
                DeviceBean deviceBean = deviceDao.getDevice(userId, errorBarcodes.get(index).equipmentCode);
                // The barcode status is already updated when no local device matches; only the
                // device rewrite is skipped.
                if (deviceBean == null) { continue; }
                // deviceContent is parsed and serialized again, so the stored item's other fields
                // carry over unchanged.
                DeviceListBean.BusinessDataBean businessDataBean = (DeviceListBean.BusinessDataBean) GsonUtil.fromJson(deviceBean.deviceContent, DeviceListBean.BusinessDataBean.class);
                businessDataBean.qrcodeStatus = 0;
                businessDataBean.qrcodeCode = "";
                String jsonStr = GsonUtil.toJson(businessDataBean);
                deviceDao.unbindBarcode(userId, errorBarcodes.get(index).equipmentCode, "", jsonStr);
            }
            // Code 101 barcodes take the reverse path: status 1, and the device JSON gets
            // qrcodeStatus 1 and this barcode before bindBarcode stores it.
            for (int index = 0; index < unusedErrorBarcodes.size(); index++) {
                barcodeDao.updateStatus(unusedErrorBarcodes.get(index).barcode, 1);
                DeviceBean deviceBean = deviceDao.getDevice(userId, unusedErrorBarcodes.get(index).equipmentCode);
                if (deviceBean == null) { continue; }
                DeviceListBean.BusinessDataBean businessDataBean = (DeviceListBean.BusinessDataBean) GsonUtil.fromJson(deviceBean.deviceContent, DeviceListBean.BusinessDataBean.class);
                businessDataBean.qrcodeStatus = 1;
                businessDataBean.qrcodeCode = unusedErrorBarcodes.get(index).barcode;
                String jsonStr = GsonUtil.toJson(businessDataBean);
                deviceDao.bindBarcode(userId, unusedErrorBarcodes.get(index).equipmentCode, unusedErrorBarcodes.get(index).barcode, jsonStr);
            }
        }
    }
}
