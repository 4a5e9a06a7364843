/*
 * Request body for a visit authorization that the constructor fills in one step. Gson writes the
 * room id as base_room_id and the user id as inner_app_user_id, next to a valid count, start and
 * end times, a reason and a data source.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

public class VisitAuthBody {

    @SerializedName("base_room_id")
    public String roomId;

    @SerializedName("inner_app_user_id")
    public long appUserID;

    @SerializedName("valid_num")
    public int validNum;

    /**
     * Start and end times are sent as raw longs, and their order is not checked here.
     */
    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    @SerializedName("reason")
    public String visitReason;

    @SerializedName("data_source")
    public String dataSource;

    public VisitAuthBody(String roomId, long appUserID, int validNum, long startTime, long endTime, String visitReason, String dataSource) {
        this.roomId = roomId;
        this.appUserID = appUserID;
        this.validNum = validNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitReason = visitReason;
        this.dataSource = dataSource;
    }
}
