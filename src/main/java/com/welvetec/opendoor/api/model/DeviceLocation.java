/*
 * Location of a room or device, mapped by Gson: province, city, project, group, build, unit and
 * floor, with outer ids. GateInfo's contains methods compare its project, group, build and unit
 * names against a gate's position tree.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

public class DeviceLocation {
    @SerializedName("group") public String group;
    @SerializedName("outer_project_id") public String outer_project_id;
    @SerializedName("password_num") public int password_num;
    @SerializedName("project_group_build_unit_id") public long project_group_build_unit_id;
    @SerializedName("unit") public String unit;
    @SerializedName("outer_build_id") public String outer_build_id;
    @SerializedName("project") public String project;
    @SerializedName("outer_group_id") public String outer_group_id;
    @SerializedName("build") public String build;
    @SerializedName("floor") public int floor;
    @SerializedName("province") public String province;
    @SerializedName("city") public String city;
}
