/*
 * Every public entry calls init first. init builds one HttpApiService, hands it to UserDataSync
 * and ProcessReporter, prepares the SDK prefs, database and UserManager, and then creates the
 * AccessEngine. openDoor and writeCard pass the v2 inner user id to the engine, while the door
 * list and the open records use the v4 id. getDoorList fetches the v4 id from the door cloud when
 * UserManager holds 0, then filters the cloud's device list by project. recordOpenResult appends
 * to a JSON list under SP key openDoorLog and, on a successful upload, removes only the entries it
 * sent.
 */
package lib.app.module.door.manager;

import android.content.Context;

import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.base.service.IUserService;
import com.calsalia.wii.core.CoreApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.UserInfo2;
import com.welvetec.opendoor.UserManager;
import com.welvetec.opendoor.api.BaseService;
import com.welvetec.opendoor.api.HttpApiService;
import com.welvetec.opendoor.api.ResultListener;
import com.welvetec.opendoor.api.model.DeviceDetail;
import com.welvetec.opendoor.bean.QDoor;
import com.welvetec.opendoor.bundle.StandaloneCardBundle;
import com.welvetec.opendoor.callback.IReadCardCallback;
import com.welvetec.opendoor.callback.IStandaloneCardCallback;
import com.welvetec.opendoor.callback.IWriteCardCallback;
import com.welvetec.opendoor.callback.adapter.ReadCardCallbackAdapter;
import com.welvetec.opendoor.callback.adapter.StandaloneCardCallbackAdapter;
import com.welvetec.opendoor.callback.adapter.WriteCardCallbackAdapter;
import com.welvetec.opendoor.core.AccessEngine;
import com.welvetec.opendoor.model.request.InnerUserIdBody;
import com.welvetec.opendoor.model.request.OuterUserIdBody;
import com.welvetec.opendoor.model.request.RecordListBody;
import com.welvetec.opendoor.model.request.VisitRecordItem;
import com.welvetec.opendoor.model.response.ResponseBase;
import com.welvetec.opendoor.model.response.device.BrakeMachineResponse;
import com.welvetec.opendoor.model.response.device.InnerUserIdResponse;
import com.welvetec.opendoor.prefs.PrefsManager;
import com.welvetec.opendoor.sync.UserDataSync;
import com.welvetec.sqldatabase.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.util.SpUtils;
import app.common.util.ToastUtil;
import app.plugin.core.ServiceLocator;
import data.stat.report.ProcessReporter;

/**
 * The app's door engine: joins the signed-in user to the door SDK, opens the nearest door over
 * Bluetooth LE, runs the card flows, lists the user's doors from the door cloud and records every
 * open (SP "openDoorLog" until the door cloud has it).
 */
public class DoorManager {

    /**
     * Setting (door SDK prefs) naming the door cloud environment (BaseService.Environment2); QA when unset.
     */
    public static final String KEY_DOOR_CLOUD_ENVIRONMENT = "door_cloud_environment";

    public interface DoorListCallback {
        void onResult(List<QDoor> doors);
    }

    private static final DoorManager instance = new DoorManager();

    /**
     * The CoreApplication instance the current setup was built for.
     */
    private Context context;
    private HttpApiService apiService;
    /**
     * Null until init finishes; init uses a non-null engine as the sign that setup is done.
     */
    private AccessEngine engine;

    public static DoorManager getInstance() {
        return instance;
    }

