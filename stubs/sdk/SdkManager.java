// Stand-in for the analytics SDK's manager that report.ExceptionReporter is written against
// (sdk.SdkManager); no registry serves that SDK. createEvent builds an event (name, time, session,
// properties), buildPayload wraps a batch of events with the device and session fields for upload,
// and serverUrl is where uploads go (null: Defaults.DEFAULT_SERVER_URL).
package sdk;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    /** Upload address; null means Defaults.DEFAULT_SERVER_URL. */
    public String serverUrl;

    private final String sessionId = UUID.randomUUID().toString();
    private final long sessionStart = System.currentTimeMillis();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public JSONObject createEvent(String name, JSONObject properties) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("type", "event");
        event.put("name", name);
        event.put("time", System.currentTimeMillis());
        event.put("session", sessionId);
        event.put("properties", properties == null ? new JSONObject() : properties);
        return event;
    }

    public JSONObject buildPayload(JSONArray events) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("platform", "android");
        payload.put("os_version", Build.VERSION.RELEASE);
        payload.put("model", Build.MODEL);
        payload.put("session", sessionId);
        payload.put("session_start", sessionStart);
        payload.put("sent_at", System.currentTimeMillis());
        payload.put("events", events);
        return payload;
    }
}
