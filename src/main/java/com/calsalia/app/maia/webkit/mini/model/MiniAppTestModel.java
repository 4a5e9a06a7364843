/*
 * Describes the response for a test mini app: a code, a message and a data object with checksum,
 * icon, name, url, validator, version code and name, and app id. Like the version-check response
 * it has getters only, so the fields are filled from outside the class.
 */
package com.calsalia.app.maia.webkit.mini.model;

/**
 * 测试小程序的json
 *
 */

public class MiniAppTestModel {
    private int code;
    private MiniAppTestDataModel data;
    private String msg;

    public int getCode() {
        return code;
    }

    public MiniAppTestDataModel getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class MiniAppTestDataModel {
        private String checkSum;
        private String icon;
        private String name;
        private String url;
        private String validator;
        private int versionCode;
        private String versionName;
        /**
         * Carries appId, which the version-check data does not, and has no haveNewVersion field.
         */
        private String appId;


        public String getAppId() {
            return appId;
        }

        public String getCheckSum() {
            return checkSum;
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
