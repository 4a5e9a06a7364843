/*
 * Holds a response made of an integer status code, a message and a nested data object carrying
 * three strings named download, request and upload. The outer class has only getters, so its
 * private fields can be filled only by reflection, never through setters on this class.
 */
package com.calsalia.app.maia.webkit.mini.model;

public class MiniAppWhiteListModel {

    private int code;
    private MiniAppWhiteListDataModel data;
    private String  msg;

    public int getCode() {
        return code;
    }

    /**
     * Returns null until the field is populated, so a caller must check it before reading the
     * download, request or upload strings.
     */
    public MiniAppWhiteListDataModel getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class MiniAppWhiteListDataModel{
        private String download;
        private String request;
        private String upload;

        public String getDownload() {
            return download;
        }

        public String getRequest() {
            return request;
        }

        public String getUpload() {
            return upload;
        }

        public void setDownload(String download) {
            this.download = download;
        }

        public void setRequest(String request) {
            this.request = request;
        }

        public void setUpload(String upload) {
            this.upload = upload;
        }
    }

}
