/*
 * Status codes for the download, upload and network-request bridge features, in the same
 * status-plus-message shape as the navigation codes. Codes 2000, 2001 and 2003 mean the same in
 * all three enums: request failed, no connection, and bad response data. The 21xx parameter codes
 * differ between enums, so 2104 is uploadFiles in UpLoad but method in NetWork. Likewise 2110 is
 * callbackSaveAlbum in DownLoad but timeout in UpLoad.
 */
package com.calsalia.app.maia.webkit.handler;

public class NetWorkStatus {

    //下载功能状态码
    public enum DownLoad implements TypeStatus {
        SUCCESS(0, "成功"),
        REQUEST_FAIL(2000, "请求失败"),
        NET_NO_CONNECT(2001, "网络未连接"),
        DOWNLOADING(2002, "正在下载"),
        RETURN_DATA_ERROR(2003, "接口返回异常信息"),
        NO_SUPPORT_ERROR(2004, "不支持的文件格式"),
        PARAM_DOWNLOAD_URL_ERROR(2106, "downloadUrl传参非法"),
        PARAM_SAVE_PATH_ERROR(2107, "savePath传参非法"),
        PARAM_SAVE_ALBUM_ERROR(2108, "saveAlbum传参非法"),
        PARAM_CALLBACK_PROGRESS_ERROR(2109, "callbackProgress传参非法"),
        PARAM_CALLBACK_SAVE_ALBUM_ERROR(2110, "callbackSaveAlbum传参非法");

        private String message;
        private int status;

        DownLoad(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public String message() {
            return message;
        }

        /**
         * Builds a separate TypeStatus from this constant's status and its message joined with the
         * suffix, without changing the constant's own fields. For example,
         * REQUEST_FAIL.appendMessage(":404") gives status 2000 with message "请求失败:404".
         */
        public TypeStatus appendMessage(String message) {
            return TypeStatus.of(this.status, this.message + message);
        }

        @Override
        public int status() {
            return status;
        }
    }


    //上传功能状态码
    public enum UpLoad implements TypeStatus {
        SUCCESS(0, "成功"),
        REQUEST_FAIL(2000, "请求失败"),
        NET_NO_CONNECT(2001, "网络未连接"),
        UPLOADING(2002, "正在上传"),
        RETURN_DATA_ERROR(2003, "接口返回异常信息"),
        PARAM_DATA_ERROR(2100, "data传参非法"),
        PARAM_URL_ERROR(2101, "url传参非法"),
        PARAM_PARAMS_ERROR(2102, "params传参非法"),
        PARAM_HEADER_ERROR(2103, "header传参非法"),
        PARAM_UPLOAD_FILES_ERROR(2104, "uploadFiles传参非法"),
        PARAM_TIME_OUT_ERROR(2110, "timeout传参非法"),
        /**
         * Declared after 2110 although its code is 2105, so declaration order (ordinal) does not
         * follow status order. Compare by status(), not by ordinal.
         */
        FILE_NUM_TOO_MUCH(2105, "上传文件个数大于9个");

        private String message;
        private int status;

        UpLoad(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public String message() {
            return message;
        }

        /**
         * Returns a new TypeStatus carrying this status and the concatenated message; the
         * constant's own fields are not changed.
         */
        public TypeStatus appendMessage(String message) {
            return TypeStatus.of(this.status, this.message + message);
        }

        @Override
        public int status() {
            return status;
        }
    }

    //网络模块状态码
    public enum NetWork implements TypeStatus {
        /**
         * Its codes start below 2000: 1000 for a bad isSignal parameter and 1001 for a refused
         * permission. 2201 is for a URL outside the white list.
         */
        SUCCESS(0, "成功"),
        SIGNAL_ERROR(1000, "isSignal传参非法"),
        NO_PERMISSION(1001, "获取权限失败"),
        REQUEST_FAIL(2000, "请求失败"),
        NET_NO_CONNECT(2001, "网络未连接"),
        RETURN_DATA_ERROR(2003, "接口返回异常信息"),
        PARAM_DATA_ERROR(2100, "data传参非法"),
        PARAM_URL_ERROR(2101, "url传参非法"),
        PARAM_PARAMS_ERROR(2102, "params传参非法"),
        PARAM_HEADER_ERROR(2103, "header传参非法"),
        PARAM_METHOD_ERROR(2104, "method参数错误"),
        URL_NOT_IN_WHITE_LIST(2201, "非法访问");

        private String message;
        private int status;

        NetWork(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public String message() {
            return message;
        }

        public TypeStatus setMessage(String message) {
            this.message = message;
            return this;
        }

        public TypeStatus appendMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public int status() {
            return status;
        }
    }
}
