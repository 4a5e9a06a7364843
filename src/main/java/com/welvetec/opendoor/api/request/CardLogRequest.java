/*
 * Wraps a list of DeviceCardList entries so Gson writes them as the operate_list array of a
 * request body.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.DeviceCardList;

import java.util.List;

public class CardLogRequest {
    @SerializedName("operate_list") public List<DeviceCardList> rfCardLogs;

    public CardLogRequest(List<DeviceCardList> rfCardLogs) {
        this.rfCardLogs = rfCardLogs;
    }
}
