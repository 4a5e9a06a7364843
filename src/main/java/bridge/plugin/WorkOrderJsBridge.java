/*
 * Connects a named bridge channel to native work-order features: registerHandler hooks handleCall
 * onto the channel, and handleCall switches on the request's method name. Most branches read typed
 * parameters from the request and build a page address under the offline base URL, with those
 * values as a query string. They then open that page on the activity held by the Flutter service.
 * Other branches answer the caller through the result callback: a location check against a
 * work-zone radius, a code scan, and reads and writes of offline work-order data in the local
 * database. The static methods push events the other way, over the channel held in the static
 * field, and each does nothing while that field is null.
 */
package bridge.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.biz.service.ScanCodeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.scancode.MaiaResult;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.db.AppDatabase;
import com.calsalia.wii.home.db.bean.WorkOrderItemBean;
import com.calsalia.wii.home.map.AMapResult;

import java.net.URLEncoder;
import java.util.Map;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.db.dao.WorkOrderItemDao;
import app.home.location.LocationHelper;
import app.map.AMapCallback;
import app.bridge.workorder.BridgeUtils;
import app.bridge.workorder.JsBridgeHandlers;
import app.core.AppInitializer;

/**
 * Instances hold no state of their own; the only shared state is the static channel field, so an
 * instance is needed only to register handleCall.
 */
public class WorkOrderJsBridge {
    /**
     * Resolved once when the class is initialized; if the service locator has no such channel at
     * that moment, the field stays null, and every static sender below returns without sending.
     */
    public static final WebBridge bridgePlugin = ServiceLocator
            .getInstance()
            .getFlutterService()
            .getChannel("com.calsalia.wii.in/plugin/workOrder");

