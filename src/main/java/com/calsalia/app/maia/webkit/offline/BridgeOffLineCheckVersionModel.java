/*
 * Holds the check-version response: a numeric code, a message, and a data part with a new-version
 * flag, the HTML package URL, its MD5 and a version given both as a string and as an int. Fields
 * are exposed through getters only, and nothing here compares or validates them.
 */
package com.calsalia.app.maia.webkit.offline;

/**
 * Response of the check-version request.
 */
public class BridgeOffLineCheckVersionModel {
    private int code;
    private CheckVersionDataModel data;
    private String msg;

    public int getCode() {
        return code;
    }

    public CheckVersionDataModel getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class CheckVersionDataModel {
        //是否有新的版本
        private int haveNewVersion;
        private String htmlMd5;
        private String htmlUrl;
        private String htmlVersion;
        private int versionCode;

        public int getHaveNewVersion() {
            return haveNewVersion;
        }

        public String getHtmlMd5() {
            return htmlMd5;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getHtmlVersion() {
            return htmlVersion;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
