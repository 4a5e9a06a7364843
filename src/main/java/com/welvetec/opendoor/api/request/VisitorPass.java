/*
 * Visitor pass for a room issued by an app user, mapped by Gson. It holds a valid_num count, start
 * and end times as longs, and a reason. The visitReason field goes out under the key reason.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;

public class VisitorPass {
    @SerializedName("app_user_id") public String appUserId;
    @SerializedName("room_id") public String roomId;
    @SerializedName("valid_num") public int validNum;
    @SerializedName("start_time") public long startTime;
    @SerializedName("end_time") public long endTime;
    @SerializedName("reason") public String visitReason;

    public VisitorPass(String appUserId, String roomId, int validNum, long startTime, long endTime, String visitReason) {
        this.appUserId = appUserId;
        this.roomId = roomId;
        this.validNum = validNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitReason = visitReason;
    }
}
