/*
 * Registers the native handlers that web pages reach through the JS bridge and implements the
 * smaller ones inline. init() fetches JsBridgeService, then registers one IBridgehandler per
 * module name, plus the SSO token handler and user-agent setup. Each handler switches on the
 * message path and either delegates to DeviceBridgeHandler, WorkOrderJsBridge, BridgeUtils or
 * ShareBridge, or answers directly. Direct replies go through callbackJs, which serialises a
 * status/message/data map and calls the JS function named by the "callback" query entry. The
 * static bridgeService field is shared by every handler and helper here and is set only in init();
 * openPage calls init() itself when the field is still null.
 */
package app.bridge.workorder;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.service.IPreviewService;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.handler.PageHandler;
import com.calsalia.wii.home.init.share.JSSharePanelBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.config.AppConfig;
import app.common.util.SpUtils;
import app.map.AMapManager;
import app.home.location.MarketingBinding;
import bridge.sales.SalesShareHandler;
import app.core.UrlRouter;
import app.plugin.web.WebPluginBridge;
import app.plugin.share.ShareBridge;

/**
 * 统一注册入口：各业务域拆成共享静态字段，JsBridgeHandlers 做聚合注册。
 */
public class JsBridgeHandlers {
    /**
     * Assigned in init(). callbackJs and the delegating cases use it directly, so init() must have
     * run before any handler is invoked.
     */
    public static JsBridgeService bridgeService;

    /* ── 子 handler（每个 = 一组 switch 同路径） ───────── */
    public static IBridgehandler authHandler = msg -> {
        // An unknown path is ignored and the handler still returns true, the same as most handlers
        // in this class.
        switch (msg.getPath()) {
            case "/getAuthInfo": getAuthInfo(msg); break;
        }
        return true;
    };

    public static IBridgehandler spaceHandler = msg -> {
        switch (msg.getPath()) {
            case "/getSpaceInfo":
                if (msg.getQueryMap() != null) {
                    Map<String, Object> body = new HashMap<>();
                    // Both values come from the user service's current space info. The keys
                    // projectId and projectName match the ones /setSpaceInfo reads back.
                    body.put("projectId",   ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId());
                    body.put("projectName", ServiceLocator.getInstance().getUserService().getSpaceInfo().getName());
                    callbackJs((String) msg.getQueryMap().get("callback"), body);
                }
                break;
            case "/setSpaceInfo":
                if (msg.getQueryMap() != null) {
                    IUserService us = ServiceLocator.getInstance().getUserService();
                    // A new SpaceInfoBean replaces the stored one. Only name and id, taken from
                    // the query, are set on it before it is saved.
                    SpaceInfoBean sb = new SpaceInfoBean();
                    sb.setName((String) msg.getQueryMap().get("projectName"));
                    sb.setSpaceId((String) msg.getQueryMap().get("projectId"));
                    us.setSpaceInfo(sb);
                    Map<String, Object> body = new HashMap<>();
                    // Unlike successResult, this reply has no data key and uses the local success
                    // text as its message.
                    body.put("status", "0"); body.put("message", "成功");
                    callbackJs((String) msg.getQueryMap().get("callback"), body);
                }
                break;
        }
        return true;
    };

    public static IBridgehandler userHandler = msg -> {
        switch (msg.getPath()) {
            case "/userInfo":
                if (msg.getQueryMap() != null) {
                    IUserService us = ServiceLocator.getInstance().getUserService();
                    String cb = (String) msg.getQueryMap().get("callback");
                    // Error code 1000 means the user is not logged in and 1001 means there is no
                    // user service. A logged-in user gets the user name as data.
                    if (us != null) {
                        if (us.isLogin()) callbackJs(cb, successResult(us.getUserName()));
                        else              callbackJs(cb, errorResult("1000", "no login"));
                    } else callbackJs(cb, errorResult("1001", "data error : userService is null"));
                }
                break;
            // /getUserInfo also exists under workOrder, where it goes to WorkOrderJsBridge. Here
            // it builds the fuller record in getUserInfo below.
            case "/getUserInfo": getUserInfo(msg); break;
        }
        return true;
    };

