/*
 * Response that decodes a list of GateInfo doors and a list of DeviceLocation rooms, next to the
 * shared status. Both lists are private and reached through getters and setters.
 */
package com.welvetec.opendoor.model.response.access;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.DeviceLocation;
import com.welvetec.opendoor.api.model.GateInfo;
import com.welvetec.opendoor.model.response.ResponseBase;

import java.util.List;

public class DoorRoomListResponse extends ResponseBase {

    /**
     * Null when door_list is missing from the JSON.
     */
    @SerializedName("door_list")
    private List<GateInfo> doorList;

    /**
     * The JSON key is room_info, yet it is still decoded into a list.
     */
    @SerializedName("room_info")
    private List<DeviceLocation> roomList;

    public List<GateInfo> getDoorList() {
        return doorList;
    }

    public List<DeviceLocation> getRoomList() {
        return roomList;
    }

    public void setDoorList(List<GateInfo> doorList) {
        this.doorList = doorList;
    }

    public void setRoomList(List<DeviceLocation> roomList) {
        this.roomList = roomList;
    }
}