    /**
     * Runs for each request on the channel once registerHandler has hooked it up. A primitive int
     * cast on a missing parameter unboxes null and throws NullPointerException, and a value of
     * another type throws ClassCastException. Outside the database branches and the
     * optional-parameter blocks nothing catches these, so they leave this method before any page
     * opens or any answer is sent.
     */
    private void handleCall(WebBridge.Request2 request, WebBridge.ResultCallback result) {
        String method = request.method();
        // A request with no method name is dropped without calling result, unlike an unknown name,
        // which reaches the default branch.
        if (method == null) {
            return;
        }
        switch (method) {
            case "reCallbackTransOrder"://重新回调-转派工单
                String userOa = (String) request.getParam("userOa");
                String userName = (String) request.getParam("userName");
                int id = (int) request.getParam("id");
                // The three values are sent back unchanged, wrapped by BridgeUtils.successJson, to
                // the web side under a different event name than the one received.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userOa", userOa);
                jsonObject.put("userName", userName);
                jsonObject.put("id", id);
                RouteProvider.getInstance().getService(JsBridgeService.class).callJs("reSendTransOrderCallback", BridgeUtils.successJson(jsonObject), true);
                break;
            case "reCallbackReportAssignOrder"://重新回调-上报指派
                // This branch and the next two carry only the constant 1 as payload; the event
                // name itself is the signal forwarded through callJs.
                RouteProvider.getInstance().getService(JsBridgeService.class).callJs("reSendReportAssignOrderCallback", BridgeUtils.successJson(1), true);
                break;
            case "reCallbackReSendWorkOrder"://重新回调-下发工单
                RouteProvider.getInstance().getService(JsBridgeService.class).callJs("reSendWorkOrderCallback", BridgeUtils.successJson(1), true);
                break;
            case "reCallbackNativeServiceOrderListRefresh"://刷新服务工单Native列表
                RouteProvider.getInstance().getService(JsBridgeService.class).callJs("reCallbackH5ServiceOrderListRefresh", BridgeUtils.successJson(1), true);
                break;
            case "goSelectSpaceTreePlaceData"://选择空间树位置
                String projectId = (String) request.getParam("projectId");
                int causeType = (int) request.getParam("causeType");
                // The values are appended as given, without URL encoding, unlike siteName and
                // address in scanShowMap; causeType must arrive as an int.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/select-space-tree-place-data?projectId=" + projectId + "&causeType=" + causeType+"&from=native");
                break;
            case "isLocationInWorkZone"://判断是否在工作区范围内
                String latitude = (String) request.getParam("latitude");
                String longitude = (String) request.getParam("longitude");
                String radius = (String) request.getParam("radius");

                // Inputs arrive as strings and are parsed before location starts, so a null or
                // non-numeric latitude, longitude or radius throws here and no answer is sent.
                LatLng targetLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                float dst = Float.parseFloat(radius);
                // The answer is sent later from the location callback; the break below runs at
                // once while the location request is still pending.
                LocationHelper.startLocation(new AMapCallback() {
                    @Override
                    public void onResult(AMapResult mapResult) {
                        // The device position comes from LocationHelper rather than from
                        // mapResult, and it is read before the permission check.
                        LatLng myLatLng = LocationHelper.getLatLng();
                        // Answer codes: 0 without location permission, 10 when the fix gave no
                        // address, 2 when farther than the radius, 1 when inside it.
                        if (LocationHelper.hasLocationPermissions()) {
                            if (TextUtils.isEmpty(mapResult.getAddress())) {//地址为空说明未定位成功
                                result.success("10");
                            } else if (AMapUtils.calculateLineDistance(targetLatLng, myLatLng) > dst) {
                                // calculateLineDistance gives the straight-line distance in
                                // metres. With radius "200" and a fix 250 m from the target, 250 >
                                // 200 and the answer is 2; a fix exactly 200 m away is not
                                // greater, so it answers 1.
                                result.success("2");
                            } else {
                                result.success("1");
                            }
                        } else {
                            result.success("0");
                        }
                    }
                });
                break;
            case "openLocationSetting"://打开定位设置
                // Only opens the settings screen; result is not called, as in the page-opening
                // branches.
                LocationHelper.openAppSettings();
                break;
            case "goOrderPay"://工单收款
                String projectId_ = (String) request.getParam("projectId");
                int openType_ = (int) request.getParam("openType");
                int businessType = (int) request.getParam("businessType");
                int orderId_ = (int) request.getParam("orderId");
                // All four values are required and appended unencoded, with the origin fixed to
                // from=list.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-pay?projectId=" + projectId_ + "&openType=" + openType_+ "&businessType=" + businessType + "&orderId=" + orderId_+"&from=list");
                break;
            case "goEvaluate"://进入评价界面
                String evaluateUrl = (String) request.getParam("evaluateUrl");
                // evaluateUrl is opened as given, without the offline base URL prefix used by the
                // other page branches.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), evaluateUrl);
                break;
            case "goDynamicForm"://进入动态表单
                String templateId_ = (String) request.getParam("templateId");
                int businessType_ = (int) request.getParam("businessType");
                int orderId_1 = (int) request.getParam("orderId");
                String projectId_1 = (String) request.getParam("projectId");
                String userName_ = (String) request.getParam("userName");
                String oaAccount = (String) request.getParam("oaAccount");
                String orderCode = (String) request.getParam("orderCode");
                String categoryType = (String) request.getParam("categoryType");
                String categoryLabel = (String) request.getParam("categoryLabel");
                String categorySecond = (String) request.getParam("categorySecond");
                // Built in a StringBuilder so the optional categoryId can be appended afterwards;
                // every other value is required and appended unencoded.
                StringBuilder str = new StringBuilder(AppInitializer.getOfflineUrl() + "/dynamic-form?templateId=" + templateId_ + "&businessType=" + businessType_ + "&orderId=" + orderId_1 + "&projectId=" + projectId_1 + "&userName=" + userName_ + "&oaAccount=" + oaAccount + "&orderCode=" + orderCode + "&categoryType=" + categoryType + "&categoryLabel=" + categoryLabel + "&categorySecond=" + categorySecond +"&from=list");
                // categoryId is added only when the request reports that key. If its cast fails,
                // the error is logged and the page still opens without it; categoryId 7, for
                // example, appends &categoryId=7.
                if (request.supports("categoryId")) {
                    try {
                        int categoryId = (int) request.getParam("categoryId");
                        str.append("&categoryId=" + categoryId);
                    } catch (Exception e) {
                        LogUtils2.error(e.getMessage());
                    }
                }
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), str.toString());
                break;
            case "goTrans"://进入转派
                String templateId_0 = (String) request.getParam("templateId");
                int businessType_0 = (int) request.getParam("businessType");
                int orderId_0 = (int) request.getParam("orderId");
                String projectId_0 = (String) request.getParam("projectId");
                String userName_0 = (String) request.getParam("userName");
                String orderCode_ = (String) request.getParam("orderCode");
                int categoryId_ = (int) request.getParam("categoryId");
                String categoryType_ = (String) request.getParam("categoryType");
                // An empty or null categoryType falls back to categoryDetail, so categoryType ""
                // with categoryDetail "Lift" sends categoryType=Lift; the fallback value itself is
                // not checked.
                String categoryType_1 = TextUtils.isEmpty(categoryType_) ? (String) request.getParam("categoryDetail") : categoryType_;
                String categoryLabel_ = (String) request.getParam("categoryLabel");
                String categorySecond_ = (String) request.getParam("categorySecond");
                // Opens the same dynamic-form page as goDynamicForm, but here categoryId is
                // mandatory and oaAccount is not sent.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/dynamic-form?templateId=" + templateId_0 + "&businessType=" + businessType_0 + "&orderId=" + orderId_0 + "&projectId=" + projectId_0 + "&userName=" + userName_0 + "&orderCode=" + orderCode_ + "&categoryId=" + categoryId_ + "&categoryType=" + categoryType_1 + "&categoryLabel=" + categoryLabel_ + "&categorySecond=" + categorySecond_ +"&from=list");
                break;
            case "goCreateReport"://进入上报
                String projectId_2 = (String) request.getParam("projectId");
                String projectName = (String) request.getParam("projectName");
                String sourceOrderCode = (String) request.getParam("sourceOrderCode");
                String sourceOrderIdentify = (String) request.getParam("sourceOrderIdentify");
                String taskOrderItemId = (String) request.getParam("taskOrderItemId");

