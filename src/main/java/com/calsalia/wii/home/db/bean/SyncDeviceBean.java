/*
 * A last-sync time kept per user, project and device type.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class SyncDeviceBean {
    public long lastTime;
    public int deviceType;
    public long userId;
    public String projectId;
}
