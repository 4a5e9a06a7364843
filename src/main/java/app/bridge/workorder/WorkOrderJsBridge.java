/*
 * Static handlers for messages from a web page. Each handler reads parameters from the message's
 * query map and does one job: a user lookup, a database read or write, opening a Flutter page, a
 * location check or a clipboard copy. Handlers that take a JsBridgeService reply by calling the
 * JavaScript function named by the query map's "callback" key, with a payload built by
 * BridgeUtils. Most of them catch any Throwable and reply with a 0 payload, so parse or database
 * errors still reach the page. Replies that carry records or dictionary data are URL-encoded;
 * status replies are not. Offline work orders are saved with workOrderType 1, 2 or 3 depending on
 * the save handler, and reads and deletes are scoped by the current user id and projectId.
 */
package app.bridge.workorder;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.OfflineWorkOrderBean;
import com.calsalia.wii.home.db.bean.ReportWorkOrderBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.DeviceUtil;
import app.db.dao.OfflineWorkOrderDao;
import app.home.location.LocationHelper;
import app.plugin.core.ServiceLocator;
import app.plugin.share.ShareBridge;

public class WorkOrderJsBridge {

    /**
     * Passes the whole query map to ShareBridge.saveImage, then replies 1 if it returns normally
     * and 0 if it throws.
     */
    public static void submitRecord(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            ShareBridge.saveImage(message.getQueryMap());
            ret = BridgeUtils.successJson(1);
        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Replies with an object holding phone and name from the user service. On failure the payload
     * is the string "0", not the number 0 used by most other handlers.
     */
    public static void getUserInfo(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            String username = ServiceLocator.getInstance().getUserService().getUserName();
            String phone = ServiceLocator.getInstance().getUserService().getPhone();
            JSONObject userInfo = new JSONObject();
            userInfo.put("phone", phone);
            userInfo.put("name", username);
            ret = BridgeUtils.successJson(userInfo);
        } catch (Throwable e) {
            ret = BridgeUtils.successJson("0");
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Same lookup as getUserInfo, returning only the name; failure also gives the string "0".
     */
    public static void getUserName(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            String username = ServiceLocator.getInstance().getUserService().getUserName();
            ret = BridgeUtils.successJson(username);
        } catch (Throwable e) {
            ret = BridgeUtils.successJson("0");
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Reads the dictionary content stored for projectId with the fixed data type 3, parses that
     * JSON text and wraps it with successJson.
     */
    public static void getProjectData(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            Map<String, String> params = message.getQueryMap();
            String projectId = params.get("projectId");
            String json = AppDatabase.getInstance(CoreApplication.getInstance())
                    .workOrderDicDao().getWorkOrderDicContent(projectId, 3);
            ret = BridgeUtils.successJson(JSON.parse(json));
            // UTF-8 URL encoding escapes quotes, braces and colons and turns spaces into '+'. For
            // example, {"a":1} becomes %7B%22a%22%3A1%7D, so the page must decode before parsing.
            // The catch reply skips this step and arrives as plain JSON.
            ret = URLEncoder.encode(ret, "utf-8");

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Like getProjectData, but the caller chooses the data type and the result is wrapped with
     * successJsonArray.
     */
    public static void getProjectDataByType(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            Map<String, String> params = message.getQueryMap();
            String projectId = params.get("projectId");
            String dataType = params.get("dataType");
            String json = AppDatabase.getInstance(CoreApplication.getInstance())
                    .workOrderDicDao().getWorkOrderDicContent(projectId, Integer.parseInt(dataType));
            ret = BridgeUtils.successJsonArray(JSON.parse(json));
            ret = URLEncoder.encode(ret, "utf-8");

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Ignores the message and opens the Flutter add page with an empty argument map; no callback
     * is sent.
     */
    public static void openWorkOrderAdd(Message message) {
        Map<String, Object> params = new HashMap<>();
        ServiceLocator.getInstance().getFlutterService().open("xiaodangjia://flutter/workOrder/add", params);
    }

    /**
     * type, orderType and categoryId must be integer strings. There is no try block, so a missing
     * or malformed value throws NumberFormatException to the caller and the page never opens.
     * followType is fixed at 2 and fromH5 at 1; reasonType, categoryDetail and orders are passed
     * as strings, possibly null.
     */
    public static void openMaintainPersonUpdate(Message message) {
        Map<String, String> params = message.getQueryMap();
        Map<String, Object> map = new HashMap<>();
        map.put("reasonType", params.get("reasonType"));
        map.put("type", Integer.parseInt(params.get("type")));
        map.put("orderType", Integer.parseInt(params.get("orderType")));
        map.put("categoryId", Integer.parseInt(params.get("categoryId")));
        map.put("categoryDetail", params.get("categoryDetail"));
        map.put("followType", 2);
        map.put("orders", params.get("orders"));
        map.put("fromH5", 1);
        ServiceLocator.getInstance().getFlutterService().open("xiaodangjia://flutter/workOrder/updateMaintainPerson", map);
    }

    /**
     * The three required ids are parsed as in openMaintainPersonUpdate. processorId, processorName
     * and projectId are optional and added only when non-empty; processorId is also converted to
     * an integer, so a non-numeric value throws.
     */
    public static void openMaintainPerson(Message message) {
        Map<String, String> params = message.getQueryMap();
        Map<String, Object> map = new HashMap<>();
        map.put("fromTransOrder", 1);
        map.put("type", Integer.parseInt(params.get("type")));
        map.put("orderType", Integer.parseInt(params.get("orderType")));
        map.put("categoryId", Integer.parseInt(params.get("categoryId")));
        map.put("fromH5", 1);

        if (!TextUtils.isEmpty(params.get("processorId"))) {
            map.put("processorId", Integer.parseInt(params.get("processorId")));
        }

        if (!TextUtils.isEmpty(params.get("processorName"))) {
            map.put("processorName", params.get("processorName"));
        }

        if (!TextUtils.isEmpty(params.get("projectId"))) {
            map.put("projectId", params.get("projectId"));
        }
        ServiceLocator.getInstance().getFlutterService().open("xiaodangjia://flutter/workOrder/maintainPerson", map);
    }

    /**
     * Opens the same Flutter route as openMaintainPersonUpdate with a different argument set.
     * orderType, majorId, planType, type and orderIdentify are parsed as integers, and any bad one
     * throws before the page opens.
     */
    public static void openUpdateMaintainPerson(Message message) {
        Map<String, String> params = message.getQueryMap();
        Map<String, Object> map = new HashMap<>();
        map.put("categoryNum", params.get("categoryNum"));
        map.put("orderType", Integer.parseInt(params.get("orderType")));
        map.put("originProcessorName", params.get("originProcessorName"));
        map.put("majorId", Integer.parseInt(params.get("majorId")));
        map.put("planType", Integer.parseInt(params.get("planType")));
        map.put("orderCode", params.get("orderCode"));
        map.put("type", Integer.parseInt(params.get("type")));
        map.put("categoryRouteName", params.get("categoryRouteName"));
        map.put("orderIdentify", Integer.parseInt(params.get("orderIdentify")));
        map.put("categoryName", params.get("categoryName"));
        map.put("fromH5", 1);

        ServiceLocator.getInstance().getFlutterService().open("xiaodangjia://flutter/workOrder/updateMaintainPerson", map);
    }

    /**
     * Loads every report work order stored for the current user id and replies with the list
     * serialized and URL-encoded.
     */
    public static void getReportWorkOrders(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            List<ReportWorkOrderBean> workOrderBeans = AppDatabase.getInstance(CoreApplication.getInstance()).reportWorkOrderDao()
                    .getReportWorkOrders(ServiceLocator.getInstance().getUserService().getUserId());
            ret = BridgeUtils.successJson(workOrderBeans);
            ret = URLEncoder.encode(ret, "utf-8");

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Stores the raw reportOrder string as the detail JSON under the current user id.
     * reportOrderId is set only when it is supplied and non-empty; a non-numeric value throws in
     * parseLong, and nothing is inserted.
     */
    public static void saveReportOrder(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            Map<String, String> params = message.getQueryMap();

            ReportWorkOrderBean reportWorkOrderBean = new ReportWorkOrderBean();
            reportWorkOrderBean.reportOrderDetailJson = params.get("reportOrder");

            int userId = ServiceLocator.getInstance().getUserService().getUserId();
            reportWorkOrderBean.userId = userId;

            if (!TextUtils.isEmpty(params.get("reportOrderId"))) {
                reportWorkOrderBean.reportOrderId = Long.parseLong(params.get("reportOrderId"));
            }

            AppDatabase.getInstance(CoreApplication.getInstance())
                    .reportWorkOrderDao().insertReportWorkOrder(reportWorkOrderBean);

            ret = BridgeUtils.successJson(1);

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    public static void openRiskProjectList(Message message) {
        Map<String, String> map = message.getQueryMap();
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", map.get("projectId"));
        params.put("projectName", map.get("projectName"));
        params.put("fromH5", 1);
        ServiceLocator.getInstance().getFlutterService().open("xiaodangjia://flutter/risk_manage/risk_project_list", params);
    }

    /**
     * Deletes by id through the report work order DAO, the one saveReportOrder writes to, not the
     * offline work order DAO. A missing id throws in parseLong and gives the 0 reply.
     */
    public static void deleteOfflineWorkOrder(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            long id = Long.parseLong(message.getQueryMap().get("id"));
            AppDatabase.getInstance(CoreApplication.getInstance())
                    .reportWorkOrderDao().deleteReportWorkOrder(id);
            ret = BridgeUtils.successJson(1);
        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    public static void addOfflineWorkOrder(JsBridgeService jsBridgeService, Message message) {
        // When the query map is null nothing is stored and no callback is sent. Most other
        // handlers would throw here instead.
        if (message.getQueryMap() != null) {
            String ret = null;
            try {
                OfflineWorkOrderDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
                Map<String, String> params = message.getQueryMap();

                OfflineWorkOrderBean bean = new OfflineWorkOrderBean();
                bean.userId = ServiceLocator.getInstance().getUserService().getUserId();
                bean.projectId = params.get("projectId");
                bean.workOrderCode = params.get("workOrderCode");
                bean.workOrderInfo = params.get("workOrderInfo");
                // Type 1 offline order. remainderDays must parse as an integer or the insert is
                // skipped and the reply is 0; the other fields are copied as strings and may be
                // null.
                bean.workOrderType = 1;
                bean.barcode = params.get("barcode");
                bean.workOrderIconTitle = params.get("iconTitle");
                bean.workOrderTaskCode = params.get("taskCode");
                bean.workOrderTaskName = params.get("taskName");
                bean.remainderDays = Integer.parseInt(params.get("remainderDays"));

                dao.insert(bean);
                ret = BridgeUtils.successJson(1);
            } catch (Throwable e) {
                ret = BridgeUtils.successJson(0);
            }
            jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
        }
    }

    public static void countOfflineWorkOrders(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            OfflineWorkOrderDao workOrderDao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
            Map<String, String> params = message.getQueryMap();
            String barcode = params.get("barcode");
            String projectId = params.get("projectId");
            int userId = ServiceLocator.getInstance().getUserService().getUserId();
            // Counts stored offline orders matching user, project and barcode. A failure also
            // replies 0, the same payload as a zero count.
            int count = workOrderDao.countByBarcode(userId,projectId, barcode);
            ret = BridgeUtils.successJson(count);
        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, true);
    }

    public static void removeWorkOrderByCode(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            OfflineWorkOrderDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
            Map<String, String> params = message.getQueryMap();

            String workOrderCode = params.get("workOrderCode");
            String projectId = params.get("projectId");
            int userId = ServiceLocator.getInstance().getUserService().getUserId();

            // The DAO result is not checked, so the reply is 1 even when no row matched.
            dao.deleteOrder(userId,projectId, workOrderCode);

            ret = BridgeUtils.successJson(1);

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Type 2 variant of the offline save. It adds orderState and offExecuteTime to the type 1
     * fields. Both remainderDays and orderState must parse as integers, or nothing is inserted and
     * the reply is 0.
     */
    public static void saveOfflineOrderWithState(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {

            OfflineWorkOrderDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
            Map<String, String> params = message.getQueryMap();

            String projectId = params.get("projectId");
            String workOrderCode = params.get("workOrderCode");
            int userId = ServiceLocator.getInstance().getUserService().getUserId();

            OfflineWorkOrderBean bean = new OfflineWorkOrderBean();
            bean.projectId = projectId;
            bean.workOrderCode = workOrderCode;
            bean.workOrderInfo = params.get("workOrderInfo");
            bean.workOrderType = 2;
            bean.userId = userId;
            bean.barcode = params.get("barcode");
            bean.workOrderIconTitle = params.get("iconTitle");
            bean.workOrderTaskCode = params.get("taskCode");
            bean.workOrderTaskName = params.get("taskName");
            bean.remainderDays = Integer.parseInt(params.get("remainderDays"));
            bean.orderState = Integer.parseInt(params.get("orderState"));
            bean.offExecuteTime = params.get("offExecuteTime");

            dao.insert(bean);

            ret = BridgeUtils.successJson(1);

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, true);
    }

    /**
     * Has no try block: it replies 1 once DeviceUtil.copyToClipboard returns. An exception from
     * that call, or a null query map, propagates to the caller and no reply is sent.
     */
    public static void copyToClipboard(JsBridgeService jsBridgeService, Message message) {

        Map<String, String> params = message.getQueryMap();
        String content = params.get("content");
        DeviceUtil.copyToClipboard(CoreApplication.getInstance(),content);

        String ret = BridgeUtils.successJson(1);
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }


    /**
     * Fetches the single offline order for user, project and work order code, and replies with it
     * serialized and URL-encoded.
     */
    public static void getOfflineWorkOrder(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        try {
            OfflineWorkOrderDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
            Map<String, String> params = message.getQueryMap();

            String workOrderCode = params.get("workOrderCode");
            String projectId = params.get("projectId");

            int userId = ServiceLocator.getInstance().getUserService().getUserId();
            OfflineWorkOrderBean workOrderBean = dao.getOfflineWorkOrder(userId,projectId, workOrderCode);

            String json = BridgeUtils.successJson(workOrderBean);

            ret = URLEncoder.encode(json, "UTF-8");

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Latitude, longitude and radius are parsed outside any try block, so a missing or malformed
     * value throws and the page gets no reply. Permission is checked before GPS state, so without
     * permission the reply is "0" even if GPS is off.
     */
    public static void isWithinRadius(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        Map<String, String> params = message.getQueryMap();
        if (message.getQueryMap() != null) {

            double locationLatitude = Double.parseDouble(params.get("latitude"));
            double locationlongitude = Double.parseDouble(params.get("longitude"));
            float coordinateRadii = Float.parseFloat(params.get("radius"));

            LatLng target = new LatLng(locationLatitude, locationlongitude);
            LatLng from = LocationHelper.getLatLng();

            boolean hasLocationPermissions = LocationHelper.hasLocationPermissions();
            if (hasLocationPermissions) {

                final boolean enabled = LocationHelper.isGpsEnabled();
                if (!enabled) {
                    ret = BridgeUtils.successJson("10");//GPS关闭
                    jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
                }else {

                    // calculateLineDistance gives the straight-line distance in metres between the
                    // requested point and LocationHelper's position, so radius is in metres.
                    final float distance = AMapUtils.calculateLineDistance(target, from);

                    // Only distances strictly greater than the radius count as outside. For
                    // example, radius 100 and distance 100.0 reply "1", while 100.5 replies "2".
                    if (distance > coordinateRadii) {
                        //不在签到范围
                        ret = BridgeUtils.successJson("2");//不在签到范围
                        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);

                    } else {
                        //在签到范围
                        ret = BridgeUtils.successJson("1");//在签到范围
                        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);

                    }
                }

            } else {
                //没有定位权限
                ret = BridgeUtils.successJson("0");//没有定位权限
                jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);

            }


        }

    }

    /**
     * Type 3 offline save. Unlike types 1 and 2 it stores handleInfo and offCompletedTime and sets
     * no barcode; remainderDays and orderState must still parse as integers.
     */
    public static void saveOfflineWorkOrderType3(JsBridgeService jsBridgeService, Message message) {
        String ret;
        try {
            OfflineWorkOrderDao dao = AppDatabase.getInstance(CoreApplication.getInstance()).offlineWorkOrderDao();
            Map<String, String> params = message.getQueryMap();

            OfflineWorkOrderBean bean = new OfflineWorkOrderBean();
            bean.projectId = params.get("projectId");
            bean.workOrderCode = params.get("workOrderCode");
            bean.workOrderInfo = params.get("workOrderInfo");
            bean.handleInfo = params.get("handleInfo");
            bean.workOrderType = 3;
            bean.workOrderIconTitle = params.get("iconTitle");
            bean.workOrderTaskCode = params.get("taskCode");
            bean.workOrderTaskName = params.get("taskName");
            bean.remainderDays = Integer.parseInt(params.get("remainderDays"));
            bean.orderState = Integer.parseInt(params.get("orderState"));
            bean.offExecuteTime = params.get("offExecuteTime");
            bean.offCompletedTime = params.get("offCompletedTime");
            bean.userId = ServiceLocator.getInstance().getUserService().getUserId();

            dao.insert(bean);

            ret = BridgeUtils.successJson(1);

        } catch (Throwable e) {
            ret = BridgeUtils.successJson(0);
        }
        jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
    }

    /**
     * Only calls LocationHelper.openAppSettings; it takes no message and sends no reply.
     */
    public static void startLocationTracking() {
        LocationHelper.openAppSettings();
    }

    /**
     * Replies "0" without location permission, "10" when LocationHelper has no address, and
     * otherwise the address. getAddress is called twice, so the value sent is the one from the
     * second call.
     */
    public static void getLocationAddress(JsBridgeService jsBridgeService, Message message) {
        String ret = null;
        if (message.getQueryMap() != null) {

            boolean hasLocationPermissions = LocationHelper.hasLocationPermissions();
            if (hasLocationPermissions) {

                if (LocationHelper.getAddress() == null) {
                    ret = BridgeUtils.successJson("10");
                    jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
                } else {
                    ret = BridgeUtils.successJson(LocationHelper.getAddress());
                    jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
                }

            } else {


                //没有定位权限
                ret = BridgeUtils.successJson("0");
                jsBridgeService.callJs(message.getQueryMap().get("callback"), ret, false);
            }
        }

    }

    /**
     * Passes null to LocationHelper.locate. stopLocationTracking calls stopLocation instead;
     * neither handler sends a reply.
     */
    public static void resetLocationListener() {

        LocationHelper.locate(null);
    }

    public static void stopLocationTracking() {
        LocationHelper.stopLocation();
    }

}
