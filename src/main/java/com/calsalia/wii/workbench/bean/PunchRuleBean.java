/*
 * Holds one punch location rule: a site name and address, a latitude and longitude pair, a range,
 * a punch type, a device id, an enable flag and a workAttendanceId. Values are stored and returned
 * as given, with no bounds checks on the coordinates or the range.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * 打卡规则
 */
@Keep
public class PunchRuleBean {

    /**
     * deviceId : 0
     * id : 0
     * isEnable : true
     * latitude : 0.0
     * longitude : 0.0
     * punchAddress : string
     * punchRange : 0
     * punchType : 0
     * siteName : string
     * workAttendanceId : 0
     */
    private int deviceId;
    private int id;
    /**
     * Defaults to false until setIsEnable is called; its getter is isIsEnable.
     */
    private boolean isEnable;
    /**
     * Both coordinates default to 0.0, so an unset location cannot be told apart from a real point
     * at 0, 0.
     */
    private double latitude;
    private double longitude;
    private String punchAddress;
    /**
     * Stored as an int with no unit or range check in this class.
     */
    private int punchRange;
    private int punchType;
    private String siteName;
    private int workAttendanceId;

    public int getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPunchAddress() {
        return punchAddress;
    }

    public int getPunchRange() {
        return punchRange;
    }

    public int getPunchType() {
        return punchType;
    }

    public String getSiteName() {
        return siteName;
    }

    public int getWorkAttendanceId() {
        return workAttendanceId;
    }

    public boolean isIsEnable() {
        return isEnable;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPunchAddress(String punchAddress) {
        this.punchAddress = punchAddress;
    }

    public void setPunchRange(int punchRange) {
        this.punchRange = punchRange;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setWorkAttendanceId(int workAttendanceId) {
        this.workAttendanceId = workAttendanceId;
    }
}
