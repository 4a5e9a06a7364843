/*
 * Gate record, mapped by Gson, whose position field holds a tree of projects, groups, builds and
 * units. isPositionContainsRoom starts at PositionInfo and passes the gate's level down the tree.
 * Each node compares its own name with the location's matching name, then either stops with true
 * at its depth or searches its children. Level 2 ends at project, 3 at group, 4 at build and 5 at
 * unit; any other level walks down to the units and returns false.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GateInfo {

    public class UnitInfo {
        @SerializedName("project_group_build_unit_id") public long unit_id;
        @SerializedName("password_num") public int password_num;
        @SerializedName("unit") public String unit;

        /**
         * Casts and delegates. The node must be a DeviceLocation or the cast throws
         * ClassCastException; the same holds for each Object overload below.
         */
        public boolean contains(int level, Object node) {
            return contains(level, (DeviceLocation)node);
        }

        /**
         * Only level 5 can match here, so any other level that reaches a unit returns false. The
         * unit field must be non-null because equals is called on it; a null location unit just
         * fails.
         */
        public boolean contains(int level, DeviceLocation node) {
            if(level == 5) {
                return unit.equals(node.unit);
            }
            return false;
        }
    }

    public class BuildInfo {
        @SerializedName("outer_build_id") public String outer_build_id;
        @SerializedName("build") public String build;
        @SerializedName("unit_dict_list") public List<UnitInfo> unitList;

        public boolean contains(int level, Object node) {
            return contains(level, (DeviceLocation)node);
        }

        /**
         * A build name mismatch ends this branch at once. On a match, level 4 succeeds without
         * looking at units; otherwise any matching unit is enough. A null or empty unit list means
         * no deeper match.
         */
        public boolean contains(int level, DeviceLocation node) {
            if (build.equals(node.build)) {
                if (level == 4) {
                    return true;
                }
                if(unitList == null || unitList.isEmpty()) {
                    return false;
                }
                for (UnitInfo unit : unitList) {
                    if(unit.contains(level, node)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public class GroupInfo {
        @SerializedName("outer_group_id") public String outer_group_id;
        @SerializedName("group") public String group;
        @SerializedName("build_list") public List<BuildInfo> buildList;

        public boolean contains(int level, Object node) {
            return contains(level, (DeviceLocation)node);
        }

        /**
         * Same pattern one step up: level 3 succeeds on a group name match, and deeper levels
         * search the build list.
         */
        public boolean contains(int level, DeviceLocation node) {
            if(group.equals(node.group)) {
                if(level == 3) {
                    return true;
                }
                if(buildList == null || buildList.isEmpty()) {
                    return false;
                }
                for(BuildInfo build : buildList) {
                    if(build.contains(level, node)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public class ProjectInfo {
        @SerializedName("outer_project_id") public String outer_project_id;
        @SerializedName("project") public String project;
        @SerializedName("group_list") public List<GroupInfo> groupList;

        public boolean contains(int level, Object node) {
            return contains(level, (DeviceLocation)node);
        }

        /**
         * Level 2 succeeds on a project name match; deeper levels search the groups.
         */
        public boolean contains(int level, DeviceLocation node) {
            if(project.equals(node.project)) {
                if(level == 2) {
                    return true;
                }
                if(groupList == null || groupList.isEmpty()) {
                    return false;
                }
                for(GroupInfo group : groupList) {
                    if(group.contains(level, node)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public class PositionInfo {
        @SerializedName("province") public String province;
        @SerializedName("city") public String city;
        @SerializedName("level") public int level;
        @SerializedName("project_list") public List<ProjectInfo> projectList;

        public boolean contains(int level, Object node) {
            return contains(level, (DeviceLocation)node);
        }

        /**
         * The root has no name check of its own. It returns true if any project matches, and false
         * for a null or empty list.
         */
        public boolean contains(int level, DeviceLocation node) {
            if(projectList == null || projectList.isEmpty()) {
                return false;
            }
            for(ProjectInfo project : projectList) {
                if(project.contains(level, node)) {
                    return true;
                }
            }
            return false;
        }
    }

    @SerializedName("mac") public String deviceMac;
    @SerializedName("gate_name") public String gate_name;
    @SerializedName("project") public String project;
    @SerializedName("version") public String version;
    @SerializedName("outer_project_id") public String outer_project_id;
    @SerializedName("floor_num") public int floor_num;
    @SerializedName("bluetooth_rssi") public String bluetooth_rssi;
    @SerializedName("wifi_rssi") public String wifi_rssi;
    @SerializedName("open_time") public String open_time;
    @SerializedName("level") public int level;
    @SerializedName("city") public String city;
    @SerializedName("province") public String province;
    @SerializedName("position_str") public String position_str;
    @SerializedName("position") public PositionInfo position;

    /**
     * Uses the gate's own level, not position.level. Example: at level 4, a location with project
     * P, group G and build B1 is contained when the tree holds P, then G under it, then B1 under
     * that, whatever units B1 has. A null position gives false.
     */
    public boolean isPositionContainsRoom(DeviceLocation device) {
        return position != null && position.contains(level, device);
    }
}