    /**
     * Runs once per application instance.
     */
    public synchronized void init() {
        // Setup is skipped only when the engine exists and CoreApplication still returns the same
        // instance; any other case reruns every step below.
        if (engine != null && context == CoreApplication.getInstance()) {
            return;
        }
        context = CoreApplication.getInstance();
        // This must come before the environment lookup below, because PrefsManager has no
        // preferences object until init.
        PrefsManager.getInstance().init(context);
        DatabaseManager.getInstance().init(context);
        apiService = new HttpApiService();
        // The stored string must match an Environment2 constant name exactly; with nothing stored,
        // QA is used.
        apiService.setEnvironment(BaseService.Environment2.valueOf(
                PrefsManager.getInstance().getString(KEY_DOOR_CLOUD_ENVIRONMENT, BaseService.Environment2.QA.name())));
        // Both singletons share this client, and their sync and upload calls do nothing while it
        // is unset.
        UserDataSync.getInstance().setApiService(apiService);
        ProcessReporter.getInstance().setApiService(apiService);
        UserManager.getInstance().init(context);
        IUserService userService = ServiceLocator.getInstance().getUserService();
        UserInfoBean user = userService != null ? userService.getUserInfo() : null;
        // Without a user service or a signed-in user, init does not update UserManager.
        if (user != null) {
            UserManager.getInstance().updateUserInfo(new UserInfo2(String.valueOf(user.getId()), null));
        }
        // The engine is created last, so the early return above can only happen after every
        // earlier step has run.
        engine = new AccessEngine(context);
    }

    /**
     * Opens a door and shows and records the result (the IDoorService entry).
     */
    public void openDoor() {
        // The clock starts before the engine call, so the recorded duration covers the whole open
        // flow.
        final long requestTime = System.currentTimeMillis();
        openDoor((deviceId, result) -> {
            // Success shows a fixed "door opened" text; failure shows the engine message with its
            // code in brackets, e.g. "msg[3]".
            ToastUtil.showToast(result.isSuccess() ? "开门成功" : result.getErrMsg() + "[" + result.getErrCode() + "]");
            // Success is recorded as code 0 with the text "please pass". The device id goes in as
            // both mac and device name, and doorId is null.
            recordOpenResult(result.isSuccess() ? 0 : result.getErrCode(), result.isSuccess() ? "请通行" : result.getErrMsg(),
                    deviceId, System.currentTimeMillis() - requestTime, null, deviceId);
        });
    }

    public void openDoor(AccessEngine.OpenDoorCallback callback) {
        init();
        // Throws if UserManager has no user info, since getUserInfo is used without a null check.
        engine.openDoor(UserManager.getInstance().getUserInfo().getInnerAppUserIdV2(), callback);
    }

    public void readCard(IReadCardCallback callback) {
        init();
        // The adapter gets the whole user info rather than a single id.
        engine.readCard(new ReadCardCallbackAdapter(UserManager.getInstance().getUserInfo(), true, callback));
    }

    public void writeCard(IWriteCardCallback callback) {
        init();
        UserInfo2 user = UserManager.getInstance().getUserInfo();
        // The user is read once so the id and the adapter refer to the same user info.
        engine.writeCard(user.getInnerAppUserIdV2(), new WriteCardCallbackAdapter(user, true, callback));
    }

    public void handleStandaloneCard(StandaloneCardBundle bundle, IStandaloneCardCallback callback) {
        init();
        engine.handleStandaloneCard(bundle, new StandaloneCardCallbackAdapter(bundle, callback));
    }

    /**
     * The doors of the project that the user may open; null when the door cloud fails.
     */
    public void getDoorList(final String projectId, final DoorListCallback callback) {
        init();
        final UserInfo2 user = UserManager.getInstance().getUserInfo();
        // 0 means the v4 id is not known yet; a known id skips the lookup call.
        if (user.getInnerAppUserIdV4() != 0) {
            loadDoors(user.getInnerAppUserIdV4(), projectId, callback);
            return;
        }
        // On success the id is stored in UserManager, so later calls take the fast path above.
        apiService.getInnerUserIdV4(new OuterUserIdBody(user.getOuterAppUserId()), new ResultListener<InnerUserIdResponse>() {
            @Override
            public void onSuccess(InnerUserIdResponse resp) {
                if (resp == null || resp.getInnerUserId() == null) {
                    // A null result means failure, while an empty list means the user has no door
                    // in this project.
                    callback.onResult(null);
                    return;
                }
                UserManager.getInstance().updateInnerAppUserIdV4(user.getOuterAppUserId(), resp.getInnerUserId());
                loadDoors(resp.getInnerUserId(), projectId, callback);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(null);
            }
        });
    }

