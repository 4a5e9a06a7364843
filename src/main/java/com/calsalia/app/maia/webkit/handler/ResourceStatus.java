/*
 * Groups the status codes and messages that resource-related bridge handlers send back to the
 * page, with one nested enum per area and each implementing TypeStatus. Codes are unique only
 * within a group: 1000 appears in both Camera and PhotoOrVideo, and 1001 in both Common and Album,
 * so the page must know which handler answered before it can read a code.
 */
package com.calsalia.app.maia.webkit.handler;

public class ResourceStatus {
    /**
     * Shared outcomes: 0 for success, 1 for a resource read failure, 1001 and 1002 for the
     * permission and cancel cases, 1101 to 1112 for one invalid input parameter each, named in its
     * message, and 1200 for the action sheet input.
     */
    public static enum Common implements TypeStatus {
        SUCCESS(0, "成功"), GET_FAIL(1, "获取资源文件异常"), NO_PERMISSION(1001, "获取权限失败"),
        CANCEL(1002, "用户取消"), PARAM_MAX_ERROR(1101, "max传参非法"),PARAM_WIDTH_ERROR(1102, "width传参非法"),PARAM_HEIGHT_ERROR(1103, "height传参非法"),
        PARAM_QUALITY_ERROR(1104, "quality传参非法"),PARAM_EDIT_ERROR(1105, "edit传参非法"),PARAM_DETAILS_ERROR(1106, "details传参非法"),
        PARAM_IS_GET_THUMBNAIL_ERROR(1107, "createThumb传参非法"),PARAM_THUMB_WIDTH_ERROR(1108, "thumbWidth传参非法"),PARAM_THUMB_HEIGHT_ERROR(1109, "thumbHeight传参非法"),
        PARAM_THRESHOLD_ERROR(1110, "threshold传参非法"), PARAM_MAX_SIZE_ERROR(1111, "maxSize传参非法"),PARAM_CONTINUOUS_COUNT_ERROR(1112, "continuousCount传参非法"),
        PARAM_ACTION_SHEET_ERROR(1200, "请使用数组对象");

        private int status;
        private String message;

        Common(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public int status() {
            return status;
        }

        @Override
        public String message() {
            // Returned as stored, unlike OpenFileStatus, which maps null to an empty string; every
            // constant here is given a non-null message.
            return message;
        }
    }

    public static enum Camera implements TypeStatus {
        TAKE_PHOTO_FAIL(1000, "拍照失败，请重试");
        private int status;
        private String message;

        Camera(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public int status() {
            return status;
        }

        @Override
        public String message() {
            return message;
        }
    }

    public static enum Album implements TypeStatus {
        SELECT_PHOTO_FAIL(1001, "选择图片失败，请重试");
        private int status;
        private String message;

        Album(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public int status() {
            return status;
        }

        @Override
        public String message() {
            return message;
        }
    }

    public static enum PhotoOrVideo implements TypeStatus {
        SELECT_PHOTO_OR_VIDEO_FAIL(1000, "选择图片或图片失败，请重试");
        private int status;
        private String message;

        PhotoOrVideo(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public int status() {
            return status;
        }

        @Override
        public String message() {
            return message;
        }
    }
}
