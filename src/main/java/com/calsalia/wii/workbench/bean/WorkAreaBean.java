/*
 * Holds a flat set of id, name, count, flag and time-text fields, plus two lists of nested
 * entries, as a mutable data holder with no logic of its own. The outer class carries the
 * single-value fields, while the two static nested classes, WorkDutyTimesBean and WorkAreasBean,
 * describe the entries of the workDutyTimes and workAreas lists. Every getter returns the stored
 * field and every setter overwrites it, so no call order is needed and no value is checked,
 * converted or defaulted beyond Java's own 0, false and null.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WorkAreaBean {

    /**
     * Like every int field here it reads 0 when never set, so an id of 0 cannot be told apart from
     * a missing one.
     */
    private int id;
    private int areaCompanyId;
    private String areaCompanyName;
    private int operatorId;
    private String operatorName;
    private int majorId;
    private String majorName;
    private String skillName;
    private String dutyName;
    private String dutyAlias;
    private int personNum;
    private int workScheduleDetailId;
    private int workDutyId;
    private String remark;
    /**
     * Not computed from the workDutyTimes entries and carries no unit check; it holds whatever
     * number was last set.
     */
    private int workTimeTotal;
    /**
     * These flags read false until set. The accessors for isDelete and isEnable are named
     * isIsDelete/setIsDelete and isIsEnable/setIsEnable, so under JavaBeans naming their
     * properties are isDelete and isEnable.
     */
    private boolean canPunch;
    private boolean isDelete;
    private boolean isEnable;
    /**
     * Times are kept as raw strings; nothing here parses them or checks their format, so any
     * ordering or comparison has to be done by the caller.
     */
    private String updateTime;
    private String createTime;

    // 班次部分
    private List<WorkDutyTimesBean> workDutyTimes;
    /**
     * The rest times are plain strings, not checked against the slots in workDutyTimes, and start
     * is not required to come before end.
     */
    private String restEndTime;
    private String restStartTime;
    // 负责区域部分
    private List<WorkAreasBean> workAreas;

    public int getId() {
        return id;
    }

    public int getAreaCompanyId() {
        return areaCompanyId;
    }

    public String getAreaCompanyName() {
        return areaCompanyName;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getMajorId() {
        return majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getDutyAlias() {
        return dutyAlias;
    }

    public int getPersonNum() {
        return personNum;
    }

    public int getWorkScheduleDetailId() {
        return workScheduleDetailId;
    }

    public int getWorkDutyId() {
        return workDutyId;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCanPunch() {
        return canPunch;
    }

    public boolean isIsDelete() {
        return isDelete;
    }

    public boolean isIsEnable() {
        return isEnable;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean; it is null until setWorkDutyTimes is called.
     */
    public List<WorkDutyTimesBean> getWorkDutyTimes() {
        return workDutyTimes;
    }

    public String getRestEndTime() {
        return restEndTime;
    }

    public String getRestStartTime() {
        return restStartTime;
    }

    /**
     * Same as getWorkDutyTimes: the stored list is returned directly and is null until set.
     */
    public List<WorkAreasBean> getWorkAreas() {
        return workAreas;
    }

    public int getWorkTimeTotal() {
        return workTimeTotal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAreaCompanyId(int areaCompanyId) {
        this.areaCompanyId = areaCompanyId;
    }

    public void setAreaCompanyName(String areaCompanyName) {
        this.areaCompanyName = areaCompanyName;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setDutyAlias(String dutyAlias) {
        this.dutyAlias = dutyAlias;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public void setWorkScheduleDetailId(int workScheduleDetailId) {
        this.workScheduleDetailId = workScheduleDetailId;
    }

    public void setWorkDutyId(int workDutyId) {
        this.workDutyId = workDutyId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCanPunch(boolean canPunch) {
        this.canPunch = canPunch;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list by the caller are also seen
     * through this bean.
     */
    public void setWorkDutyTimes(List<WorkDutyTimesBean> workDutyTimes) {
        this.workDutyTimes = workDutyTimes;
    }

    public void setRestEndTime(String restEndTime) {
        this.restEndTime = restEndTime;
    }

    public void setRestStartTime(String restStartTime) {
        this.restStartTime = restStartTime;
    }

    /**
     * Stores the reference as given; a null or empty list is accepted without any check.
     */
    public void setWorkAreas(List<WorkAreasBean> workAreas) {
        this.workAreas = workAreas;
    }

    public void setWorkTimeTotal(int workTimeTotal) {
        this.workTimeTotal = workTimeTotal;
    }

    /**
     * Describes one entry of workAreas. As a static nested class it holds no reference to an
     * enclosing WorkAreaBean, so an entry can be created and reused on its own.
     */
    @Keep
    public static class WorkAreasBean {

        private int id;
        private String areaNo;
        private String areaName;
        private String areaDesc;
        private String remark;
        private int majorId;
        private String majorName;
        /**
         * An int code with no set of allowed values defined here; any number is stored as given,
         * and 0 when unset.
         */
        private int areaType;
        /**
         * Unlike the other ids in this file projectId is a String, so an unset value is null
         * rather than 0, and two ids must be compared with equals.
         */
        private String projectId;
        private String projectName;
        private int buildingId;
        private int operatorId;
        private String operatorName;
        /**
         * False until set; its accessors are isIsEnable and setIsEnable, matching the outer class.
         */
        private boolean isEnable;
        private String createTime;
        private String updateTime;

        public int getId() {
            return id;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaDesc() {
            return areaDesc;
        }

        public String getRemark() {
            return remark;
        }

        public int getMajorId() {
            return majorId;
        }

        public String getMajorName() {
            return majorName;
        }

        public int getAreaType() {
            return areaType;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public int getBuildingId() {
            return buildingId;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public boolean isIsEnable() {
            return isEnable;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setAreaDesc(String areaDesc) {
            this.areaDesc = areaDesc;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setMajorId(int majorId) {
            this.majorId = majorId;
        }

        public void setMajorName(String majorName) {
            this.majorName = majorName;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public void setBuildingId(int buildingId) {
            this.buildingId = buildingId;
        }

        public void setOperatorId(int operatorId) {
            this.operatorId = operatorId;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public void setIsEnable(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

    }

    /**
     * Describes one time slot in workDutyTimes; also static, so it does not depend on any outer
     * instance.
     */
    @Keep
    public static class WorkDutyTimesBean {

        private int id;
        /**
         * Repeats an id the outer class also holds, but nothing here keeps the two values equal.
         */
        private int workDutyId;
        /**
         * The time-of-day strings and the date-time strings below are separate fields; setting one
         * pair does not update the other, so both must be set if both are read.
         */
        private String workTimeStart;
        private String workTimeEnd;
        private String workDateTimeStart;
        private String workDateTimeEnd;
        private String effectiveDate;
        /**
         * Held as free text; no format is parsed or checked.
         */
        private String period;
        /**
         * False until set; its accessors are isIsRequiredPunch and setIsRequiredPunch.
         */
        private boolean isRequiredPunch;
        /**
         * The punch window strings are independent of isRequiredPunch and of the work times; no
         * code here ties them together or checks that they fall inside the work slot.
         */
        private String punchStartTime;
        private String punchEndTime;
        private String punchDateTimeStart;
        private String punchDateTimeEnd;

        public int getId() {
            return id;
        }

        public int getWorkDutyId() {
            return workDutyId;
        }

        public String getWorkTimeStart() {
            return workTimeStart;
        }

        public String getWorkTimeEnd() {
            return workTimeEnd;
        }

        public String getWorkDateTimeStart() {
            return workDateTimeStart;
        }

        public String getWorkDateTimeEnd() {
            return workDateTimeEnd;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public String getPeriod() {
            return period;
        }

        public boolean isIsRequiredPunch() {
            return isRequiredPunch;
        }

        public String getPunchStartTime() {
            return punchStartTime;
        }

        public String getPunchEndTime() {
            return punchEndTime;
        }

        public String getPunchDateTimeStart() {
            return punchDateTimeStart;
        }

        public String getPunchDateTimeEnd() {
            return punchDateTimeEnd;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setWorkDutyId(int workDutyId) {
            this.workDutyId = workDutyId;
        }

        public void setWorkTimeStart(String workTimeStart) {
            this.workTimeStart = workTimeStart;
        }

        public void setWorkTimeEnd(String workTimeEnd) {
            this.workTimeEnd = workTimeEnd;
        }

        public void setWorkDateTimeStart(String workDateTimeStart) {
            this.workDateTimeStart = workDateTimeStart;
        }

        public void setWorkDateTimeEnd(String workDateTimeEnd) {
            this.workDateTimeEnd = workDateTimeEnd;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setIsRequiredPunch(boolean isRequiredPunch) {
            this.isRequiredPunch = isRequiredPunch;
        }

        public void setPunchStartTime(String punchStartTime) {
            this.punchStartTime = punchStartTime;
        }

        public void setPunchEndTime(String punchEndTime) {
            this.punchEndTime = punchEndTime;
        }

        public void setPunchDateTimeStart(String punchDateTimeStart) {
            this.punchDateTimeStart = punchDateTimeStart;
        }

        public void setPunchDateTimeEnd(String punchDateTimeEnd) {
            this.punchDateTimeEnd = punchDateTimeEnd;
        }
    }
}