    private void loadDoors(long innerUserId, final String projectId, final DoorListCallback callback) {
        apiService.getOpenDoorListV4(new InnerUserIdBody(innerUserId), new ResultListener<BrakeMachineResponse>() {
            @Override
            public void onSuccess(BrakeMachineResponse resp) {
                List<QDoor> doors = new ArrayList<>();
                if (resp != null && resp.getBrake_machine_list() != null) {
                    for (DeviceDetail d : resp.getBrake_machine_list()) {
                        // projectId must be non-null; devices with a null outer_project_id never
                        // match. For example, with projectId "p1" and devices in p1, p1 and p2,
                        // two doors are returned.
                        if (projectId.equals(d.outer_project_id)) {
                            // A QDoor is built from the device mac, gate name and position text.
                            doors.add(new QDoor(d.mac, d.gate_name, d.position_str));
                        }
                    }
                }
                callback.onResult(doors);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Keeps the open in SP "openDoorLog" and sends the kept opens to the door cloud, which clears
     * the log once it has them.
     */
    public void recordOpenResult(int code, String msg, String deviceId, long elapsed, String doorId, String deviceName) {
        init();
        // This is 0 when the v4 id has not been fetched, and the record then carries 0.
        long innerUserId = UserManager.getInstance().getUserInfo().getInnerAppUserIdV4();
        final List<VisitRecordItem> records;
        // Read, append and write happen under the lock, so two concurrent opens cannot overwrite
        // each other's entry.
        synchronized (this) {
            records = readOpenLog();
            // elapsed goes into openTime and the current time into createdTime.
            records.add(new VisitRecordItem(innerUserId, deviceId, doorId, deviceName, code, msg, elapsed, System.currentTimeMillis()));
            SpUtils.putString("openDoorLog", new Gson().toJson(records));
        }
        // The upload sends the whole kept log, including entries left over from earlier failed
        // uploads, not only the new open.
        apiService.uploadOpenTimeRecordsV4(new RecordListBody(records), new ResultListener<ResponseBase>() {
            @Override
            public void onSuccess(ResponseBase responseBase) {
                synchronized (DoorManager.this) {
                    // The log is read again because other opens may have been appended while the
                    // request ran.
                    List<VisitRecordItem> kept = readOpenLog();
                    Gson gson = new Gson();
                    List<String> sent = new ArrayList<>();
                    for (VisitRecordItem r : records) {
                        sent.add(gson.toJson(r));
                    }
                    for (Iterator<VisitRecordItem> it = kept.iterator(); it.hasNext(); ) {
                        // Entries are matched by their JSON text, and remove takes one match at a
                        // time, so duplicates pair off one for one: a kept log of [A, A, B] with
                        // [A, B] sent leaves [A].
                        if (sent.remove(gson.toJson(it.next()))) {
                            it.remove();
                        }
                    }
                    SpUtils.putString("openDoorLog", kept.isEmpty() ? null : gson.toJson(kept));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The entries stay in SP and go out again with the next recordOpenResult upload.
                Logdeal.D("DoorManager", "recordOpenResult...code:" + code + ", msg:" + msg);
            }
        });
    }

    /**
     * Both callers hold the DoorManager lock around this read. A missing key, or a log that parses
     * to null, gives a new empty ArrayList; otherwise Gson returns a list the caller can change.
     */
    private List<VisitRecordItem> readOpenLog() {
        String log = SpUtils.getString("openDoorLog", null);
        List<VisitRecordItem> records = log == null ? null
                : new Gson().<List<VisitRecordItem>>fromJson(log, new TypeToken<List<VisitRecordItem>>() {}.getType());
        return records != null ? records : new ArrayList<>();
    }
}
