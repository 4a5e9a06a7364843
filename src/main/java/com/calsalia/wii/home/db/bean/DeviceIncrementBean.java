/*
 * One stored device change for a user and project: the request time, the field-and-time strings,
 * the business data, and haveSend and saveType kept as int markers.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class DeviceIncrementBean {
    public String deviceId;
    public long userId;
    public String projectId;
    public int deviceType;
    public long requestTime;
    public String baseFieldAndTime;
    public String businessIncrementData;
    public String equipmentProFieldAndTime;
    public String liftProFieldAndTime;
    public String businessData;
    public int haveSend;
    public int saveType;
}
