/*
 * One punch record as received: status codes as ints, and the time, device and name as unparsed
 * strings, each with a getter and setter.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * C5打卡时段
 */
@Keep
public class C5PunchResultBean {
    /**
     * 打卡状态 10 到 60，50 时不显示打卡时间
     */
    private int clockStatus;
    /**
     * The time stays a raw string; nothing here formats or parses it.
     */
    private String clockTime;
    private String deviceName;
    private String name;
    /**
     * 10 待打卡
     */
    private int status;
    /**
     * 10、20 有类别文字
     */
    private int type;

    /**
     * Each int code reads 0 when the payload left it out, which matches none of the codes
     * documented on the fields.
     */
    public int getClockStatus() {
        return clockStatus;
    }

    public String getClockTime() {
        return clockTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setClockStatus(int clockStatus) {
        this.clockStatus = clockStatus;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
