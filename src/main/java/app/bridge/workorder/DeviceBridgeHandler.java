/*
 * Exposes the local device database to a web page through a JS bridge. Most handlers take a
 * Message, read string parameters from its query map and look up or change rows through a DAO from
 * the AppDatabase singleton. Most rows are scoped to the current user id from ServiceLocator. Each
 * handler answers by calling the JS function named in the "callback" parameter with a
 * BridgeUtils.successJson payload. List handlers get raw JSON strings from the DAO and pass them
 * to paginate, which returns one parsed page plus the total count. The save paths write a device
 * row and an increment row, and the clear helpers empty tables in the sequence clearLocalData
 * calls them.
 */
package app.bridge.workorder;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.bean.DeviceListBean;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.BarcodeBean;
import com.calsalia.wii.home.db.bean.DeviceBean;
import com.calsalia.wii.home.db.bean.DeviceIncrementBean;
import com.calsalia.wii.home.db.bean.ParamsBean;
import com.calsalia.wii.home.db.bean.ProjectBean;
import com.calsalia.wii.home.db.bean.SearchHistoryBean;
import com.calsalia.wii.home.db.bean.SupplierBean;
import com.calsalia.wii.home.db.bean.SyncDeviceBean;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.db.dao.BarcodeDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceIncrementDao;
import app.db.dao.CategoryDao;
import app.db.dao.ParamsDao;
import app.db.dao.ProjectDao;
import app.db.dao.SearchHistoryDao;
import app.db.dao.SpaceDao;
import app.db.dao.SupplierDao;
import app.db.dao.SyncDeviceDao;
import app.db.dao.UserAuthDao;
import app.device.sync.DeviceSyncManager;

import com.calsalia.app.maia.base.util.JsonUtils;

/**
 * Every member is static, so there is no instance state; the only shared state is the AppDatabase
 * singleton and the user id returned by ServiceLocator at call time.
 */
@NBSInstrumented
public class DeviceBridgeHandler {


