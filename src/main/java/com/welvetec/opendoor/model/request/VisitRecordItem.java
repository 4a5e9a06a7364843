/*
 * A plain Gson model of one open record: each public field maps to the snake_case JSON key in its
 * SerializedName, and the constructor copies its eight arguments into the fields in the same
 * order.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * One open of a door as sent to the door cloud: who, which device, the result and how long it took.
 */
public class VisitRecordItem {

    /**
     * DoorManager fills this with the v4 inner user id, which is 0 while that id has not been
     * fetched.
     */
    @SerializedName("inner_app_user_id")
    public long innerUserId;

    @SerializedName("mac")
    public String mac;

    @SerializedName("door_id")
    public String doorId;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("result_msg")
    public String resultMsg;

    /**
     * DoorManager passes the elapsed milliseconds of the open here, while createdTime gets the
     * wall-clock milliseconds when the record is made.
     */
    @SerializedName("open_time")
    public long openTime;

    @SerializedName("created_time")
    public long createdTime;

    public VisitRecordItem(long innerUserId, String mac, String doorId, String deviceName, int resultCode, String resultMsg, long openTime, long createdTime) {
        this.innerUserId = innerUserId;
        this.mac = mac;
        this.doorId = doorId;
        this.deviceName = deviceName;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.openTime = openTime;
        this.createdTime = createdTime;
    }
}