    public static IBridgehandler deviceHandler = msg -> {
        switch (msg.getPath()) {
            // Each device path hands the shared bridgeService and the raw message to the method
            // named in its case. That callee reads the parameters and sends the reply, so dispatch
            // depends only on the exact path string.
            case "/getDeviceProject":         DeviceBridgeHandler.listProjectsPage(bridgeService, msg); break;
            case "/getSyncDataRequestBody":   DeviceBridgeHandler.listSyncDevices(bridgeService, msg); break;
            case "/syncData":                 DeviceBridgeHandler.countDevices(bridgeService, msg); break;
            case "/getDeviceSpace":           DeviceBridgeHandler.getSyncInfo(bridgeService, msg); break;
            case "/getDeviceCategory":        DeviceBridgeHandler.getProjectJson(bridgeService, msg); break;
            case "/getDeviceByType":          DeviceBridgeHandler.listDeviceIds(bridgeService, msg); break;
            case "/getDeviceTypeListBySearch":DeviceBridgeHandler.listDevicesByTypes(bridgeService, msg); break;
            case "/getDeviceBySearch":        DeviceBridgeHandler.listDevices(bridgeService, msg); break;
            case "/syncDeviceList":           DeviceBridgeHandler.fetchDeviceCount(bridgeService, msg); break;
            case "/getDeviceSpaceCategory":   DeviceBridgeHandler.listDevicesBySpace(bridgeService, msg); break;
            case "/getSearchKeyword":         DeviceBridgeHandler.listSearchKeys(bridgeService, msg); break;
            case "/addSearchKeyword":         DeviceBridgeHandler.saveSearchHistory(bridgeService, msg); break;
            case "/getDeviceSupplier":        DeviceBridgeHandler.listSuppliers(bridgeService, msg); break;
            case "/checkBarcodeExistProject": DeviceBridgeHandler.checkBarcodeExists(bridgeService, msg); break;
            // This path and /projectPermission further down both reach checkProjectBound.
            case "/checkHasCachedProject":    DeviceBridgeHandler.checkProjectBound(bridgeService, msg); break;
            case "/getDeviceByBarcode":       DeviceBridgeHandler.getDeviceJsonByBarcode(bridgeService, msg); break;
            case "/getDeviceByCode":          DeviceBridgeHandler.getDeviceByCode(bridgeService, msg); break;
            case "/getUserDeviceAuth":        DeviceBridgeHandler.listCachedZones(bridgeService, msg); break;
            case "/getDeviceByRequestId":     DeviceBridgeHandler.getRequestData(bridgeService, msg); break;
            case "/getCategoryParams":        DeviceBridgeHandler.listParams(bridgeService, msg); break;
            case "/checkBarcodeConnectDevice": DeviceBridgeHandler.getDeviceByBarcode(bridgeService, msg); break;
            case "/connectBarcodeDevice":      DeviceBridgeHandler.updateDeviceBinding(bridgeService, msg); break;
            case "/changeEquipmentStatus": DeviceBridgeHandler.updateDeviceStatus(bridgeService, msg); break;
            case "/changeBarcodeStatus":   DeviceBridgeHandler.saveBarcode(bridgeService, msg); break;
            case "/addDeviceWithoutNet":   DeviceBridgeHandler.saveDeviceIncrement(bridgeService, msg); break;
            case "/editDeviceWithoutNet":  DeviceBridgeHandler.saveDeviceWithIncrement(bridgeService, msg); break;
            // Three device paths go to BridgeUtils instead. /logoutFor401 only logs out and sends
            // no reply to JS.
            case "/getAppName":            BridgeUtils.getAppName(bridgeService, msg); break;
            case "/logoutFor401":          BridgeUtils.logout(); break;
            case "/syncDataClearData":  DeviceBridgeHandler.clearLocalData(bridgeService, msg); break;
            case "/projectPermission":  DeviceBridgeHandler.checkProjectBound(bridgeService, msg); break;
            case "/getStaffOA":         BridgeUtils.getStaffOA(bridgeService, msg); break;
        }
        return true;
    };

