/*
 * Request body for a visit record that the constructor fills in one step: a user id, a room id, a
 * valid count, start and end times and a reason.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

public class VisitRecordBody {

    /**
     * Unlike VisitAuthBody, the user id here is a String sent under app_user_id.
     */
    @SerializedName("app_user_id")
    public String appUserId;

    /**
     * Sent under room_id, not base_room_id.
     */
    @SerializedName("room_id")
    public String roomId;

    @SerializedName("valid_num")
    public int validNum;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("reason")
    public String visitReason;

    public VisitRecordBody(String appUserId, String roomId, int validNum, long startTime, long endTime, String visitReason) {
        this.appUserId = appUserId;
        this.roomId = roomId;
        this.validNum = validNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitReason = visitReason;
    }
}
