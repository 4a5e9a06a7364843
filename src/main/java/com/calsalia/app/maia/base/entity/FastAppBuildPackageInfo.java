/*
 * Holds a uri, an app key and a version code for a package build. There are no setters, so values
 * come only from the three-argument constructor or from build, and the no-argument constructor
 * leaves them null and 0.
 */
package com.calsalia.app.maia.base.entity;

public class FastAppBuildPackageInfo {

    private String uri;
    private String appkey;
    private int versionCode;

    public FastAppBuildPackageInfo() {
    }

    public static FastAppBuildPackageInfo build(String uri, String appKey, int versionCode) {
        return new FastAppBuildPackageInfo(uri, appKey, versionCode);
    }

    public FastAppBuildPackageInfo(String uri, String appkey, int versionCode) {
        this.uri = uri;
        this.appkey = appkey;
        this.versionCode = versionCode;
    }

    public String getAppKey() {
        return appkey;
    }

    public String getUri() {
        return uri;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
