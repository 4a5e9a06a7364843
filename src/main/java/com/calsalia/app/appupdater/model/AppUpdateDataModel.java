/*
 * Holds one update entry: version code and name, download URL, checksum, a force flag, title,
 * content and a new-version flag. Getters and setters expose these fields, and the class is
 * Serializable so the entry can be carried as a whole.
 */
package com.calsalia.app.appupdater.model;

import java.io.Serializable;

public class AppUpdateDataModel implements Serializable {


    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String checksum;
    private int forceUpdate;//0:不强制更新 1：强制更新
    private String title;
    private String content;
    /**
     * No setter is declared for this field, so only getHaveNewVersion touches it here.
     */
    private int haveNewVersion;

    public String getChecksum() {
        return checksum;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        // Only the value 1 counts as forced. Any other value reads as not forced, including the
        // default 0 of a field that was never set.
        return getForceUpdate() == 1;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
