package data.local.record.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One reported device flow, kept in the local record table until the door cloud accepts it.
 */
public class RecordEntity {
    public transient long id;
    @SerializedName("session_id") public String sessionId;
    @SerializedName("uid") public String uid;
    @SerializedName("timestamp") public long timestamp;
    @SerializedName("ssid") public String ssid;
    @SerializedName("type") public int type;
    @SerializedName("result_code") public int resultCode;
    @SerializedName("msg_id") public String msgId;
    @SerializedName("steps") public String steps;
}