    /**
     * 获取项目信息json
     *
     */
    public static void getProjectJson(JsBridgeService service, Message message) {
        // When the message has no query map the method returns quietly, and the JS callback never
        // fires; most handlers below follow the same rule.
        if (message.getQueryMap() != null) {
            CategoryDao projectCacheDao = AppDatabase.getInstance(CoreApplication.getInstance()).categoryDao();

            // The DAO returns stored JSON text. fastjson parses it so that the page receives a
            // structured value instead of a quoted string.
            String projectJson = projectCacheDao.getCategoryInfo(message.getQueryMap().get("projectId"));
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(projectJson)), false);
        }
    }

    /**
     * 根据设备类型、绑定状态和搜索名获取设备列表（分页）
     *
     */
    public static void listDevices(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            Map<String, String> map = message.getQueryMap();
            String projectId = map.get("projectId");

            // A missing or empty bindStatus, deviceType or currentPage becomes 0. A non-numeric
            // value throws NumberFormatException before any callback is sent.
            int bindStatus = TextUtils.isEmpty(map.get("bindStatus")) ? 0 : Integer.valueOf(map.get("bindStatus"));
            String searchName = map.get("searchName");
            int deviceType = TextUtils.isEmpty(map.get("deviceType")) ? 0 : Integer.valueOf(map.get("deviceType"));
            int currentPage = TextUtils.isEmpty(map.get("currentPage")) ? 0 : Integer.valueOf(map.get("currentPage"));
            // The DAO returns every match as one JSON string per device. The whole result is
            // loaded and only then cut to a page, so the cost grows with the total number of
            // matches, not with the page size.
            List<String> list = deviceDao.searchDevices(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, searchName, bindStatus);
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(paginate(currentPage, list)), false);
        }
    }

    /**
     * 根据空间和状态获取设备列表（分页）
     *
     */
    public static void listDevicesBySpace(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();

            Map<String, String> map = message.getQueryMap();
            String projectId = map.get("projectId");
            int bindStatus = TextUtils.isEmpty(map.get("bindStatus")) ? 0 : Integer.valueOf(map.get("bindStatus"));
            int deviceType = TextUtils.isEmpty(map.get("deviceType")) ? 0 : Integer.valueOf(map.get("deviceType"));
            String spaceName = map.get("spaceName");
            String categoryName = map.get("categoryName");
            int currentPage = TextUtils.isEmpty(map.get("currentPage")) ? 0 : Integer.valueOf(map.get("currentPage"));
            // spaceLevel picks the DAO query family. 0 (also used when the parameter is absent)
            // selects the name-based branch below.
            int spaceLevel = TextUtils.isEmpty(map.get("spaceLevel")) ? 0 : Integer.parseInt(map.get("spaceLevel"));
            String zoneId = map.get("zoneId");
            String categoryCode = map.get("categoryCode");
            String manageDegree = map.get("manageDegree");
            List<String> list = new ArrayList<>();
            // When spaceLevel is non-zero, spaceName and manageDegree are ignored. categoryCode
            // takes priority over categoryName, which takes priority over a zone-only query. Only
            // levels 2 to 6 have queries. Any other level, such as 1 or 7, leaves list empty, and
            // paginate then returns an empty page with listSize 0 for page 0.
            if (spaceLevel != 0){
                if (!TextUtils.isEmpty(categoryCode)) {
                    switch (spaceLevel){
                        case 2:
                            list = deviceDao.listBySpaceLevel2AndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryCode, zoneId);
                            break;
                        case 3:
                            list = deviceDao.listBySpaceLevel3AndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryCode, zoneId);
                            break;
                        case 4:
                            list = deviceDao.listBySpaceLevel4AndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryCode, zoneId);
                            break;
                        case 5:
                            list = deviceDao.listBySpaceLevel5AndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryCode, zoneId);
                            break;
                        case 6:
                            list = deviceDao.listBySpaceLevel6AndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryCode, zoneId);
                            break;
                        default:
                            break;
                    }

                } else if (!TextUtils.isEmpty(categoryName)) {
                    switch (spaceLevel){
                        case 2:
                            list = deviceDao.listBySpaceLevel2AndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryName, zoneId);
                            break;
                        case 3:
                            list = deviceDao.listBySpaceLevel3AndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryName, zoneId);
                            break;
                        case 4:
                            list = deviceDao.listBySpaceLevel4AndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryName, zoneId);
                            break;
                        case 5:
                            list = deviceDao.listBySpaceLevel5AndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryName, zoneId);
                            break;
                        case 6:
                            list = deviceDao.listBySpaceLevel6AndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, categoryName, zoneId);
                            break;
                        default:
                            break;
                    }

                } else {
                    switch (spaceLevel){
                        case 2:
                            // The zone-only queries filter by zoneId at the given level, with no
                            // category condition.
                            list = deviceDao.listBySpaceLevel2(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, zoneId);
                            break;
                        case 3:
                            list = deviceDao.listBySpaceLevel3(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, zoneId);
                            break;
                        case 4:
                            list = deviceDao.listBySpaceLevel4(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, zoneId);
                            break;
                        case 5:
                            list = deviceDao.listBySpaceLevel5(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, zoneId);
                            break;
                        case 6:
                            list = deviceDao.listBySpaceLevel6(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, bindStatus, zoneId);
                            break;
                        default:
                            break;
                    }
                }
            }else {
                // When spaceLevel is 0 the order of preference is: spaceName (narrowed further by
                // categoryCode or categoryName), then categoryCode alone, then manageDegree, then
                // categoryName.
                if (!TextUtils.isEmpty(spaceName)) {
                    if (!TextUtils.isEmpty(categoryCode)) {
                        // The DAO methods do not share one argument order: this one takes
                        // projectId before deviceType, while the next two take deviceType first.
                        // Check each signature before moving arguments around.
                        list = deviceDao.listBySpaceNameAndCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, spaceName, categoryCode, bindStatus);
                    } else if (!TextUtils.isEmpty(categoryName)) {
                        list = deviceDao.listBySpaceNameAndCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, spaceName, categoryName, bindStatus);
                    } else {
                        list = deviceDao.listBySpaceName(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, spaceName, bindStatus);
                    }
                } else if (!TextUtils.isEmpty(categoryCode)) {
                    list = deviceDao.listByCategoryCode(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId, deviceType, categoryCode, bindStatus);
                } else if (!TextUtils.isEmpty(manageDegree)) {
                    // manageDegree is parsed only on this path. A non-numeric value throws
                    // NumberFormatException and no callback is sent.
                    list = deviceDao.listByManageDegree(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, bindStatus, Integer.parseInt(manageDegree));
                } else {
                    // This fallback is reached even when categoryName is null or empty, and what
                    // such a value matches is left to the DAO query.
                    list = deviceDao.listByCategoryName(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, categoryName, bindStatus);
                }
            }

            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(paginate(currentPage, list)), false);
        }
    }

    /**
     * 根据projectId、设备类型和绑定状态获取设备列表（分页）
     *
     */
    public static void listDeviceIds(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();

            Map<String, String> map = message.getQueryMap();
            String projectId = map.get("projectId");
            int deviceType = TextUtils.isEmpty(map.get("deviceType")) ? 0 : Integer.valueOf(map.get("deviceType"));
            int bindStatus = TextUtils.isEmpty(map.get("bindStatus")) ? 0 : Integer.valueOf(map.get("bindStatus"));
            int currentPage = TextUtils.isEmpty(map.get("currentPage")) ? 0 : Integer.valueOf(map.get("currentPage"));

            // There is no search text or space filter here; every device of the given type and
            // bind status for the user and project is returned.
            List<String> list = deviceDao.listByDeviceType(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType, projectId, bindStatus);

            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(paginate(currentPage, list)), false);
        }
    }

    /**
     * 根据projectId和设备类型列表按关键字搜索设备（分页）
     *
     */
    public static void listDevicesByTypes(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();

            Map<String, String> map = message.getQueryMap();
            String projectId = map.get("projectId");
            String searchName = map.get("searchName");
            int currentPage = TextUtils.isEmpty(map.get("currentPage")) ? 0 : Integer.valueOf(map.get("currentPage"));
            String deviceTypeListJson = map.get("deviceTypeListJson");
            // Gson turns a JSON array such as [2,3] into a list of integers. If the parameter is
            // absent, the guard below leaves the result list empty.
            List<Integer> deviceTypeList = (List<Integer>) NBSGsonInstrumentation.fromJson(new Gson(), deviceTypeListJson, new TypeToken<List<Integer>>() {
            }.getType());

            List<String> list = new ArrayList<>();
            if(deviceTypeList!=null) {
                for (int i = 0; i < deviceTypeList.size(); i++) {
                    // Each type is queried separately and the results are joined in list order
                    // with no de-duplication. For [2,3], type 2 devices come first, then type 3. A
                    // type listed twice appears twice and raises listSize.
                    list.addAll(deviceDao.searchByDeviceType(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceTypeList.get(i), projectId, searchName));
                }
            }

            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(paginate(currentPage, list)), false);
        }
    }

    /**
     * 根据userId和projectId获取项目绑定状态（0未绑定，1已绑定）
     *
     */
    public static void checkProjectBound(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            ProjectDao projectDao = AppDatabase.getInstance(CoreApplication.getInstance()).projectDao();
            String projectId = message.getQueryMap().get("projectId");
            // Only whether the returned name is empty matters. A null or empty name answers 0, and
            // any other value answers 1.
            String bindId = projectDao.getProjectName(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId);
            if(TextUtils.isEmpty(bindId)){
                service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }else {
                service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            }
        }
    }

    /**
     * 根据projectId获取同步信息
     *
     */
    public static void getSyncInfo(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            SpaceDao projectInfoDao = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao();

            // The space info stored for projectId is parsed as JSON before it is sent, as in
            // getProjectJson.
            String projectJson = projectInfoDao.getSpaceInfo(message.getQueryMap().get("projectId"));
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(projectJson)), false);
        }
    }

    /**
     * 获取搜索历史
     *
     */
    public static void listSearchKeys(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            SearchHistoryDao searchHistoryDao = AppDatabase.getInstance(CoreApplication.getInstance()).searchHistoryDao();
            // deviceType has no default here. A missing or non-numeric value makes Integer.valueOf
            // throw NumberFormatException, and no callback is sent.
            int deviceType = Integer.valueOf(message.getQueryMap().get("deviceType"));
            List<String> list = searchHistoryDao.getSearchKeys(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceType);
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(list), false);
        }
    }

    /**
     * 获取当前用户的同步设备列表
     *
     */
    public static void listSyncDevices(JsBridgeService service, Message message) {
        if (message.getQueryMap() != null) {
            SyncDeviceDao syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
            // The full list is sent without paging, and successJson serializes the beans
            // themselves.
            List<SyncDeviceBean> list = syncDeviceDao.getSyncDevices(ServiceLocator.getInstance().getUserProvider().getUserId());
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(list), false);
        }
    }

    /**
     * 获取当前用户的缓存列表，出错时返回空列表
     *
     */
    public static void listCachedZones(JsBridgeService service, Message message) {
        // This handler has no query-map check. The user id and DAO are fetched before the try, so
        // a failure there escapes. Inside the try, any Throwable, including one from callJs, leads
        // to the fallback below.
        long userId = ServiceLocator.getInstance().getUserProvider().getUserId();
        UserAuthDao userAuthDao = AppDatabase.getInstance(CoreApplication.getInstance()).userAuthDao();
        try {
            List<String> list = userAuthDao.getAuthorities(userId);
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(list), false);
        } catch (Throwable e) {
            // The fallback still reports success, with an empty list, so the page receives an
            // array instead of no answer.
            ArrayList list = new ArrayList<>();
            service.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(list), false);
        }
    }

    /**
     * 分页，每页100条
     *
     */
    public static Map<String, Object> paginate(int currentPage, List<String> allTaskIdsInCondition) {
        // The slice runs from currentPage*100 to (currentPage+1)*100, clamped to the size. For 250
        // ids: page 0 gives 0..100, and page 2 gives 200..250, which is 50 entries. For page 3 the
        // start index (300) is past the end (250), so subList throws.
        List<String> strings = allTaskIdsInCondition.subList(currentPage * 100,
                Math.min((currentPage + 1) * 100, allTaskIdsInCondition.size()));
        List list = new ArrayList();
        for (int i = 0; i < strings.size(); i++) {
            // Each string is parsed separately. One malformed entry makes JSON.parse throw and the
            // whole page is lost.
            list.add(JSON.parse(strings.get(i)));
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("list", list);
        // listSize is the total before slicing, so the page can work out the page count; 250 gives
        // three pages.
        result.put("listSize", allTaskIdsInCondition.size());
        return result;
    }


    /**
     * 根据projectId和设备类型同步，并把结果回调给js
     *
     */
    public static void countDevices(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            Map<String, String> params = message.getQueryMap();
            // The anonymous callback keeps a reference to message and reads the callback name when
            // onResult runs. Each value the sync manager reports is forwarded to JS as an int.
            DeviceSyncManager.startFullSync(params.get("projectId"), params.get("deviceType"), new DeviceSyncManager.SyncCallback() {
                @Override
                public void onResult(int value) {
                    jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(value), false);
                }
            });
        }
    }

    /**
     * 清除用户数据
     *
     */
    public static void clearLocalData(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            try {
                // All clears run inside one try. The first one that throws stops the rest and the
                // page receives 0. Nothing here wraps them in a transaction, so tables already
                // cleared stay empty.
                clearProjectInfo();
                clearProjectCache();
                clearBarcodeTable();
                clearSuppliers();
                clearSyncDevices();
                clearParams();
                clearSearchHistory();
                // clearDevices and clearSyncDevices delete only the current user's rows. The other
                // clear calls delete whole tables for every user.
                clearDevices();
                clearSpaces();
                // JS is told 1 before refreshMenus runs. If refreshMenus throws, the catch sends
                // a second callback with 0 after the 1.
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
                ServiceLocator.getInstance().getFunctionService().refreshMenus();
            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    /**
     * 根据projectId同步，并把结果回调给js
     *
     */
    public static void fetchDeviceCount(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            // This follows the same pattern as countDevices, but calls the incremental sync and
            // passes the fixed type string "1" instead of a parameter.
            DeviceSyncManager.startIncrementalSync(message.getQueryMap().get("projectId"), "1", new DeviceSyncManager.SyncCallback() {

                @Override
                public void onResult(int value) {
                    jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(value), false);
                }
            });
        }
    }

    /**
     * 保存设备信息
     *
     */
    public static void saveDevice(String businessData, boolean isDirty) {
        // The business JSON is parsed into a bean. Selected fields are copied into separate
        // columns so that DAO queries can filter on them, and the bean is serialized again into
        // deviceContent for return to the page.
        DeviceListBean.BusinessDataBean businessDataBean = GsonUtils.fromJson(businessData, DeviceListBean.BusinessDataBean.class);
        DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();

        DeviceBean deviceBean = new DeviceBean();
        // The row is stamped with the current user id, so per-user queries and clearDevices reach
        // it.
        deviceBean.userId = ServiceLocator.getInstance().getUserProvider().getUserId();
        deviceBean.primaryId = businessDataBean.equipmentCode;
        deviceBean.primaryType = businessDataBean.equipmentType;
        deviceBean.projectId = businessDataBean.projectId;
        deviceBean.isDeleted = businessDataBean.isDeleted;
        deviceBean.projectName = businessDataBean.projectName;
        deviceBean.zoneName = businessDataBean.zoneName;
        deviceBean.zoneId1 = businessDataBean.zoneId1;
        deviceBean.zoneId2 = businessDataBean.zoneId2;
        deviceBean.zoneId3 = businessDataBean.zoneId3;
        deviceBean.categoryCode = businessDataBean.categoryCode;
        deviceBean.zoneId4 = businessDataBean.zoneId4;
        deviceBean.zoneId5 = businessDataBean.zoneId5;
        deviceBean.spaceType = businessDataBean.zoneTypeName;
        deviceBean.categoryName = businessDataBean.categoryName;
        deviceBean.deviceName = businessDataBean.equipmentName;
        // The bind flag and barcode columns mirror the bean's qrcode fields. updateDeviceBinding
        // later rewrites this pair together with deviceContent so that they stay in step.
        deviceBean.isBind = businessDataBean.qrcodeStatus;
        deviceBean.deviceContent = JsonUtils.toJson(businessDataBean);
        deviceBean.barcode = businessDataBean.qrcodeCode;
        deviceBean.equipmentStatus = businessDataBean.equipmentStatus;
        deviceBean.updatedTime = businessDataBean.updatedTimeStamp;
        // true stores 0 and false stores 1. When called from saveDeviceWithIncrement, a missing
        // isDirty parameter passes true and stores 0, and any present value, even "0", passes
        // false and stores 1.
        deviceBean.isDirty = isDirty ? 0 : 1;
        deviceDao.insertDevice(deviceBean);
    }

    /**
     * 增量保存设备信息
     *
     */
    public static void saveDeviceIncrement(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            Map<String, String> params = message.getQueryMap();
            DeviceIncrementBean bean = new DeviceIncrementBean();
            bean.userId = ServiceLocator.getInstance().getUserProvider().getUserId();
            // The increment's deviceId comes from the requestId parameter here, and a missing
            // value becomes "" instead of null. getRequestData later looks up rows by requestId.
            // This path does not set requestTime.
            bean.deviceId = TextUtils.isEmpty(params.get("requestId")) ? "" : params.get("requestId");
            bean.projectId = params.get("projectId");
            bean.deviceType = TextUtils.isEmpty(params.get("deviceType")) ? 0 : Integer.valueOf(params.get("deviceType"));
            bean.businessData = params.get("businessData");
            bean.saveType = TextUtils.isEmpty(params.get("saveType")) ? 0 : Integer.valueOf(params.get("saveType"));
            DeviceIncrementDao deviceIncrementDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceIncrementDao();
            try {
                // Only the insert and the callback are inside the try. A parse error in the lines
                // above escapes and no callback is sent.
                deviceIncrementDao.insertIncrement(bean);
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    /**
     * 保存搜索记录
     *
     */
    public static void saveSearchHistory(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            SearchHistoryDao searchHistoryDao = AppDatabase.getInstance(CoreApplication.getInstance()).searchHistoryDao();

            Map<String, String> map = message.getQueryMap();
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.searchKey = map.get("keyword");
            // deviceType is required and is stored as searchType; listSearchKeys reads the history
            // back with the same deviceType.
            bean.searchType = Integer.valueOf(map.get("deviceType"));
            bean.userId = ServiceLocator.getInstance().getUserProvider().getUserId();
            try {
                searchHistoryDao.insertSearchHistory(bean);
                // This method answers with the strings "1" and "0", not numbers, so JS code that
                // compares strictly must expect strings.
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson("1"), false);

            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson("0"), false);
            }
        }
    }

    /**
     * 保存条码
     *
     */
    public static void saveBarcode(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            Map<String, String> params = message.getQueryMap();
            BarcodeBean bean = new BarcodeBean();
            // barcode and projectId are stored as "" when absent, so the row never holds null for
            // them. projectName is stored exactly as received.
            bean.barCode = TextUtils.isEmpty(params.get("barcode")) ? "" : params.get("barcode");
            bean.projectId = TextUtils.isEmpty(params.get("projectId")) ? "" : params.get("projectId");
            bean.projectName = params.get("projectName");
            bean.barcodeStatus = TextUtils.isEmpty(params.get("barcodeStatus")) ? 0 : Integer.parseInt(params.get("barcodeStatus"));
            BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
            try {
                barcodeDao.insert(bean);
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    /**
     * 更新设备状态
     *
     */
    public static void updateDeviceStatus(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            Map<String, String> params = message.getQueryMap();
            String primaryId = params.get("deviceId");
            String businessData = params.get("businessData");
            long userId = ServiceLocator.getInstance().getUserProvider().getUserId();
            // The status is parsed outside the try. A missing or non-numeric equipmentStatus
            // throws NumberFormatException, and no callback is sent.
            int equipmentStatus = Integer.parseInt(params.get("equipmentStatus"));
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            try {
                // The status and the new businessData text are written together for the current
                // user's device with this id.
                deviceDao.updateEquipmentStatus(userId, primaryId, equipmentStatus, businessData);
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    /**
     * 根据条码查询设备
     *
     */
    public static void getDeviceByBarcode(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            String barcode = message.getQueryMap().get("barcode");
            // The lookup is scoped to the current user. getDeviceJsonByBarcode runs the same query
            // and sends the same answer.
            String deviceJson = deviceDao.findByBarcode(ServiceLocator.getInstance().getUserProvider().getUserId(), barcode);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(deviceJson)), false);
        }
    }

    /**
     * 检查项目下条码是否存在（0不存在，1存在）
     *
     */
    public static void checkBarcodeExists(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
            Map<String, String> params = message.getQueryMap();
            String barcode = params.get("barcode");
            // This lookup uses only the project and the code, not the user. No row answers the
            // string "0", and a found row answers "1".
            BarcodeBean barcodeBean = barcodeDao.findByProjectAndCode(params.get("projectId"), barcode);

            if (barcodeBean == null) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson("0"), false);
            } else {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson("1"), false);
            }
        }
    }

    /**
     * 根据条码所属项目获取设备总数
     *
     */
    public static int countDevicesByBarcode(String barcode) {
        BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
        // Two steps: the barcode table gives the project id, then ProjectDao counts by user and
        // that project. The method returns whatever countProjectsByUserAndProject returns.
        String projectId = barcodeDao.findProjectId(barcode);
        ProjectDao projectDao = AppDatabase.getInstance(CoreApplication.getInstance()).projectDao();
        int deviceCount = projectDao.countProjectsByUserAndProject(ServiceLocator.getInstance().getUserProvider().getUserId(), projectId);
        return deviceCount;
    }

    /**
     * 根据条码所属项目获取设备总数
     *
     */
    public static void sendDeviceCountByBarcode(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            // The count is sent as an int, unlike the string answers of checkBarcodeExists.
            int deviceCount = countDevicesByBarcode(message.getQueryMap().get("barcode"));
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(deviceCount), false);
        }
    }

    /**
     * 清除数据库
     *
     */
    public static void clearAppDatabase() {
        // This empties every table for every user, which is wider than clearLocalData.
        // clearLocalData does not call it.
        AppDatabase.getInstance(CoreApplication.getInstance()).clearAllTables();
    }

    /**
     * 清除条码表
     *
     */
    public static void clearBarcodeTable() {
        BarcodeDao barcodeDao = AppDatabase.getInstance(CoreApplication.getInstance()).barcodeDao();
        // Every barcode row is deleted, whatever its user or project.
        barcodeDao.deleteAll();
    }

    /**
     * 清除项目信息
     *
     */
    public static void clearProjectCache() {
        CategoryDao projectCacheDao = AppDatabase.getInstance(CoreApplication.getInstance()).categoryDao();
        projectCacheDao.deleteAll();
    }

    /**
     * 清除设备信息
     *
     */
    public static void clearDevices() {
        DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
        // Only the current user's device rows are deleted; other users' cached devices remain.
        deviceDao.deleteByUserId(ServiceLocator.getInstance().getUserProvider().getUserId());
    }

    /**
     * 清除参数cache
     *
     */
    public static void clearParams() {
        ParamsDao paramsCacheDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();
        // The params cache is emptied for all users; listParams then returns nothing until the
        // table is filled again.
        paramsCacheDao.clear();
    }

    /**
     * 清除搜索历史
     *
     */
    public static void clearSearchHistory() {
        SearchHistoryDao searchHistoryDao = AppDatabase.getInstance(CoreApplication.getInstance()).searchHistoryDao();
        // Search history is deleted for all users, not only the current one.
        searchHistoryDao.deleteAllSearchHistory();
    }

    /**
     * 清除项目信息表
     *
     */
    public static void clearProjectInfo() {
        SpaceDao projectInfoDao = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao();
        // This deletes every row of the space table. clearSpaces makes the same deleteAllSpaces
        // call.
        projectInfoDao.deleteAllSpaces();
    }

    /**
     * 清除供应商表
     *
     */
    public static void clearSuppliers() {
        SupplierDao supplierDao = AppDatabase.getInstance(CoreApplication.getInstance()).supplierDao();
        supplierDao.deleteAllSuppliers();
    }

    /**
     * 清除同步设备表
     *
     */
    public static void clearSyncDevices() {
        SyncDeviceDao syncDeviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).syncDeviceDao();
        // Only the current user's sync-device rows are removed.
        syncDeviceDao.deleteSyncDevices(ServiceLocator.getInstance().getUserProvider().getUserId());
    }

    /**
     * 清除空间信息表
     *
     */
    public static void clearSpaces() {
        SpaceDao spaceDao = AppDatabase.getInstance(CoreApplication.getInstance()).spaceDao();
        spaceDao.deleteAllSpaces();
    }

    /**
     * 更新设备绑定信息
     *
     */
    public static void updateDeviceBinding(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            Map<String, String> map = message.getQueryMap();
            String newCode = map.get("barcode");
            // A missing bindStatus or isDirty becomes 0. Note that the barcode parameter carries
            // the new code.
            int qrcodeStatus = TextUtils.isEmpty(map.get("bindStatus")) ? 0 : Integer.valueOf(map.get("bindStatus"));
            int isDirty = TextUtils.isEmpty(map.get("isDirty")) ? 0 : Integer.valueOf(map.get("isDirty"));
            String deviceBusinessId = map.get("deviceId");
            // The stored content is read, parsed, changed in its two qrcode fields, then written
            // back with the matching columns. For example, barcode "A1" and bindStatus 1 set
            // qrcodeCode "A1" and qrcodeStatus 1 in both the JSON and the columns.
            String oldJsonStr = deviceDao.findContentById(deviceBusinessId, ServiceLocator.getInstance().getUserProvider().getUserId());
            DeviceListBean.BusinessDataBean businessDataBean = GsonUtils.fromJson(oldJsonStr, DeviceListBean.BusinessDataBean.class);
            businessDataBean.qrcodeCode = newCode;
            businessDataBean.qrcodeStatus = qrcodeStatus;
            // The DAO's int result is sent to JS as a string.
            int result = deviceDao.updateBinding(ServiceLocator.getInstance().getUserProvider().getUserId(), deviceBusinessId, newCode, qrcodeStatus, JsonUtils.toJson(businessDataBean), isDirty);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(String.valueOf(result)), false);
        }
    }

    /**
     * 保存设备信息并记录增量请求
     *
     */
    public static void saveDeviceWithIncrement(JsBridgeService jsBridgeService, Message message) {
        // Unlike the other handlers, this one also checks that message itself is non-null.
        if (message != null && message.getQueryMap() != null) {
            Map<String, String> params = message.getQueryMap();
            DeviceIncrementBean bean = new DeviceIncrementBean();
            bean.userId = ServiceLocator.getInstance().getUserProvider().getUserId();
            bean.deviceId = TextUtils.isEmpty(params.get("deviceId")) ? "" : params.get("deviceId");
            bean.requestTime = System.currentTimeMillis();
            bean.projectId = params.get("projectId");
            bean.deviceType = TextUtils.isEmpty(params.get("deviceType")) ? 0 : Integer.valueOf(params.get("deviceType"));
            bean.saveType = TextUtils.isEmpty(params.get("saveType")) ? 0 : Integer.valueOf(params.get("saveType"));
            bean.businessIncrementData = params.get("businessIncrementData");
            bean.businessData = params.get("businessData");
            // The device row is saved before the increment insert and outside the try. If
            // saveDevice throws, no increment row is written and no callback is sent. If the
            // increment insert fails, the device row stays saved and the page receives 0.
            saveDevice(params.get("businessData"), params.get("isDirty") == null);
            bean.baseFieldAndTime = params.get("baseFieldAndTime");
            // Type 2 carries equipmentProFieldAndTime and type 3 carries liftProFieldAndTime. For
            // any other type both fields stay unset, even when the parameters are present.
            if (bean.deviceType == 2 && params.get("equipmentProFieldAndTime") != null) {
                bean.equipmentProFieldAndTime = params.get("equipmentProFieldAndTime");
            }
            if (bean.deviceType == 3 && params.get("liftProFieldAndTime") != null) {
                bean.liftProFieldAndTime = params.get("liftProFieldAndTime");
            }
            bean.saveType = TextUtils.isEmpty(params.get("saveType")) ? 0 : Integer.valueOf(params.get("saveType"));
            DeviceIncrementDao deviceIncrementDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceIncrementDao();
            try {
                deviceIncrementDao.insertIncrement(bean);
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(1), false);
            } catch (Throwable e) {
                jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(0), false);
            }
        }
    }

    /**
     * 获取参数数据
     *
     */
    public static void listParams(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            ParamsDao paramsCacheDao = AppDatabase.getInstance(CoreApplication.getInstance()).paramsDao();
            String dicType = message.getQueryMap().get("dicType");
            // Rows are selected by dicType alone, with no user filter, and the full list is sent.
            List<ParamsBean> paramsBeanList = paramsCacheDao.getByDicType(dicType);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(paramsBeanList), false);
        }
    }

    /**
     * 根据条码查询设备
     *
     */
    public static void getDeviceJsonByBarcode(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            String barcode = message.getQueryMap().get("barcode");
            String deviceJson = deviceDao.findByBarcode(ServiceLocator.getInstance().getUserProvider().getUserId(), barcode);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(deviceJson)), false);
        }
    }

    /**
     * 根据设备编码查询设备
     *
     */
    public static void getDeviceByCode(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            DeviceDao deviceDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceDao();
            String equipmentCode = message.getQueryMap().get("equipmentCode");
            // equipmentCode goes to the same findContentById lookup that updateDeviceBinding uses
            // with its deviceId parameter. The stored JSON is parsed before it is sent.
            String deviceJson = deviceDao.findContentById(equipmentCode, ServiceLocator.getInstance().getUserProvider().getUserId());
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(deviceJson)), false);
        }
    }

    /**
     * 获取已保存的原始请求数据
     *
     */
    public static void getRequestData(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            DeviceIncrementDao deviceIncrementDao = AppDatabase.getInstance(CoreApplication.getInstance()).deviceIncrementDao();
            String requestId = message.getQueryMap().get("requestId");
            // The id is matched against the current user's increment rows. saveDeviceIncrement
            // stores its requestId parameter in the deviceId field of those rows.
            String requestData = deviceIncrementDao.findIncrementValue(ServiceLocator.getInstance().getUserProvider().getUserId(), requestId);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(JSON.parse(requestData)), false);
        }
    }

    /**
     * 获取供应商
     *
     */
    public static void listSuppliers(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            SupplierDao supplierDao = AppDatabase.getInstance(CoreApplication.getInstance()).supplierDao();
            // Suppliers are filtered by project only, and the whole list is sent.
            List<SupplierBean> supplierBeanList = supplierDao.getSuppliers(message.getQueryMap().get("projectId"));
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(supplierBeanList), false);
        }
    }

    /**
     * 获取同步项目列表
     * 分页，每页500条
     */
    public static void listProjectsPage(JsBridgeService jsBridgeService, Message message) {
        if (message.getQueryMap() != null) {
            ProjectDao projectDao = AppDatabase.getInstance(CoreApplication.getInstance())
                    .projectDao();
            // pageIndex has no default. A missing or non-numeric value throws
            // NumberFormatException, and no callback is sent.
            int index = Integer.valueOf(message.getQueryMap().get("pageIndex"));

            List<ProjectBean> projectBeanList = projectDao.getProjectsByUser(ServiceLocator.getInstance().getUserProvider().getUserId());

            //获取startIndex和endIndex
            int endIndex = (index + 1) * 500;
            // For 700 projects and pageIndex 1, endIndex 1000 is clamped to 700, so the slice is
            // 500..700.
            if (endIndex > projectBeanList.size()) {
                endIndex = projectBeanList.size();
            }
            // A pageIndex whose start is past the end, such as 2 with 700 projects (start 1000),
            // makes subList throw, and no callback is sent.
            List<ProjectBean> lastProjectBeanList = projectBeanList.subList(index * 500, endIndex);
            jsBridgeService.callJs(message.getQueryMap().get("callback"), BridgeUtils.successJson(lastProjectBeanList), false);
        }
    }
}
