// Part of the stand-in for the app's own backend: the paths the app calls (app/api/ApiUrls, app/config/api/ApiUrls,
// workbench/api/ApiUrls, the upload URL), each answered from the BackendStore: lists and details from what a run
// seeded or the app posted, writes kept there. Collection names are those the routes below read and write.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class BackendRoutes {

    interface Route {
        JsonElement handle(BackendCall call) throws IOException;
    }

    private final AppBackend backend;
    private final BackendStore store;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    BackendRoutes(AppBackend backend) {
        this.backend = backend;
        this.store = backend.store();

        // system
        routes.put("/propertyApp/v1/system/currentTime", call -> new JsonPrimitive(System.currentTimeMillis()));
        routes.put("/propertyApp/v1/system/domainChange", call -> one("domain", call));
        routes.put("/propertyApp/v1/device/saveOrUpdate", call -> saveOwn("loginDevices", call));
        // sign-in
        routes.put("/propertyApp/v1/auth/idm/login", this::login);
        routes.put("/propertyApp/v1/auth/logout", this::logout);
        routes.put("/propertyApp/v1/appMsg/logoutMsg", call -> one("logoutMsg", call));
        // index and user
        routes.put("/propertyApp/v1/index/tabs", call -> list("tabs", call));
        routes.put("/propertyApp/v1/index/user", call -> currentUser(call));
        routes.put("/propertyApp/v1/index/getAppConfig", call -> one("appConfig", call));
        routes.put("/propertyApp/v1/index/workbench", call -> list("workbenchApps", call));
        routes.put("/propertyApp/v1/index/function", call -> names("functions", "function"));
        routes.put("/expertBoss/workbench/index", call -> one("workbenchIndex", call));
        routes.put("/expertBoss/user/authenticationQuery", call -> one("authentication", call));
        routes.put("/expertBoss/bossBase/dept/getCityDeptList", call -> list("cityDepts", call));
        routes.put("/expertBoss/wareCollection/queryWareCollectionStatus", call -> detail("wareCollections", "skuId", call));
        routes.put("/uc/userCenter/bindingCheck", call -> detailOrEmpty("bindings", "staffMobile", call));
        routes.put("/uc/userCenter/bindingSilence", call -> saveOwn("bindings", call));
        // backlog, notices, messages
        routes.put("/backlog/devices/save", call -> saveOwn("backlogDevices", call));
        routes.put("/backlog/notice/user/message/tip", call -> unread("notices", call));
        routes.put("/backlog/app/workbench/todo", this::todo);
        routes.put("/backlog/notice/user/message/list", call -> page("notices", call));
        routes.put("/backlog/notice/user/message/detail", call -> readDetail("notices", call));
        routes.put("/backlog/notice/user/message/read/update", call -> markRead("notices", call));
        routes.put("/backlog/unread/remind/statistics", this::unreadStatistics);
        routes.put("/backlog/unread/remind/backlog/readMessage", call -> markRead("backlogs", call));
        routes.put("/backlog/unread/remind/backlog/details", call -> readDetail("backlogs", call));
        // schedule and clock-in
        routes.put("/schedule/user/date/v2/workarea", call -> list("workAreas", call, "projectId", "scheduleDate"));
        routes.put("/schedule/user/date/v1/duty", call -> list("duties", call, "projectId"));
        routes.put("/schedule/app/user/v1/punchResult/search", call -> list("schedule", call, "projectId", "scheduleDate", "majorId"));
        routes.put("/schedule/user/punch", this::punch);
        routes.put("/schedule/user/punchRule", this::punchRule);
        routes.put("/propertyWorkOrderSys/mobile/orderFollowUp/pendingOrder", call -> one("taskStats", call));
        routes.put("/propertyWorkOrderSys/mobile/order/getServiceStandardByProjectId", call -> list("serviceStandards", call, "projectId"));
        routes.put("/propertyWorkOrderSys/mobile/project/spaceTreeData", call -> list("spaceTree", call, "projectId"));
        routes.put("/propertyWorkOrderChannel/api/v1/questionConfig/query", call -> one("questionConfig", call));
        // QR codes
        routes.put("/propertyXdjBusiness/app/v1/qrCode/getQrRecordByQrBusinessCode", call -> detail("qrRecords", "qrBusinessCode", call));
        routes.put("/propertyXdjBusiness/app/v1/qrCode/sendLogin", this::qrLogin);
        // the callback a file-upload code names (its xdjCallbackUrl): keeps the posted file list and code params
        routes.put("/propertyXdjBusiness/app/v1/qrCode/uploadCallback", call -> {
            saveOwn("qrUploads", call);
            return new JsonPrimitive("success");
        });
        // space
        routes.put("/propertyXdjBusiness/ftt/condition/getSpaceStateAndConditions", call -> one("spaceConfig", call));
        routes.put("/propertyXdjBusiness/ftt/space/mainPageInit", call -> one("spaceConfig", call));
        routes.put("/propertyXdjBusiness/ftt/space/querySpaceFromEs", call -> one("spaces", call));
        // fixed assets
        routes.put("/propertyEquipmentData/api/v1/common/projectListNoPage", call -> list("projects", call));
        routes.put("/propertyEquipmentData/api/v1/common/zoneData", call -> list("zones", call, "projectId"));
        routes.put("/propertyEquipmentData/api/mobile/v1/category/queryCategoryList", call -> list("categories", call, "projectId"));
        routes.put("/propertyEquipmentData/api/mobile/v1/qrCode/queryQrCodeList", call -> list("qrCodes", call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/queryEquipmentList", call -> changedSince("equipments", "updatedTimeStamp", call));
        routes.put("/propertyEquipmentData/api/v1/common/supplierList", call -> list("suppliers", call, "projectId"));
        routes.put("/propertyEquipmentData/api/v1/dict/getDictInfoList", call -> list("dicts", call));
        routes.put("/propertyEquipmentData/api/v1/common/enums/list", call -> one("enums", call));
        routes.put("/propertyEquipmentData/api/v1/common/userInfo", call -> one("userAuth", call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/updateFac", call -> batch("equipments", "reqList", true, call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/updateEquipment", call -> batch("equipments", "reqList", true, call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/updateLift", call -> batch("equipments", "reqList", true, call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/saveFac", call -> batch("equipments", "businessFacCreateReqList", false, call));
        routes.put("/propertyEquipmentData/api/mobile/v1/businessEquipment/saveEquipment", call -> batch("equipments", "list", false, call));
        // files
        routes.put("/attach/resource/upload", this::upload);
    }

    JsonElement dispatch(BackendCall call, HttpExchange exchange) throws IOException {
        String path = call.path.startsWith(AppBackend.CONTEXT) ? call.path.substring(AppBackend.CONTEXT.length()) : call.path;
        if (path.startsWith("/files/")) {
            download(path.substring("/files/".length()), exchange);
            call.rawResponse = true;
            return null;
        }
        Route route = routes.get(path);
        if (route == null && path.startsWith("/schedule/user/punchRule/")) {
            route = routes.get("/schedule/user/punchRule");
        }
        if (route == null) {
            route = maiaPlatform(path);
        }
        if (route == null) {
            throw new BackendCall.ApiError("404", "no such path: " + path, 404);
        }
        return route.handle(call);
    }

    // ---- the maia platform services (their own hosts; any prefix): {code, msg, data} replies ----

    private Route maiaPlatform(String path) {
        if (path.endsWith("/checkVersion") || path.endsWith("/maia/app/version/check")) {
            return this::checkVersion;
        }
        if (path.endsWith("/fastGrayRelease/registerDevice")) {
            return call -> raw(call, 0, "success", saveOwn("grayDevices", call));
        }
        if (path.endsWith("/fastGrayRelease/deleteDevice")) {
            return call -> {
                synchronized (store) {
                    store.list("grayDevices").removeIf(d -> String.valueOf(call.str("deviceId"))
                            .equals(d.has("deviceId") ? d.get("deviceId").getAsString() : null));
                }
                return raw(call, 0, "success", new JsonObject());
            };
        }
        if (path.endsWith("/miniapp/mobile/whitelist")) {
            return call -> raw(call, 0, "success", one("miniAppWhitelist", call));
        }
        if (path.endsWith("/miniapp/mobile/analysisCode")) {
            // the test build stored under the scanned code the app posts as qrCodeStr; an unknown code answers its error
            return call -> {
                JsonObject record = store.first("miniAppCodes", "code", String.valueOf(call.str("qrCodeStr")));
                return record == null ? raw(call, 1, "no test build for code " + call.str("qrCodeStr"), JsonNull.INSTANCE)
                        : raw(call, 0, "success", record.deepCopy());
            };
        }
        // the feedback service's evaluation check (DxcHelper): keeps the posted check, answers the user's stored
        // evaluation {needEval, floatingLayerWord, url} ("evaluations", by oaAccount)
        if (path.endsWith("/feedbackRecord/checkEvaluate")) {
            return call -> {
                store.add("evaluationChecks", call.params.deepCopy());
                return raw(call, 0, "success", detailOrEmpty("evaluations", "oaAccount", call));
            };
        }
        if (path.endsWith("/maia/report/cp")) {
            return this::sharpReport;
        }
        if (path.endsWith("/api/uv")) {
            return call -> {
                saveOwn("uvReports", call);
                JsonObject ok = new JsonObject();
                ok.addProperty("code", "0");
                call.rawJson = ok;
                return null;
            };
        }
        // face verification (FPEnvType's hosts): answers {code 200, data {verifyType 1 (the Aliyun check),
        // certifyId}}, a new certifyId unless the call sends one; keeps each call ("faceRequests", path and certifyId)
        if (path.contains("/lfface/api/")) {
            return call -> {
                JsonObject data = new JsonObject();
                data.addProperty("verifyType", 1);
                data.addProperty("certifyId", call.str("certifyId") != null ? call.str("certifyId")
                        : UUID.randomUUID().toString().replace("-", ""));
                JsonObject kept = call.params.deepCopy();
                kept.addProperty("path", path);
                kept.add("certifyId", data.get("certifyId"));
                store.add("faceRequests", kept);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                reply.addProperty("message", "ok");
                reply.add("data", data);
                call.rawJson = reply;
                return null;
            };
        }
        // speech recognition (manifest meta-data MAIA_AUDIO_ASR_URL)
        if (path.endsWith("/asr/recognize")) {
            return call -> {
                call.rawJson = SpeechRecognition.recognize(call, store);
                return null;
            };
        }
        return null;
    }

    /**
     * The update checks: H5 offline package (fastAppKey -> "h5Packages"), mini-app (appId -> "miniApps") and
     * app (appKey -> "appVersions"). Answers the stored record of that key with haveNewVersion = 1 when its
     * versionCode is above the one the caller has.
     */
    private JsonElement checkVersion(BackendCall call) {
        String collection;
        String key;
        if (call.str("fastAppKey") != null) {
            collection = "h5Packages";
            key = "fastAppKey";
        } else if (call.str("appId") != null) {
            collection = "miniApps";
            key = "appId";
        } else {
            collection = "appVersions";
            key = "appKey";
        }
        JsonObject record = store.first(collection, key, String.valueOf(call.str(key)));
        if (record == null) {
            return raw(call, 1, "no version for " + call.str(key), JsonNull.INSTANCE);
        }
        JsonObject data = record.deepCopy();
        int have = intParam(call, "versionCode", 0);
        int latest = data.has("versionCode") ? data.get("versionCode").getAsInt() : 0;
        data.addProperty("haveNewVersion", latest > have ? 1 : 0);
        return raw(call, 0, "success", data);
    }

    /** Keeps each event of a Sharp upload (gzip JSON) in "sharpReports", with the app key it came under; answers {code:"0"}. */
    private JsonElement sharpReport(BackendCall call) {
        String text = new String(call.body, java.nio.charset.StandardCharsets.UTF_8).trim();
        JsonElement events = text.isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(text);
        for (JsonElement event : events.isJsonArray() ? events.getAsJsonArray() : java.util.Collections.singletonList(events)) {
            JsonObject kept = event.isJsonObject() ? event.getAsJsonObject() : wrap(event);
            kept.addProperty("maiaAppKey", call.header("maiaAppKey"));
            store.add("sharpReports", kept);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("code", "0");
        ok.addProperty("message", "success");
        call.rawJson = ok;
        return null;
    }

    private static JsonObject wrap(JsonElement value) {
        JsonObject object = new JsonObject();
        object.add("value", value);
        return object;
    }

    private static JsonElement raw(BackendCall call, int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        call.rawJson = reply;
        return null;
    }

    // ---- kinds of answer ----

    /** The stored records, narrowed to those equal to each given param the call sends non-empty. */
    private JsonElement list(String collection, BackendCall call, String... filterParams) {
        Map<String, String> match = new HashMap<>();
        for (String key : filterParams) {
            String value = call.str(key);
            if (value != null && !value.isEmpty()) {
                match.put(key, value);
            }
        }
        JsonArray array = new JsonArray();
        for (JsonObject record : store.where(collection, match)) {
            array.add(record.deepCopy());
        }
        return array;
    }

    /**
     * The device download pages: for each reqList entry {projectId, lastUpdateTime}, that project's businessData
     * items whose timeField is above lastUpdateTime (so the app's "until a page comes back empty" loop ends); an
     * entry's incrementDataParamList [{equipmentType, lastUpdateTime}] asks per type instead (type 1 also covers
     * type 2, as the app keeps one sync time for both). Without reqList, the whole collection.
     */
    private JsonElement changedSince(String collection, String timeField, BackendCall call) {
        JsonElement reqList = call.get("reqList");
        if (reqList == null || !reqList.isJsonArray()) {
            return list(collection, call);
        }
        JsonArray pages = new JsonArray();
        for (JsonElement element : reqList.getAsJsonArray()) {
            JsonObject req = element.getAsJsonObject();
            String projectId = req.has("projectId") && !req.get("projectId").isJsonNull() ? req.get("projectId").getAsString() : "";
            long since = req.has("lastUpdateTime") && !req.get("lastUpdateTime").isJsonNull() ? req.get("lastUpdateTime").getAsLong() : 0L;
            JsonArray items = new JsonArray();
            synchronized (store) {
                for (JsonObject record : store.list(collection)) {
                    if (!record.has("businessData") || !record.has("projectId") || !projectId.equals(record.get("projectId").getAsString())) {
                        continue;
                    }
                    for (JsonElement item : record.getAsJsonArray("businessData")) {
                        if (newer(item.getAsJsonObject(), timeField, since, req.get("incrementDataParamList"))) {
                            items.add(item.deepCopy());
                        }
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("projectId", projectId);
            page.add("businessData", items);
            pages.add(page);
        }
        return pages;
    }

    private static boolean newer(JsonObject item, String timeField, long since, JsonElement perType) {
        JsonElement time = item.get(timeField);
        long itemTime = time == null || time.isJsonNull() ? Long.MIN_VALUE : time.getAsLong();
        if (perType == null || !perType.isJsonArray()) {
            return itemTime > since;
        }
        String type = item.has("equipmentType") ? item.get("equipmentType").getAsString() : "";
        for (JsonElement element : perType.getAsJsonArray()) {
            JsonObject param = element.getAsJsonObject();
            String wanted = param.has("equipmentType") ? param.get("equipmentType").getAsString() : "";
            long paramSince = param.has("lastUpdateTime") && !param.get("lastUpdateTime").isJsonNull() ? param.get("lastUpdateTime").getAsLong() : 0L;
            boolean typeMatches = wanted.equals(type) || ("1".equals(wanted) && "2".equals(type));
            if (typeMatches && itemTime > paramSince) {
                return true;
            }
        }
        return false;
    }

    /** The one record of a collection (the caller's own when records name a phone); null when none is stored. */
    private JsonElement one(String collection, BackendCall call) {
        synchronized (store) {
            String phone = call.user == null ? null : call.user.get("phone").getAsString();
            JsonObject fallback = null;
            for (JsonObject record : store.list(collection)) {
                if (!record.has("phone")) {
                    fallback = fallback == null ? record : fallback;
                } else if (record.get("phone").getAsString().equals(phone)) {
                    return record.deepCopy();
                }
            }
            return fallback == null ? JsonNull.INSTANCE : fallback.deepCopy();
        }
    }

    /** The given member of each stored record, as a list of strings (the function codes of the menu). */
    private JsonElement names(String collection, String member) {
        JsonArray array = new JsonArray();
        for (JsonObject record : store.where(collection, new HashMap<>())) {
            array.add(record.get(member));
        }
        return array;
    }

    private JsonElement detail(String collection, String key, BackendCall call) {
        JsonObject record = store.first(collection, key, String.valueOf(call.str(key)));
        if (record == null) {
            throw new BackendCall.ApiError("404", "未找到记录");
        }
        return record.deepCopy();
    }

    private JsonElement detailOrEmpty(String collection, String key, BackendCall call) {
        JsonObject record = store.first(collection, key, String.valueOf(call.str(key)));
        return record == null ? new JsonObject() : record.deepCopy();
    }

    /** Keeps the posted params as a record of the caller; answers the stored record. */
    private JsonElement saveOwn(String collection, BackendCall call) {
        JsonObject record = call.params.deepCopy();
        if (call.user != null) {
            record.add("phone", call.user.get("phone"));
        }
        record.addProperty("createTime", now());
        return store.add(collection, record).deepCopy();
    }

    /** {records, total, current, size, pages}: one page of a collection, newest first as stored. */
    private JsonElement page(String collection, BackendCall call) {
        JsonArray all = store.all(collection);
        int current = Math.max(1, intParam(call, "current", 1));
        int size = Math.max(1, intParam(call, "size", 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("pages", (all.size() + size - 1) / size);
        return page;
    }

    private JsonElement unread(String collection, BackendCall call) {
        JsonArray array = new JsonArray();
        synchronized (store) {
            for (JsonObject record : store.list(collection)) {
                if (!isRead(record)) {
                    array.add(record.deepCopy());
                }
            }
        }
        return array;
    }

    /** Marks records read: by "id"/"ids"/"backLogId", or all of them when "isAllRead" is true. */
    private JsonElement markRead(String collection, BackendCall call) {
        boolean all = "true".equals(call.str("isAllRead"));
        JsonElement ids = call.get("ids");
        String id = call.str("id") != null ? call.str("id") : call.str("backLogId");
        int marked = 0;
        synchronized (store) {
            for (JsonObject record : store.list(collection)) {
                String recordId = record.has("id") ? record.get("id").getAsString() : null;
                boolean hit = all || (id != null && id.equals(recordId)) || contains(ids, recordId);
                if (hit && !isRead(record)) {
                    record.addProperty("isRead", 1);
                    marked++;
                }
            }
        }
        return new JsonPrimitive(marked);
    }

    /** The record with the given id, which is read from now on. */
    private JsonElement readDetail(String collection, BackendCall call) {
        String id = call.str("id") != null ? call.str("id") : call.str("backLogId");
        JsonObject record = store.first(collection, "id", String.valueOf(id));
        if (record == null) {
            throw new BackendCall.ApiError("404", "未找到记录");
        }
        synchronized (store) {
            record.addProperty("isRead", 1);
        }
        return record.deepCopy();
    }

    private JsonElement todo(BackendCall call) {
        JsonArray list = (JsonArray) list("backlogs", call, "type", "status");
        JsonObject todo = new JsonObject();
        todo.addProperty("backlogNum", list.size());
        todo.add("backlogList", list);
        return todo;
    }

    private JsonElement unreadStatistics(BackendCall call) {
        JsonObject numbers = new JsonObject();
        numbers.addProperty("backlogNum", ((JsonArray) unread("backlogs", call)).size());
        numbers.addProperty("toReadNum", ((JsonArray) unread("notices", call)).size());
        return numbers;
    }

    /** Stores or updates (by equipmentCode) each posted item; answers one ResBatch per item (responseCode "0"). */
    private JsonElement batch(String collection, String listParam, boolean update, BackendCall call) {
        JsonArray results = new JsonArray();
        JsonElement items = call.get(listParam);
        if (items == null || !items.isJsonArray()) {
            throw new BackendCall.ApiError("400", "缺少参数 " + listParam);
        }
        for (JsonElement element : items.getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject result = new JsonObject();
            String code = item.has("equipmentCode") ? item.get("equipmentCode").getAsString() : null;
            result.addProperty("equipmentCode", code);
            if (item.has("qrcodeCode")) {
                result.add("qrcodeCode", item.get("qrcodeCode"));
            }
            if (item.has("requestId")) {
                result.add("requestId", item.get("requestId"));
            }
            JsonObject existing = code == null ? null : store.first(collection, "equipmentCode", code);
            if (update && existing == null) {
                result.addProperty("responseCode", "100");
                result.addProperty("reason", "资产不存在");
            } else {
                synchronized (store) {
                    if (existing != null) {
                        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
                            existing.add(entry.getKey(), entry.getValue());
                        }
                    } else {
                        store.add(collection, item);
                    }
                }
                result.addProperty("responseCode", "0");
            }
            results.add(result);
        }
        return results;
    }

    // ---- sign-in ----

    /** Logs in the phone (its IDM sign-in already done by the app); a user record is made on first login. */
    private JsonElement login(BackendCall call) {
        String phone = call.str("phone");
        if (phone == null || phone.isEmpty() || call.str("idmSsoInfo") == null) {
            throw new BackendCall.ApiError("400", "手机号或登录信息为空");
        }
        JsonObject user;
        synchronized (store) {
            user = store.first("users", "phone", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("phone", phone);
                user.addProperty("userName", phone);
                user = store.add("users", user);
            }
        }
        JsonObject login = new JsonObject();
        login.addProperty("token", store.issueToken(user));
        login.addProperty("ssoToken", call.str("idmSsoInfo"));
        login.add("userName", user.get("userName"));
        login.addProperty("phone", phone);
        login.addProperty("advancedUser", user.has("advancedUser") && user.get("advancedUser").getAsBoolean());
        return login;
    }

    private JsonElement logout(BackendCall call) {
        String authorization = call.header("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            store.revoke(authorization.substring("Bearer ".length()));
        }
        return new JsonObject();
    }

    private JsonElement currentUser(BackendCall call) {
        if (call.user == null) {
            throw new BackendCall.ApiError("401", "未登录", 401);
        }
        return call.user.deepCopy();
    }

    private JsonElement qrLogin(BackendCall call) {
        JsonObject record = store.first("qrRecords", "qrBusinessCode", String.valueOf(call.str("qrBusinessCode")));
        if (record == null) {
            return new JsonPrimitive(false);
        }
        synchronized (store) {
            record.addProperty("loginPhone", call.user == null ? null : call.user.get("phone").getAsString());
        }
        return new JsonPrimitive(true);
    }

    // ---- clock-in ----

    /**
     * Keeps the punch, and marks the first period waiting for a punch (punchStatus 2) of the caller's schedule
     * for the project as punched (status 1, result 1, time, place); answers the punch time.
     */
    private JsonElement punch(BackendCall call) {
        String time = now();
        JsonObject record = call.params.deepCopy();
        if (call.user != null) {
            record.add("phone", call.user.get("phone"));
        }
        record.addProperty("punchTime", time);
        store.add("punches", record);
        Map<String, String> match = new HashMap<>();
        if (call.str("projectId") != null) {
            match.put("projectId", call.str("projectId"));
        }
        synchronized (store) {
            for (JsonObject schedule : store.where("schedule", match)) {
                JsonElement periods = schedule.get("punchDetailResultModelList");
                if (periods == null || !periods.isJsonArray()) {
                    continue;
                }
                for (JsonElement element : periods.getAsJsonArray()) {
                    JsonObject period = element.getAsJsonObject();
                    if (period.has("punchStatus") && period.get("punchStatus").getAsInt() == 2) {
                        period.addProperty("punchStatus", 1);
                        period.addProperty("punchResult", 1);
                        period.addProperty("punchTime", time);
                        period.add("punchLocation", call.get("locationName"));
                        return new JsonPrimitive(time);
                    }
                }
            }
        }
        return new JsonPrimitive(time);
    }

    /**
     * The punch rules of /punchRule/{projectId}/{majorId}: the first record of "punchRules" for that project
     * (records without a projectId serve any project); null when none is stored.
     */
    private JsonElement punchRule(BackendCall call) {
        String[] segments = call.path.substring(call.path.indexOf("/punchRule") + "/punchRule".length()).split("/");
        String projectId = segments.length > 1 ? segments[1] : null;
        synchronized (store) {
            for (JsonObject record : store.list("punchRules")) {
                if (!record.has("projectId") || record.get("projectId").getAsString().equals(projectId)) {
                    return record.deepCopy();
                }
            }
        }
        return JsonNull.INSTANCE;
    }

    // ---- files ----

    /** Keeps each uploaded part under files/; answers {id, fileName, url, size} of the (last) file. */
    private JsonElement upload(BackendCall call) throws IOException {
        if (call.contentType == null || !call.contentType.startsWith("multipart/")) {
            throw new BackendCall.ApiError("400", "需要multipart上传");
        }
        JsonObject result = null;
        for (Multipart.Part part : Multipart.parse(call.body, call.contentType)) {
            if (part.fileName == null) {
                if (!"aesKey".equals(part.name) && !"rsaPublicKey".equals(part.name)) {
                    call.params.addProperty(part.name, new String(part.data, "UTF-8"));
                }
                continue;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            File file = new File(backend.filesDir(), id);
            Files.write(file.toPath(), part.data);
            result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("fileName", part.fileName);
            result.addProperty("contentType", part.contentType);
            result.addProperty("size", part.data.length);
            result.addProperty("url", backend.baseUrl() + "/files/" + id + "/" + part.fileName);
            store.add("uploads", result);
        }
        if (result == null) {
            throw new BackendCall.ApiError("400", "没有文件");
        }
        for (Map.Entry<String, JsonElement> entry : call.params.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        return result.deepCopy();
    }

    private void download(String rest, HttpExchange exchange) throws IOException {
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        JsonObject record = store.first("uploads", "id", id);
        File file = new File(backend.filesDir(), id);
        if (record == null || !file.exists()) {
            AppBackend.send(exchange, 404, "application/json", AppBackend.failure("404", "文件不存在").toString());
            return;
        }
        String type = record.get("contentType").isJsonNull() ? "application/octet-stream" : record.get("contentType").getAsString();
        AppBackend.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ----

    private static boolean isRead(JsonObject record) {
        JsonElement read = record.get("isRead");
        return read != null && !read.isJsonNull() && ("1".equals(read.getAsString()) || "true".equals(read.getAsString()));
    }

    private static boolean contains(JsonElement ids, String id) {
        if (ids == null || id == null) {
            return false;
        }
        if (ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                if (id.equals(e.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        for (String part : ids.getAsString().split(",")) {
            if (id.equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    private static int intParam(BackendCall call, String key, int fallback) {
        try {
            return call.str(key) == null ? fallback : (int) Double.parseDouble(call.str(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
