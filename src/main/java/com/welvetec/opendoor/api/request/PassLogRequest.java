/*
 * Wraps a list of PassLog entries so Gson writes them as the user_pass_list array of a request
 * body.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.PassLog;

import java.util.List;

public class PassLogRequest {
    @SerializedName("user_pass_list") public List<PassLog> passLogs;

    public PassLogRequest(List<PassLog> passLogs) {
        this.passLogs = passLogs;
    }
}
