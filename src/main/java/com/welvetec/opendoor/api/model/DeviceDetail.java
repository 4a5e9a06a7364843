/*
 * Plain data holder for one gate device: firmware, signal strengths, open and delay settings,
 * location names and codes, and a list of DeviceArea entries. No field carries @SerializedName, so
 * any Gson mapping uses the field names as keys.
 */
package com.welvetec.opendoor.api.model;

import java.util.List;

public class DeviceDetail {

    /**
     * One area the device belongs to, given as project, group, build and unit names with their
     * matching base ids.
     */
    public static class DeviceArea {
        public String project_name;
        public String group_name;
        public String build_name;
        public String unit_name;
        public String base_project_id;
        public String base_group_id;
        public String base_build_id;
        public String base_unit_id;
    }


    public List<DeviceArea> area_list;
    public String firmware_version;
    public String mac;
    public String gate_name;
    public String wifi_rssi;
    public String bluetooth_rssi;
    public String open_time;
    public String status;
    public String direction;
    public String permission_type;
    public String city_name;
    public String province_code;
    public String province_name;
    public String iot_card_no;
    public String outer_project_id;
    public int level;
    public int floor_num;
    public int delay_time;
    public String position_str;
}