                // Only projectId and projectName are always present; each later key is added only
                // when it carries a value.
                StringBuilder _stringBuilder = new StringBuilder(AppInitializer.getOfflineUrl());
                _stringBuilder.append("/customer-order/create-or-edit-report?");
                _stringBuilder.append("projectId=");
                _stringBuilder.append(projectId_2);
                _stringBuilder.append("&projectName=");
                _stringBuilder.append(projectName);

                // With projectId p1, projectName n and all three optional strings empty, the
                // address ends in
                // /customer-order/create-or-edit-report?projectId=p1&projectName=n.
                if (!TextUtils.isEmpty(sourceOrderCode)) {
                    _stringBuilder.append("&sourceOrderCode=");
                    _stringBuilder.append(sourceOrderCode);
                }
                if (!TextUtils.isEmpty(sourceOrderIdentify)) {
                    _stringBuilder.append("&sourceOrderIdentify=");
                    _stringBuilder.append(sourceOrderIdentify);
                }
                if (!TextUtils.isEmpty(taskOrderItemId)) {
                    _stringBuilder.append("&taskOrderItemId=");
                    _stringBuilder.append(taskOrderItemId);
                }

                // sourceSystem and needFinishTask follow the categoryId pattern of goDynamicForm:
                // added only when supported and castable to int, otherwise logged and left out.
                if (request.supports("sourceSystem")) {
                    try {
                        int sourceSystem = (int) request.getParam("sourceSystem");
                        _stringBuilder.append("&sourceSystem=");
                        _stringBuilder.append(sourceSystem);
                    } catch (Exception e) {
                        LogUtils2.error(e.getMessage());
                    }
                }
                if (request.supports("needFinishTask")) {
                    try {
                        int needFinishTask = (int) request.getParam("needFinishTask");
                        _stringBuilder.append("&needFinishTask=");
                        _stringBuilder.append(needFinishTask);
                    } catch (Exception e) {
                        LogUtils2.error(e.getMessage());
                    }
                }
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), _stringBuilder.toString());
                break;
            case "goMaintenanceWorkOrderDetail"://服务工单详情
                String projectId_3 = (String) request.getParam("projectId");
                String workOrderId_5 = (String) request.getParam("workOrderId");
                String iconTitle_1 = (String) request.getParam("iconTitle");
                String taskCode_1 = (String) request.getParam("taskCode");
                String taskName_ = (String) request.getParam("taskName");
                String offLine_1 = (String) request.getParam("offLine");
                int remainderDays_ = (int) request.getParam("remainderDays");
                // remainderDays must arrive as an int, while offLine arrives as a string.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/work-order/service-order-detail?projectId=" + projectId_3 + "&workOrderId=" + workOrderId_5 + "&iconTitle=" + iconTitle_1 + "&taskCode=" + taskCode_1 + "&taskName=" + taskName_ + "&offLine=" + offLine_1 + "&remainderDays=" + remainderDays_);
                break;
            case "goLiftWorkOrderDetail"://电梯工单详情
                String projectId_4 = (String) request.getParam("projectId");
                String workOrderId_6 = (String) request.getParam("workOrderId");
                String createdTime_ = (String) request.getParam("createdTime");
                // createdTime is appended only when non-empty, so without it the address carries
                // just projectId and workOrderId.
                StringBuilder stringBuilder = new StringBuilder(AppInitializer.getOfflineUrl() + "/work-order/lift-work-order-detail?projectId=" + projectId_4 + "&workOrderId=" + workOrderId_6);
                if (!TextUtils.isEmpty(createdTime_)) {
                    stringBuilder.append("&createdTime=");
                    stringBuilder.append(createdTime_);
                }

                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), stringBuilder.toString());
                break;
            case "scanShowMap"://扫码定位
                String projectId_5 = (String) request.getParam("projectId");
                int businessType_1 = (int) request.getParam("businessType");
                int orderId_2 = (int) request.getParam("orderId");
                int workArea = (int) request.getParam("workArea");
                String latitude_1 = (String) request.getParam("latitude");
                String longitude_1 = (String) request.getParam("longitude");
                String siteName_ = (String) request.getParam("siteName");
                String address_ = (String) request.getParam("address");
                String radius_ = (String) request.getParam("radius");
                String fromOrderList_ = (String) request.getParam("fromOrderList");
                // Only siteName and address are URL-encoded, through URLEncoder.encode(String),
                // which uses the platform default charset; the other values are appended as given.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-detail-map?projectId=" + projectId_5 + "&businessType=" + businessType_1 + "&orderId=" + orderId_2 + "&workArea=" + workArea + "&latitude=" + latitude_1 + "&longitude=" + longitude_1 + "&siteName=" + URLEncoder.encode(siteName_) + "&address=" + URLEncoder.encode(address_) + "&radius=" + radius_ + "&fromOrderList=" + fromOrderList_);
                break;
            case "goAbandon"://工单-废弃
                String projectId_6 = (String) request.getParam("projectId");
                int businessType_2 = (int) request.getParam("businessType");
                int orderId_3 = (int) request.getParam("orderId");
                // projectId is a string while businessType and orderId must be ints.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-abandon?projectId=" + projectId_6 + "&businessType=" + businessType_2 + "&orderId=" + orderId_3);
                break;
            case "goServiceOrderListPage"://工单列表
                String taskCode_2 = (String) request.getParam("taskCode");
                String orderState_2 = (String) request.getParam("orderState");
                String iconTitle_2 = (String) request.getParam("iconTitle");
                String offLine_2 = (String) request.getParam("offLine");
                String equipmentCode_2 = (String) request.getParam("equipmentCode");
                String receivedUserId_2 = (String) request.getParam("receivedUserId");
                int remainderDays_2 = (int) request.getParam("remainderDays");
                // All seven values are required and appended unencoded; remainderDays must arrive
                // as an int.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/work-order/service-order-list?taskCode=" + taskCode_2 + "&orderState=" + orderState_2 + "&iconTitle=" + iconTitle_2 + "&offLine=" + offLine_2 + "&equipmentCode=" + equipmentCode_2 + "&receivedUserId=" + receivedUserId_2 + "&remainderDays=" + remainderDays_2);
                break;
            case "goReportOrderDetail":
                String projectId_7 = (String) request.getParam("projectId");
                int businessType_3 = (int) request.getParam("businessType");
                int orderId_4 = (int) request.getParam("orderId");
                String orderCode_7 = (String) request.getParam("orderCode");
                int queryDataType_7 = (int) request.getParam("queryDataType");
                // queryDataType is passed through as an int alongside the order identifiers.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-detail?projectId=" + projectId_7 + "&businessType=" + businessType_3 + "&orderId=" + orderId_4 + "&orderCode=" + orderCode_7 + "&queryDataType=" + queryDataType_7);
                break;
            case "getScanCode"://扫码
                // The scan service is looked up through ARouter on every call, and a fresh
                // callback is registered each time.
                ScanCodeService scanCodeService = ARouter.getInstance().navigation(ScanCodeService.class);
                scanCodeService.registerCallback(new ScanCodeService.Callback() {
                    @Override
                    public void onCancel() {
                        ToastUtil.showToast("扫码取消");
                        // A cancel ends the call with error code 0 after showing the same message
                        // as a toast.
                        result.error("0", "扫码取消", null);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        // Only a refused permission (2002) ends the call; after a failed scan the
                        // scanner stays open and its later success or cancel answers.
                        if (errorCode == 2002) {
                            result.error(String.valueOf(errorCode), errorMsg, null);
                        }
                    }

                    @Override
                    public void onSuccess(MaiaResult scanResult) {
                        // Success answers with the scanned text only.
                        result.success(scanResult.getText());
                    }

                    @Override
                    public void onFail(Context context, int errorCode, String errorMsg) {
                        // This context-taking failure overload only shows a toast and never ends
                        // the call, whatever the error code; the matching success overload answers
                        // like the one above.
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Context context, MaiaResult scanResult) {
                        result.success(scanResult.getText());
                    }
                });
                // Opens the scanner only after the callback is in place, so its outcome reaches
                // the callback registered above.
                scanCodeService.openPage(SupportType.All, "0", "1", "1");
                break;
            case "goScanCode"://扫码
                String qrcodeCode_0 = (String) request.getParam("qrcodeCode");
                String projectId_8 = (String) request.getParam("projectId");
                int businessType_4 = (int) request.getParam("businessType");
                int orderId_5 = (int) request.getParam("orderId");
                int workArea_7 = (int) request.getParam("workArea");
                String latitude_6 = (String) request.getParam("latitude");
                String longitude_6 = (String) request.getParam("longitude");
                String siteName_6 = (String) request.getParam("siteName");
                String address_6 = (String) request.getParam("address");
                String detail_6 = (String) request.getParam("detail");
                // siteName, address and detail are URL-encoded; qrcodeCode, the coordinates and
                // the ids are not.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-binding?qrcodeCode=" + qrcodeCode_0 + "&projectId=" + projectId_8 + "&businessType=" + businessType_4 + "&orderId=" + orderId_5+ "&workArea=" + workArea_7 + "&latitude=" + latitude_6 + "&longitude=" + longitude_6 + "&siteName=" + URLEncoder.encode(siteName_6) + "&address=" + URLEncoder.encode(address_6) + "&detail=" + URLEncoder.encode(detail_6));
                break;
            case "goAssign":
                String projectId_18 = (String) request.getParam("projectId");
                String oa_18 = (String) request.getParam("oa");
                int categoryId_18 = (int) request.getParam("categoryId");
                int businessType1 = (int) request.getParam("businessType");
                int orderId_6 = (int) request.getParam("orderId");
                // categoryId, businessType and orderId must arrive as ints; projectId and oa are
                // strings.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-assign?projectId=" + projectId_18 + "&oa=" + oa_18 + "&categoryId=" + categoryId_18 + "&businessType=" + businessType1 + "&orderId=" + orderId_6);
                break;
            case "goBatchAssign":
                String projectId_81 = (String) request.getParam("projectId");
                String oa_81 = (String) request.getParam("oa");
                int categoryId_81 = (int) request.getParam("categoryId");
                // Unlike goAssign, businessType is read as a string here, and orderIds is one
                // string passed through as is.
                String businessType_12 = (String) request.getParam("businessType");
                String orderIds_81 = (String) request.getParam("orderIds");
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-assign-batch?projectId=" + projectId_81 + "&oa=" + oa_81 + "&categoryId=" + categoryId_81 + "&businessType=" + businessType_12 + "&orderIds=" + orderIds_81);
                break;
            case "goBatchTrans":
                String templateId_11 = (String) request.getParam("templateId");
                // businessType and orderId are read as strings here, where goTrans reads them as
                // ints; categoryLabel and categorySecond are not sent.
                String businessType_13 = (String) request.getParam("businessType");
                String orderId_11 = (String) request.getParam("orderId");
                String projectId_11 = (String) request.getParam("projectId");
                String userName_11 = (String) request.getParam("userName");
                String orderCode_11 = (String) request.getParam("orderCode");
                String categoryType_11_ = (String) request.getParam("categoryType");
                // Same fallback as goTrans: an empty or null categoryType is replaced by
                // categoryDetail.
                String categoryType_22 = TextUtils.isEmpty(categoryType_11_) ? (String) request.getParam("categoryDetail") : categoryType_11_;
                int categoryId_11 = (int) request.getParam("categoryId");
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/dynamic-form?templateId=" + templateId_11 + "&businessType=" + businessType_13 + "&orderId=" + orderId_11 + "&projectId=" + projectId_11 + "&userName=" + userName_11 + "&orderCode=" + orderCode_11 + "&categoryId=" + categoryId_11 + "&categoryType=" + categoryType_22 + "&from=list");
                break;
            case "getWorkOrderItem":
                {
                    try {
                        // Every step sits inside the try, so a missing or mistyped id and any
                        // database exception all answer error 0.
                        int _id = (int) request.getParam("workOrderItemId");
                        AppDatabase _database = AppDatabase.getInstance(CoreApplication.getInstance());
                        WorkOrderItemDao _workOrderItemDao = _database.workOrderItemDao();
                        // The row returned for the id is serialized with fastjson and sent back as
                        // a JSON string.
                        String _toJSONString = JSON.toJSONString(_workOrderItemDao.findById(_id));
                        result.success(_toJSONString);
                    } catch (Exception _exception){
                        result.error("0", "获取失败", null);
                        _exception.printStackTrace();
                    }
                }
                break;
            case "getOfflineOrderList":
                {
                    try {
                        String _projectId = (String) request.getParam("projectId");
                        int _workOrderType = (int) request.getParam("workOrderType");
                        AppDatabase _database = AppDatabase.getInstance(CoreApplication.getInstance());
                        // The DAO receives the current user's id along with the project and the
                        // work-order type; its result is serialized to a JSON string.
                        String _toJSONString = JSON.toJSONString(_database.offlineWorkOrderDao().getOrdersByType(ServiceLocator.getInstance().getUserService().getUserId(), _projectId, _workOrderType));
                        result.success(_toJSONString);
                    } catch (Exception _exception){
                        result.error("0", "获取失败", null);
                        _exception.printStackTrace();
                    }
                }
                break;
            case "insertOrUpdateWorkOrderItem":
                {
                    try {
                        int _id = (int) request.getParam("workOrderItemId");
                        // Null or empty formBody and handleTime are stored as empty strings. Each
                        // value is cast to CharSequence first, so a non-text value throws and is
                        // answered with error 0.
                        String _formBody = TextUtils.isEmpty((CharSequence) request.getParam("formBody")) ? "" : (String) request.getParam("formBody");
                        int _isCompleted = (int) request.getParam("isCompleted");
                        String _handleTime = TextUtils.isEmpty((CharSequence) request.getParam("handleTime")) ? "" : (String) request.getParam("handleTime");

                        AppDatabase _database = AppDatabase.getInstance(CoreApplication.getInstance());
                        WorkOrderItemDao _workOrderItemDao = _database.workOrderItemDao();

                        // A new bean carries just these four values into insert.
                        WorkOrderItemBean _workOrderItemBean = new WorkOrderItemBean();
                        _workOrderItemBean.work_order_item_id = _id;
                        _workOrderItemBean.form_body = _formBody;
                        _workOrderItemBean.handle_time = _handleTime;
                        _workOrderItemBean.is_completed = _isCompleted;

                        _workOrderItemDao.insert(_workOrderItemBean);
                        // Answers 1 once insert returns without an exception.
                        result.success("1");
                    } catch (Exception _exception){
                        result.error("0", "插入失败", null);
                        _exception.printStackTrace();
                    }
                }
                break;
            case "deleteOfflineWorkOrder":
                {
                    try {
                        String _projectId = (String) request.getParam("projectId");
                        String _workOrderCode = (String) request.getParam("workOrderCode");
                        AppDatabase _database = AppDatabase.getInstance(CoreApplication.getInstance());
                        // The order is identified by user id, project and work-order code
                        // together.
                        _database.offlineWorkOrderDao().deleteOrder(ServiceLocator.getInstance().getUserService().getUserId(), _projectId, _workOrderCode);
                        result.success("1");
                    } catch (Exception _exception){
                        // The failure message is the same one the read branches use.
                        result.error("0", "获取失败", null);
                        _exception.printStackTrace();
                    }
                }
                break;
            case "goCompleted":
                String projectId_12 = (String) request.getParam("projectId");
                int causeType_12 = (int) request.getParam("causeType");
                String categorySecond_12 = (String) request.getParam("categorySecond");
                String categoryDetail_12 = (String) request.getParam("categoryDetail");
                int categoryDetailId_12 = (int) request.getParam("categoryDetailId");
                int orderId_12 = (int) request.getParam("orderId");
                String userName_12 = (String) request.getParam("userName");
                String orderCode_12 = (String) request.getParam("orderCode");
                int canInsurPay_12 = (int) request.getParam("canInsurPay");
                int insurMaxTimes_12 = (int) request.getParam("insurMaxTimes");
                // All ten values are required; causeType, categoryDetailId, orderId, canInsurPay
                // and insurMaxTimes must be ints.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-finish?projectId=" + projectId_12 + "&causeType=" + causeType_12 + "&categorySecond=" + categorySecond_12 + "&categoryDetail=" + categoryDetail_12 + "&categoryDetailId=" + categoryDetailId_12 + "&orderId=" + orderId_12 + "&userName=" + userName_12 + "&orderCode=" + orderCode_12 + "&canInsurPay=" + canInsurPay_12 + "&insurMaxTimes=" + insurMaxTimes_12);
                break;
            case "goFinish":
                String projectId_13 = (String) request.getParam("projectId");
                String categorySecond_13 = (String) request.getParam("categorySecond");
                int businessType_6 = (int) request.getParam("businessType");
                int orderId_9 = (int) request.getParam("orderId");
                // Four required values, of which businessType and orderId must be ints.
                JsBridgeHandlers.openPage(ServiceLocator.getInstance().getFlutterService().getActivity(), AppInitializer.getOfflineUrl() + "/customer-order/order-end?projectId=" + projectId_13 + "&categorySecond=" + categorySecond_13 + "&businessType=" + businessType_6 + "&orderId=" + orderId_9);
                break;
            default:
                // Unknown method names are reported as not implemented through the result
                // callback.
                result.notImplemented();
                break;
        }
    }

    public static void refreshReportOrders() {
        //刷新报事工单列表
        if (bridgePlugin == null) return;
        // Sends the event with no payload.
        bridgePlugin.sendEvent("refreshReportOrderList", null);
    }

    public static void refreshServiceOfflineOrders() {
        //刷新服务工单离线列表
        if (bridgePlugin == null) return;
        // Sends the event with no payload and the same null guard as the others.
        bridgePlugin.sendEvent("refreshServiceOrderOfflineList", null);
    }

    public static void refreshTaskOrderDetail() {
        //刷新服务工单详情
        if (bridgePlugin == null) return;
        // Sends the event with no payload and the same null guard as the others.
        bridgePlugin.sendEvent("refreshTaskOrderDetail", null);
    }

    public static void refreshWorkOrders(int type) {
        //刷新工单列表
        if (bridgePlugin == null) return;
        // The int type travels as the event payload.
        bridgePlugin.sendEvent("refreshWorkOrderList", type);
    }

    public static void notifySelectedZones(Map map) {
        if (bridgePlugin == null) return;
        // Forwards the map unchanged as the payload of selectedZoneCode.
        bridgePlugin.sendEvent("selectedZoneCode", map);
    }

    /**
     * Looks the channel up again by the same name rather than using the static field. That way a
     * channel that became available after class initialization can still be registered, though the
     * static senders keep using the field.
     */
    public void registerHandler() {
        WebBridge bridgePlugin = ServiceLocator.getInstance().getFlutterService().getChannel("com.calsalia.wii.in/plugin/workOrder");
        if (bridgePlugin == null) return;
        // Registers handleCall bound to this instance; until this runs, requests on the channel do
        // not reach handleCall.
        bridgePlugin.register(this::handleCall);
    }

}
