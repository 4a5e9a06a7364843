/*
 * Defines the code and message pairs that DownloadHandler sends back to pages, as two enums
 * implementing TypeStatus. Status covers request-id, suspend, resume, delete and file-open
 * results; startStatus covers starting a download and network or request failures, and can derive
 * a variant with extra message text.
 */
package com.calsalia.app.maia.webkit.handler;

public class DownloadStatus {
    public enum Status implements TypeStatus {
        PARAM_REQUEST_SUCCESS(0, "成功"),
        PARAM_REQUEST_ID_ERROR(1000, "requestId非法传参"),
        /**
         * Shares code 0 with PARAM_REQUEST_SUCCESS, so a comparison by status() cannot tell them
         * apart.
         */
        PARAM_DELETE_SUCCESS(0, "成功"),

        /**
         * 下载接口——suspend
         */
        PARAM_SUSPEND_ERROR(1301, "该任务已暂停"),
        PARAM_SUSPEND_FINISH_ERROR(1302, "该任务已完成"),
        PARAM_SUSPEND_DOWNLOAD_ERROR(1303, "无法进行暂停操作"),
        PARAM_SUSPEND_DELETE_ERROR(1304, "该任务已删除"),
        /**
         * 下载接口——resume
         */
        PARAM_RESUME_ERROR(1401, "该文件已经在下载中"),
        PARAM_FILE_FINISH_ERROR(1402, "该文件已下载完成"),
        PARAM_FILE_DELETE_ERROR(1403, "该文件已删除"),
        /**
         * 下载接口——delete
         */
        PARAM_RESOURCE_TYPE_ERROR(1501, "delType非法传参"),
        PARAM_DELETE_ERROR(1502, "删除失败"),
        PARAM_DOWNLOADING_ERROR(1503, "文件下载中，不可删除"),
        PARAM_OPEN_FILE_ERROR(1601, "fileURL非法传参");
        private Integer status;
        private String message;

        Status(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public int status() {
            return status;
        }
    }

    /**
     * Codes overlap with Status: 1000 means a bad URL here but a bad requestId there.
     */
    public enum startStatus implements TypeStatus {

        /**
         * 下载接口——download
         */
        SUCCESS(0, "成功"),
        PARAM_URL_ERROR(1000, "Url传参非法"),
        PARAM_SAVE_PATH_ERROR(1001, "savePath传参非法"),
        PARAM_RESUME_ERROR(1002, "resume传参非法"),
        PARAM_REQUEST_ERROR(2000, "请求失败"),
        PARAM_NET_NO_CONTENT(2001, "网络未连接"),
        PARAM_RETURN_DATA_ERROR(2002,"接口返回异常信息");

        private Integer status;
        private String message;

        startStatus(int status, String message) {
            this.status = status;
            this.message = message;
        }

        /**
         * Builds a new TypeStatus through TypeStatus.of with the same code and this message plus
         * the suffix, leaving the constant itself unchanged; e.g. PARAM_REQUEST_ERROR with
         * ",timeout" keeps code 2000.
         */
        public TypeStatus appendMessage(String message){
            return TypeStatus.of(this.status, this.message + message);
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public int status() {
            return status;
        }
    }
}
