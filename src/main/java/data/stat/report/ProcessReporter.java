/*
 * Sessions live only in memory: newSessionId opens an empty step list, reportStep appends to it,
 * and reportRecord removes it, joins its steps and stores the record before calling upload. upload
 * sends all stored records in one request, deletes exactly those on success, and then calls itself
 * until the table is empty. The uploading flag, guarded by the instance lock, keeps at most one
 * request in flight. After a failure, records wait for the next upload call.
 */
package data.stat.report;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.api.ApiService2;
import com.welvetec.opendoor.api.ResultListener;
import com.welvetec.opendoor.api.request.RecordListRequest;
import com.welvetec.opendoor.model.response.ResponseBase;
import com.welvetec.sqldatabase.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import data.local.record.entity.RecordEntity;

/**
 * Collects the steps of a device flow per session; a record closes the session, is kept in the
 * local database and uploaded to the door cloud, which removes it locally once accepted.
 */
public class ProcessReporter {

    /**
     * The constant names themselves are stored as text in the steps column, so renaming a constant
     * changes what is recorded and uploaded.
     */
    public enum Step {
        BLE_SCAN_DEVICE,
        BLE_SEND_ADVERTISER,
        BLE_CONNECT_DEVICE,
        BLE_DISCOVER_SERVICE,
        READ_CARD_SEND_REQUEST,
        READ_CARD_RECEIVE_ACK,
        READ_CARD_RECEIVE_RESULT,
        WRITE_CARD_SEND_REQUEST,
        WRITE_CARD_RECEIVE_ACK,
        WRITE_CARD_RECEIVE_RESULT
    }

    private static final ProcessReporter instance = new ProcessReporter();
    /**
     * An entry is removed only by reportRecord, so a session that never gets a record stays in
     * this map.
     */
    private final Map<String, List<Step>> sessions = new HashMap<>();
    private ApiService2 apiService;
    /**
     * True while a request is in flight; it is read and written only under the instance lock.
     */
    private boolean uploading;

    public static ProcessReporter getInstance() {
        return instance;
    }

    public void setApiService(ApiService2 apiService) {
        this.apiService = apiService;
    }

    public synchronized String newSessionId() {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new ArrayList<>());
        return sessionId;
    }

    /**
     * Steps for an unknown or already closed session id are dropped silently.
     */
    public synchronized void reportStep(String sessionId, Step step) {
        List<Step> steps = sessions.get(sessionId);
        if (steps != null) {
            steps.add(step);
        }
    }

    public void reportRecord(String sessionId, String uid, Long timestamp, String ssid, int type, int resultCode, String msgId) {
        RecordEntity record = new RecordEntity();
        record.sessionId = sessionId;
        record.uid = uid;
        // A null timestamp means the record is stamped with the current time.
        record.timestamp = timestamp != null ? timestamp : System.currentTimeMillis();
        record.ssid = ssid;
        record.type = type;
        record.resultCode = resultCode;
        record.msgId = msgId;
        synchronized (this) {
            List<Step> steps = sessions.remove(sessionId);
            StringBuilder sb = new StringBuilder();
            if (steps != null) {
                for (Step step : steps) {
                    // Joins the steps with commas and no trailing comma, e.g. [BLE_SCAN_DEVICE,
                    // BLE_CONNECT_DEVICE] becomes "BLE_SCAN_DEVICE,BLE_CONNECT_DEVICE"; a missing
                    // session gives "".
                    sb.append(sb.length() == 0 ? "" : ",").append(step.name());
                }
            }
            record.steps = sb.toString();
        }
        // Stored before any upload attempt, so the record survives a failed or skipped upload;
        // DatabaseManager does its own locking.
        DatabaseManager.getInstance().insertRecord(record);
        upload();
    }

    /**
     * Sends every kept record, one upload at a time; the accepted ones leave the database.
     */
    public void upload() {
        final List<RecordEntity> records;
        synchronized (this) {
            // A call during an upload returns at once; records stored meanwhile are picked up by
            // the follow-up upload after success.
            if (uploading || apiService == null) {
                return;
            }
            // The whole table is sent in one request, oldest id first.
            records = DatabaseManager.getInstance().queryRecords();
            if (records.isEmpty()) {
                return;
            }
            uploading = true;
        }
        apiService.uploadOpenTimeRecordsV2(new RecordListRequest(records), new ResultListener<ResponseBase>() {
            @Override
            public void onSuccess(ResponseBase responseBase) {
                // Only the sent list is deleted, by id, so records inserted while the request ran
                // stay in the table for the next round.
                DatabaseManager.getInstance().deleteRecords(records);
                synchronized (ProcessReporter.this) {
                    uploading = false;
                }
                // The loop ends when the next query finds the table empty.
                upload();
            }

            @Override
            public void onError(int code, String msg) {
                Logdeal.D("ProcessReporter", "upload...code:" + code + ", msg:" + msg);
                synchronized (ProcessReporter.this) {
                    // Clearing the flag without retrying leaves the records stored until
                    // reportRecord or another upload call tries again.
                    uploading = false;
                }
            }
        });
    }
}
