/*
 * Wraps a list of OpenRecord entries so Gson sends them as the JSON array user_pass_list.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.OpenRecord;

import java.util.List;

public class PassLogListBody {

    @SerializedName("user_pass_list")
    public List<OpenRecord> passLogs;

    /**
     * Keeps the caller's list reference as given.
     */
    public PassLogListBody(List<OpenRecord> passLogs) {
        this.passLogs = passLogs;
    }
}
