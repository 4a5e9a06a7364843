/*
 * Holds version data for two platforms in parallel sets of fields: latest version, download URL,
 * update type and log for each, plus a version code for Android only. Every field is a String with
 * a plain getter and setter and no checks, so nulls and malformed values pass through unchanged.
 * @Keep stops code shrinking from renaming these members.
 */
package com.calsalia.wii.user.bean;

import androidx.annotation.Keep;

@Keep
public class AppConfigVersionBean {

    private String iosLatestVersion;
    private String iosUrl;
    private String iosUpdateType;
    private String iosLog;
    private String androidLatestVersion;
    /**
     * The version code is kept as a String. A caller comparing versions must parse it to a number
     * first, because text order puts "10" before "9".
     */
    private String androidLatestVersionCode;
    private String androidUrl;
    /**
     * The update type is stored as free text. Its meaning is decided wherever the value is read.
     */
    private String androidUpdateType;
    private String androidLog;

    public String getIosLatestVersion() {
        return iosLatestVersion;
    }

    public String getAndroidLatestVersionCode() {
        return androidLatestVersionCode;
    }

    public void setAndroidLatestVersionCode(String androidLatestVersionCode) {
        this.androidLatestVersionCode = androidLatestVersionCode;
    }

    public void setIosLatestVersion(String iosLatestVersion) {
        this.iosLatestVersion = iosLatestVersion;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getIosUpdateType() {
        return iosUpdateType;
    }

    public void setIosUpdateType(String iosUpdateType) {
        this.iosUpdateType = iosUpdateType;
    }

    public String getIosLog() {
        return iosLog;
    }

    public void setIosLog(String iosLog) {
        this.iosLog = iosLog;
    }

    public String getAndroidLatestVersion() {
        return androidLatestVersion;
    }

    public void setAndroidLatestVersion(String androidLatestVersion) {
        this.androidLatestVersion = androidLatestVersion;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAndroidUpdateType() {
        return androidUpdateType;
    }

    public void setAndroidUpdateType(String androidUpdateType) {
        this.androidUpdateType = androidUpdateType;
    }

    public String getAndroidLog() {
        return androidLog;
    }

    public void setAndroidLog(String androidLog) {
        this.androidLog = androidLog;
    }
}
