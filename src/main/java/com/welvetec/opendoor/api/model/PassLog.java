/*
 * Log of one pass at a device, mapped by Gson and sent in bulk inside PassLogRequest.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

public class PassLog {
    public long id;
    @SerializedName("app_user_id") public String app_user_id;
    /**
     * Java names differ from the keys here: device_mac maps to mac, pass_method to pass_type and
     * create_time to created_time.
     */
    @SerializedName("mac") public String device_mac;
    @SerializedName("pass_type") public String pass_method;
    @SerializedName("pass_result_code") public int pass_result_code;
    @SerializedName("room_id") public String room_id;
    @SerializedName("server_id") public String server_id;
    @SerializedName("created_time") public String create_time;

    /**
     * Argument order is not field order: room_id and server_id come before device_mac and
     * create_time, so callers must pass values in this order.
     */
    public PassLog(long id, String app_user_id, String room_id, String server_id, String device_mac, String create_time, String pass_method, int pass_result_code) {
        this.id = id;
        this.app_user_id = app_user_id;
        this.room_id = room_id;
        this.server_id = server_id;
        this.device_mac = device_mac;
        this.create_time = create_time;
        this.pass_method = pass_method;
        this.pass_result_code = pass_result_code;
    }
}
