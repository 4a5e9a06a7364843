/*
 * A locally stored device record for a user: name, primary id and type, status, category, and
 * project. Its location is flattened into spaceType, zoneName and five zone id columns. It also
 * holds bind, dirty and deleted int flags, a barcode and a deviceContent string.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class DeviceBean {
    public String deviceName;
    public long userId;
    public String primaryId;
    public int primaryType;
    public long updatedTime;
    public int equipmentStatus;
    public long manageDegree;
    public String categoryCode;
    public String categoryName;
    public String projectId;
    public String projectName;
    public String spaceType;
    public String zoneName;
    public String zoneId5;
    public String zoneId4;
    public String zoneId3;
    public String zoneId2;
    public String zoneId1;

    public int isBind;

    public int isDirty;

    public String barcode;

    public int isDeleted;
    public String deviceContent;

    @Override
    public String toString() {
        // Prints only some fields. Zone ids, timestamps, status, manageDegree, category and the
        // dirty and deleted flags are left out, so a printed record is not a full dump.
        return "DeviceBean{" +
                "userId=" + userId +
                ", primaryId='" + primaryId + '\'' +
                ", primaryType='" + primaryType + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", spaceType='" + spaceType + '\'' +
                ", isBind=" + isBind +
                ", barcode='" + barcode + '\'' +
                ", deviceContent='" + deviceContent + '\'' +
                '}';
    }
}
