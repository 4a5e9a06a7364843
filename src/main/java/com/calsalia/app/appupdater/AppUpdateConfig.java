/*
 * Carries the settings of one apk download between components as a Parcelable. Fields start with
 * the defaults set here. Setters change url, dir, fileName, appKey, versionCode, checksum,
 * authority, smallIcon and breakpointDown; the remaining fields have no setter, so they keep their
 * defaults unless a parcel supplies other values. writeToParcel and the Parcel constructor must
 * handle the fields in one shared order, and several getters are aliases that return the same
 * field.
 */
package com.calsalia.app.appupdater;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the app update downloads and how: the apk's url, where it is saved, its checksum and the
 * download notification. Handed to AppUpdaterDownloadService as the extra "app_update_config".
 */
public class AppUpdateConfig implements Parcelable {

    private String url;
    private String dir;
    /**
     * Used when setFileName is never called.
     */
    private String fileName = "app_update.apk";
    private String appKey;
    private int versionCode;
    private String checksum;
    private String authority;
    /**
     * channelId, channelName and notificationId have no setters, so only a parcel can change these
     * defaults.
     */
    private String channelId = "maia_app_updater";
    private String channelName = "AppUpdater";
    private int notificationId = 0x66;
    private int smallIcon;
    /**
     * Defaults to the same string as channelId.
     */
    private String requestTag = "maia_app_updater";
    private boolean autoInstall = true;
    /**
     * Unlike the other flags, breakpointDown starts false, and it is the only flag with a setter.
     */
    private boolean breakpointDown;
    private boolean reDownload = true;
    private boolean showNotification = true;
    private boolean showPercentage = true;
    private boolean fixPermission = true;

    /**
     * Leaves every field at its declared default.
     */
    public AppUpdateConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must go at
     * the same position in the other, or every later value is read from the wrong slot. Values
     * from the parcel replace the declared defaults, nulls included.
     */
    protected AppUpdateConfig(Parcel in) {
        url = in.readString();
        dir = in.readString();
        fileName = in.readString();
        appKey = in.readString();
        versionCode = in.readInt();
        checksum = in.readString();
        authority = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        notificationId = in.readInt();
        smallIcon = in.readInt();
        requestTag = in.readString();
        // Booleans travel as one byte each: 1 for true and 0 for false, and any nonzero byte reads
        // as true.
        autoInstall = in.readByte() != 0;
        breakpointDown = in.readByte() != 0;
        reDownload = in.readByte() != 0;
        showNotification = in.readByte() != 0;
        showPercentage = in.readByte() != 0;
        fixPermission = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(dir);
        dest.writeString(fileName);
        dest.writeString(appKey);
        dest.writeInt(versionCode);
        dest.writeString(checksum);
        dest.writeString(authority);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeInt(notificationId);
        dest.writeInt(smallIcon);
        dest.writeString(requestTag);
        dest.writeByte((byte) (autoInstall ? 1 : 0));
        dest.writeByte((byte) (breakpointDown ? 1 : 0));
        dest.writeByte((byte) (reDownload ? 1 : 0));
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeByte((byte) (showPercentage ? 1 : 0));
        dest.writeByte((byte) (fixPermission ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcel rebuilds objects through this CREATOR, which calls the Parcel constructor.
     */
    public static final Creator<AppUpdateConfig> CREATOR = new Creator<AppUpdateConfig>() {
        @Override
        public AppUpdateConfig createFromParcel(Parcel in) {
            return new AppUpdateConfig(in);
        }

        @Override
        public AppUpdateConfig[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcel expects.
            return new AppUpdateConfig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The directory the apk is saved in.
     */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * Same as getDir.
     */
    public String getPath() {
        // Returns dir alone, not dir joined with fileName.
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Same as getFileName.
     */
    public String getFilename() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * MD5 of the apk, from the update check.
     */
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Same as getChecksum.
     */
    public String getMd5() {
        return checksum;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * smallIcon stays 0 when it is never set.
     */
    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Tag of the download request (header request_tag); one download per tag runs at a time.
     */
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * autoInstall, reDownload, showNotification, showPercentage and fixPermission all start true
     * and have no setters.
     */
    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isBreakpointDown() {
        return breakpointDown;
    }

    public void setBreakpointDown(boolean breakpointDown) {
        this.breakpointDown = breakpointDown;
    }

    public boolean isReDownload() {
        return reDownload;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isShowPercentage() {
        return showPercentage;
    }

    /**
     * Whether the download directory and apk get their file permissions fixed (755 / 644).
     */
    public boolean isFixPermission() {
        return fixPermission;
    }
}
