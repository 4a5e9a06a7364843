/*
 * Describes the response of the latest-version check: a numeric code, a message, and a nested data
 * object with the mini app's name, icon, version code and name, url, checksum and validator. There
 * are no setters or constructors, so the fields keep Java defaults (0 or null) unless something
 * writes the private fields directly, as reflection-based deserializers do.
 */
package com.calsalia.app.maia.webkit.mini.model;

/**
 * 检测最新的版本号接口返回的数据结构
 *
 */

public class MiniAppCheckVersionModel {
  private int code;
  private String msg;

  public MiniAppCheckVersionDataModel getData() {
    return data;
  }

  private MiniAppCheckVersionDataModel data;

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public static class MiniAppCheckVersionDataModel {
    private String name;
    private String icon;
    private int versionCode;
    private String versionName;
    private String url;
    private String checkSum;
    private String validator;
    /**
     * Kept as an int, not a boolean, and not interpreted in this class.
     */
    private int haveNewVersion;

    public String getCheckSum() {
      return checkSum;
    }

    public int getHaveNewVersion() {
      return haveNewVersion;
    }

    public String getIcon() {
      return icon;
    }

    public String getName() {
      return name;
    }

    public String getUrl() {
      return url;
    }

    public String getValidator() {
      return validator;
    }

    public int getVersionCode() {
      return versionCode;
    }

    public String getVersionName() {
      return versionName;
    }
  }
}
