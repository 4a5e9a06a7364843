/*
 * Holds clock-in query parameters and can be passed between Android components as a Parcelable. An
 * instance is built empty and filled by setters, by from() out of a project id and the first work
 * area, or from a Parcel written by writeToParcel. The Parcel constructor and writeToParcel must
 * handle the seven fields in the same order and with the same types, or values land in the wrong
 * fields when read back.
 */
package com.calsalia.wii.workbench.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 打卡查询参数
 */
@Keep
public class ClockInOutParams implements Parcelable {
    private String localDate;
    private int majorId;
    private String projectId;
    private int userId;
    private int workDutyId;
    private int workScheduleDetailId;
    private String shiftInfo;

    public ClockInOutParams(Parcel in) {
        localDate = in.readString();
        majorId = in.readInt();
        projectId = in.readString();
        userId = in.readInt();
        workDutyId = in.readInt();
        workScheduleDetailId = in.readInt();
        shiftInfo = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor; newArray only
     * allocates an array of nulls of the asked size.
     */
    public static final Creator<ClockInOutParams> CREATOR = new Creator<ClockInOutParams>() {
        @Override
        public ClockInOutParams createFromParcel(Parcel in) {
            return new ClockInOutParams(in);
        }

        @Override
        public ClockInOutParams[] newArray(int size) {
            return new ClockInOutParams[size];
        }
    };

    public ClockInOutParams() {
    }

    /**
     * Copies projectId plus majorId, workDutyId and workScheduleDetailId from the first list
     * element only, leaving localDate, userId and shiftInfo at null or 0. It returns null for a
     * null or empty list or a null first element, so callers must check the result. Example: a
     * first element with majorId 3, workDutyId 7 and workScheduleDetailId 12 gives those three ids
     * and the given projectId, and any later elements are ignored.
     */
    public static ClockInOutParams from(String projectId, List<WorkAreaBean> workAreaBeanList) {
        if (workAreaBeanList != null && !workAreaBeanList.isEmpty()) {
            WorkAreaBean workAreaBean = workAreaBeanList.get(0);
            if (workAreaBean == null) {
                return null;
            }
            ClockInOutParams clockInOutParams = new ClockInOutParams();
            clockInOutParams.setProjectId(projectId);
            clockInOutParams.setMajorId(workAreaBean.getMajorId());
            clockInOutParams.setWorkDutyId(workAreaBean.getWorkDutyId());
            clockInOutParams.setWorkScheduleDetailId(workAreaBean.getWorkScheduleDetailId());
            return clockInOutParams;
        }
        return null;
    }

    public String getLocalDate() {
        return localDate;
    }

    public int getMajorId() {
        return majorId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getShiftInfo() {
        return shiftInfo;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkDutyId() {
        return workDutyId;
    }

    public int getWorkScheduleDetailId() {
        return workScheduleDetailId;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setShiftInfo(String shiftInfo) {
        this.shiftInfo = shiftInfo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkDutyId(int workDutyId) {
        this.workDutyId = workDutyId;
    }

    public void setWorkScheduleDetailId(int workScheduleDetailId) {
        this.workScheduleDetailId = workScheduleDetailId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localDate);
        dest.writeInt(majorId);
        dest.writeString(projectId);
        dest.writeInt(userId);
        dest.writeInt(workDutyId);
        dest.writeInt(workScheduleDetailId);
        dest.writeString(shiftInfo);
    }
}
