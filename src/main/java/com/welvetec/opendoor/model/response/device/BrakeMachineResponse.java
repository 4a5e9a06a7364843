/*
 * Response that decodes a list of DeviceDetail entries from the brake_machine_list key, next to
 * the shared status.
 */
package com.welvetec.opendoor.model.response.device;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.DeviceDetail;
import com.welvetec.opendoor.model.response.ResponseBase;

import java.util.List;

public class BrakeMachineResponse extends ResponseBase {

    /**
     * Stays null if the key is absent, so callers should check it before iterating.
     */
    @SerializedName("brake_machine_list")
    private List<DeviceDetail> brake_machine_list;

    public List<DeviceDetail> getBrake_machine_list() {
        return brake_machine_list;
    }

    public void setBrake_machine_list(List<DeviceDetail> brake_machine_list) {
        this.brake_machine_list = brake_machine_list;
    }

}