    public static IBridgehandler workOrderHandler = msg -> {
        switch (msg.getPath()) {
            // Like the device handler, most workOrder paths pass bridgeService and the message on,
            // and the callee answers the page.
            case "/getOfflineWorkOrderInfo":WorkOrderJsBridge.getOfflineWorkOrder(bridgeService, msg); break;
            case "/getCurrentAddress":
                WorkOrderJsBridge.getLocationAddress(bridgeService, msg);
                break;
            case "/startLocation":
                // /startLocation, /stopLocation and /openLocationSetting take no parameters and
                // send no reply from this handler.
                WorkOrderJsBridge.resetLocationListener();
                break;
            case "/stopLocation":
                WorkOrderJsBridge.stopLocationTracking();
                break;
            case "/isLocationInWorkZone":WorkOrderJsBridge.isWithinRadius(bridgeService, msg); break;
            case "/handleWorkOrder":WorkOrderJsBridge.saveOfflineOrderWithState(bridgeService, msg); break;
            case "/execWorkOrder":WorkOrderJsBridge.saveOfflineWorkOrderType3(bridgeService, msg); break;
            case "/addWorkOrder":WorkOrderJsBridge.addOfflineWorkOrder(bridgeService, msg); break;
            case "/saveReportOrder":WorkOrderJsBridge.saveReportOrder(bridgeService, msg); break;
            case "/getReportCategory":WorkOrderJsBridge.getProjectData(bridgeService, msg); break;
            case "/getReportLocation":WorkOrderJsBridge.getProjectDataByType(bridgeService, msg); break;
            case "/getUserInfo":WorkOrderJsBridge.getUserInfo(bridgeService, msg); break;
            case "/getUserName":WorkOrderJsBridge.getUserName(bridgeService, msg); break;
            case "/copyToPasteBoard":WorkOrderJsBridge.copyToClipboard(bridgeService, msg); break;
            case "/openLocationSetting": WorkOrderJsBridge.startLocationTracking(); break;
            case "/selectedZoneCode":
                if (null != msg.getQueryMap()) {
                    // The fully qualified bridge.plugin.WorkOrderJsBridge is a different class
                    // from the unqualified WorkOrderJsBridge of this package. The refresh and
                    // zone-notification paths use it.
                    bridge.plugin.WorkOrderJsBridge.notifySelectedZones(msg.getQueryMap());
                }
                break;
            case "/goSelectProjectPage":WorkOrderJsBridge.openRiskProjectList(msg); break;
            case "/goCreateLonghuReport":WorkOrderJsBridge.openWorkOrderAdd(msg); break;
            case "/refreshTaskOrderDetail":bridge.plugin.WorkOrderJsBridge.refreshTaskOrderDetail(); break;
            case "/refreshWorkOrderList":
                if (msg.getQueryMap() != null) {
                    try {
                        // refreshType must parse as an int. A non-numeric or missing value makes
                        // parseInt throw NumberFormatException, which is caught and logged, and
                        // then no refresh happens.
                        bridge.plugin.WorkOrderJsBridge.refreshWorkOrders(Integer.parseInt(msg.getQueryMap().get("refreshType")));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "/refreshReportOrderList":bridge.plugin.WorkOrderJsBridge.refreshReportOrders(); break;
            case "/refreshServiceOrderOfflineList":bridge.plugin.WorkOrderJsBridge.refreshServiceOfflineOrders(); break;
            case "/getReportOrderList":WorkOrderJsBridge.getReportWorkOrders(bridgeService, msg); break;
            case "/deleteWorkOrder":WorkOrderJsBridge.removeWorkOrderByCode(bridgeService, msg); break;
            case "/checkWorkOrderByBarcode":WorkOrderJsBridge.countOfflineWorkOrders(bridgeService, msg); break;
            case "/reSendReportAssignOrder":WorkOrderJsBridge.openMaintainPersonUpdate(msg); break;
            case "/reSendWorkOrder":WorkOrderJsBridge.openUpdateMaintainPerson(msg); break;
            case "/reSendTransOrder":WorkOrderJsBridge.openMaintainPerson(msg); break;
            case "/delReportOrder":WorkOrderJsBridge.deleteOfflineWorkOrder(bridgeService, msg); break;
            case "/saveImage":
                // Under workOrder, /saveImage submits a record through WorkOrderJsBridge. The
                // share module has its own /saveImage, which saves an image through ShareBridge.
                WorkOrderJsBridge.submitRecord(bridgeService, msg);
                break;
            case "/shareWechatImage":
                // The image url is wrapped as an "object" entry holding imageUrl, the same shape
                // showSharePanel builds for its items.
                JSONObject tmpObject = new JSONObject();
                tmpObject.put("imageUrl", msg.getQueryMap().get("imageUrl"));
                Map<String, Object> shareParamss = new HashMap<>();
                shareParamss.put("object", tmpObject);
                ShareBridge.shareImage(shareParamss);
                break;
        }
        return true;
    };

    public static IBridgehandler shareHandler = msg -> {
        switch (msg.getPath()) {
            case "/showPanel": showSharePanel(msg); break;
            case "/invokeShare":
                // The object parameter arrives as a JSON string and is parsed here. The map then
                // repeats type and channel next to it, matching the map showSharePanel builds for
                // each panel item, so invokeShare sees one format from both entry points.
                Map<String, String> queryMap = msg.getQueryMap();
                String type = queryMap.get("type");
                String objectJson = queryMap.get("object");
                JSONObject shareObject = JSON.parseObject(objectJson);
                Map<String, Object> shareParams = new HashMap<>();
                shareParams.put("object", shareObject);
                shareParams.put("channel", queryMap.get("channel"));
                shareParams.put("type", queryMap.get("type"));
                BridgeUtils.invokeShare(type, shareParams);
                break;
            case "/saveImage": ShareBridge.saveImage(msg.getQueryMap()); break;
            case "/scanCode": scanCode(msg); break;
        }
        return true;
    };

    public static IBridgehandler flutterHandler = msg -> {
        switch (msg.getPath()) {
            // Any other path is treated as navigation: the message's full url is opened on the top
            // activity through UrlRouter unless it is empty.
            case "/webToFlutter": WebPluginBridge.getInstance().dispatchMethod(msg.getQueryMap()); break;
            default:
                String path = msg.getUrl();
                if (!path.isEmpty()) {
                    UrlRouter.openUrl(TopActivityProvider.getInstance().getTopActivity(), path);
                }
                break;
        }
        return true;
    };

    public static IBridgehandler previewHandler = msg -> {
        switch (msg.getPath()) {
            case "/file":
                if (msg.getQueryMap() != null) {
                    // The preview service is looked up through ARouter, and a null result is
                    // answered with code 1001.
                    IPreviewService ps = (IPreviewService) ARouter.getInstance().navigation(IPreviewService.class);
                    String cb = (String) msg.getQueryMap().get("callback");
                    if (ps != null) {
                        String fileUrl  = (String) msg.getQueryMap().get("fileUrl");
                        String fileName = (String) msg.getQueryMap().get("fileName");
                        // An empty url and a decode failure both reply with code 1000 and return
                        // false. Every other outcome of this handler returns true.
                        if (TextUtils.isEmpty(fileUrl)) {
                            callbackJs(cb, errorResult("1000", "file url is empty"));
                            return false;
                        }
                        try {
                            // The url arrives percent-encoded and is decoded before preview; for
                            // example, a%2Fb.pdf becomes a/b.pdf.
                            fileUrl = URLDecoder.decode(fileUrl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            callbackJs(cb, errorResult("1000", "decode file url error"));
                            e.printStackTrace();
                            return false;
                        }
                        ps.previewFile(fileUrl, fileName);
                        // Success is reported to the page as soon as previewFile returns.
                        callbackJs(cb, successResult("ok"));
                    } else {
                        callbackJs(cb, errorResult("1001", "data error : previewService is null"));
                    }
                }
                break;
        }
        return true;
    };

    /**
     * Registered first in init() under the name offline, and it returns false for every message.
     */
    public static IBridgehandler offlineHandler = new IBridgehandler() {
        @Override
        public boolean handler(Message message) {
            return false;
        }
    };

    public static IBridgehandler mapHandler = msg -> {
        switch (msg.getPath()) {
            case "/location":
                if (msg.getQueryMap() != null) {
                    // The reply is sent later from the locate callback. On success the whole
                    // result object becomes data; otherwise its numeric error code, turned into a
                    // string, becomes the status and its error info the message.
                    AMapManager.getInstance().locate(result -> {
                        Map<String, Object> body = result.isSuccess()
                                ? successResult(result)
                                : errorResult(String.valueOf(result.getErrorCode()), result.getErrorInfo());
                        callbackJs(msg.getQueryMap().get("callback"), body);
                    });
                }
                break;
        }
        return true;
    };

    public static void registerStorageHandler() {
        // A key/value store for pages, backed by SpUtils. /setStorage writes data under key,
        // /getStorage returns the stored string or an empty one, and /removeStorage deletes the
        // key.
        Map<String, IBridgehandler> handlers = Collections.singletonMap(
                "storage", msg -> {
            if (null != msg.getQueryMap() && null != msg.getPath()) {
                String key = msg.getQueryMap().get("key");
                Map<String, Object> body = new HashMap<>();
                switch (msg.getPath()) {
                    case "/setStorage":
                        SpUtils.putString(key, msg.getQueryMap().get("data"));
                        break;
                    case "/getStorage":
                        body.put("data", SpUtils.getString(key, ""));
                        break;
                    case "/removeStorage":
                        SpUtils.remove(key);
                        break;
                }
                // Every path, unknown ones included, is answered with status "0" and the success
                // text. Only /getStorage adds a data entry.
                body.put("status", "0");
                body.put("message", "成功");
                callbackJs(msg.getQueryMap().get("callback"), body);
            }
            return true;
        });
        bridgeService.registerHandler(handlers);
    }

    public static void callbackJs(String callback, Map<String, Object> body) {
        // With no callback name the body is dropped and JS gets no reply.
        if (TextUtils.isEmpty(callback)) return;
        String json = JSON.toJSONString(body);
        bridgeService.callJs(callback, json, false);
    }

    public static void callbackEmpty(String callback) {
        // Replies with an empty JSON object, with no status or message.
        callbackJs(callback, new HashMap<>());
    }

    public static void init() {
        // Every registration below and every later callbackJs depends on this assignment.
        bridgeService = (JsBridgeService) RouteProvider.getInstance().getService(JsBridgeService.class);

        Map<String, IBridgehandler> authHandlers = Collections.singletonMap("auth", authHandler);
        Map<String, IBridgehandler> shareHandlers = Collections.singletonMap("share", shareHandler);
        Map<String, IBridgehandler> spaceHandlers = Collections.singletonMap("space", spaceHandler);
        Map<String, IBridgehandler> flutterHandlers = Collections.singletonMap("flutter", flutterHandler);
        Map<String, IBridgehandler> deviceHandlers = Collections.singletonMap("device", deviceHandler);
        Map<String, IBridgehandler> workOrderHandlers = Collections.singletonMap("workOrder", workOrderHandler);
        Map<String, IBridgehandler> userHandlers = Collections.singletonMap("user", userHandler);
        Map<String, IBridgehandler> mapHandlers = Collections.singletonMap("map", mapHandler);
        Map<String, IBridgehandler> previewHandlers = Collections.singletonMap("preview", previewHandler);
        Map<String, IBridgehandler> offlineHandlers = Collections.singletonMap("offline", offlineHandler);
        // The offline handler is registered before the SSO token handler and the module handlers
        // that follow.
        bridgeService.registerHandler(offlineHandlers);

        SsoTokenBridge.registerSsoTokenHandler(bridgeService);

        bridgeService.registerHandler(authHandlers);
        bridgeService.registerHandler(shareHandlers);
        bridgeService.registerHandler(spaceHandlers);
        bridgeService.registerHandler(flutterHandlers);
        bridgeService.registerHandler(userHandlers);
        bridgeService.registerHandler(mapHandlers);
        bridgeService.registerHandler(previewHandlers);
        bridgeService.registerHandler(deviceHandlers);
        bridgeService.registerHandler(workOrderHandlers);
        registerStorageHandler();
        registerMarketingHandler();
        registerNetworkingHandler();

        // PageHandler and SalesShareHandler are separate handler classes, registered the same way
        // as the inline ones.
        Map<String, IBridgehandler> pageHandlers = Collections.singletonMap("page", new PageHandler(CoreApplication.getInstance()));
        bridgeService.registerHandler(pageHandlers);

        Map<String, IBridgehandler> salesHandlers = Collections.singletonMap("sales", new SalesShareHandler());
        bridgeService.registerHandler(salesHandlers);

        // Passes the user agent configured in AppConfig on to the bridge service.
        bridgeService.addUserAgentString(AppConfig.getInstance().getUserAgent());
    }

    public static void registerMarketingHandler() {
        Map<String, IBridgehandler> handlers = Collections.singletonMap("marketing", msg -> {
            switch (msg.getPath()) {
                case "/getLongforID":
                    MarketingBinding marketingBinding = new MarketingBinding();
                    // The reply is sent from the binding callback with the returned uid as lmid.
                    // channel and property are fixed values, and buCode is read from the binding
                    // object after the check.
                    marketingBinding.checkMarketingBinding(uid -> {
                        Map<String, Object> body = new HashMap<>();
                        body.put("channel", "C4");
                        body.put("buCode", marketingBinding.getBuCode());
                        body.put("property", "小B");
                        body.put("lmid", uid);
                        callbackJs(msg.getQueryMap().get("callback"), body);
                    });
                    break;
            }
            return true;
        });
        bridgeService.registerHandler(handlers);
    }

    public static void registerNetworkingHandler() {
        Map<String, IBridgehandler> handlers = Collections.singletonMap("networking", msg -> {
            switch (msg.getPath()) {
                case "/getNetworkStatus":
                    // The only networking path, answered by BridgeUtils with 1 or 0 as data.
                    BridgeUtils.getNetworkStatus(bridgeService, msg);
                    break;
            }
            return true;
        });
        bridgeService.registerHandler(handlers);
    }

    /**
     * The body has no data key, and status is the caller's code; for example, errorResult("1000",
     * "no login") gives status "1000" with that message.
     */
    public static Map<String, Object> errorResult(String status, String message) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("status", status);
        arg.put("message", message);
        return arg;
    }

    /**
     * Its message is "success", while BridgeUtils.successJson uses "ok". A null obj leaves data
     * out instead of substituting an empty object.
     */
    public static Map<String, Object> successResult(Object obj) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("status", "0");
        arg.put("message", "success");
        if (null != obj) {
            arg.put("data", obj);
        }
        return arg;
    }

    /** 打开 H5 页面；需要 token 的地址在 token 为空时不打开。 */
    public static void openPage(Context context, String url) {
        // Lazy init lets a page be opened before the bridge was set up. init() then fetches the
        // service and registers every handler.
        if (bridgeService == null) init();
        // An empty url is not opened, and neither is a token-gated url with no stored token;
        // checkLoginForUrl has already shown the re-login dialog in that case.
        if (!TextUtils.isEmpty(url) && BridgeUtils.checkLoginForUrl(url)) {
            bridgeService.openPage(context, BridgeUtils.buildWebBundle(url));
        }
    }

    public static void getAuthInfo(Message message) {
        if (null != message.getQueryMap()) {
            Map<String, Object> body = new HashMap<>();
            // Each token is added only when non-empty, so with nothing stored the page gets an
            // empty JSON object.
            String accessToken = SpUtils.getString("accessToken", "");
            if (!TextUtils.isEmpty(accessToken)) {
                body.put("access_token", accessToken);
            }
            String ossToken = SpUtils.getString("ossToken", "");
            if (!TextUtils.isEmpty(ossToken)) {
                body.put("oss_token", ossToken);
            }
            callbackJs((String) message.getQueryMap().get("callback"), body);
        }
    }

    public static void scanCode(Message message) {
        // Opens the QR scanning route and passes the callback name as methodName. No reply is sent
        // from here.
        ARouter.getInstance().build("/home/qrcode/trans")
                .withString("methodName", (String) message.getQueryMap().get("callback"))
                .navigation();
    }

    public static void showSharePanel(Message message) {
        Map<String, String> map = message.getQueryMap();
        ArrayList<JSSharePanelBean> arrayList = new ArrayList<>();

        // items must be a JSON array string. If parsing yields null, no panel is shown.
        JSONArray array = JSON.parseArray(map.get("items"));
        if (array == null) return;

        for (int i = 0; i < array.size(); i++) {
            JSSharePanelBean bean = new JSSharePanelBean();
            // Each element is cast to JSONObject and read for channel, type and a nested object.
            // The nested object is kept as a JSONObject, so a save_image click can read imageUrl
            // from it.
            JSONObject object = (JSONObject) array.get(i);
            bean.channel = object.getString("channel");
            bean.type = object.getString("type");

            Map<String, Object> infos = new HashMap<>();
            infos.put("object", object.getJSONObject("object"));
            infos.put("channel", bean.channel);
            infos.put("type", bean.type);

            bean.mapFlutter = infos;
            arrayList.add(bean);
        }
        BridgeUtils.showSharePanelDialog(arrayList);
    }

    public static void getUserInfo(Message message) {
        if (null != message.getQueryMap()) {
            Map<String, Object> data = new HashMap<>();
            data.put("userId", ServiceLocator.getInstance().getUserService().getUserId());
            data.put("userName", ServiceLocator.getInstance().getUserService().getUserName());
            data.put("phone", ServiceLocator.getInstance().getUserService().getPhone());
            List<String> permissionsList = ServiceLocator.getInstance().getUserService().getPermissions();
            // isZSVirtualno is true only when the permission list contains "zsvirtualno", and a
            // null list gives false.
            data.put("isZSVirtualno", permissionsList != null ? permissionsList.contains("zsvirtualno") : false);
            // webBaseURL carries the base url from AppConfig so the page can build requests
            // against the same server.
            data.put("webBaseURL", AppConfig.getInstance().getBaseUrl());

            Map<String, Object> body = new HashMap<>();
            body.put("data", data);
            body.put("status", "0");
            body.put("message", "成功");
            callbackJs((String) message.getQueryMap().get("callback"), body);
        }
    }
}
