/*
 * Defines the status codes and texts returned to JavaScript for resource deletion: 0 for success,
 * 2000 for a failed delete, and 2100 and 2101 for invalid resourceType or filePath parameters.
 * Each constant supplies both values through TypeStatus.
 */
package com.calsalia.app.maia.webkit.handler;

public class CacheStatus {

    public enum Delete implements TypeStatus {
        /**
         * 成功
         */
        SUCCESS(0, "成功"),
        /**
         * 删除失败
         */
        FAIL(2000, "删除失败"),
        /**
         * 无效的资源类型
         */
        PARAM_RESOURCE_TYPE_ERROR(2100, "resourceType传参非法"),

        /**
         * 无效的文件路径
         */
        PARAM_FILE_PATH_ERROR(2101, "filePath传参非法");

        private int status;

        private String message;

        Delete(int status, String message) {
            this.status = status;
            this.message = message;
        }

        /**
         * 结果说明
         *
         * @return 结果说明
         */
        @Override
        public String message() {
            return message;
        }

        /**
         * 结果状态
         *
         * @return 错误码
         */
        @Override
        public int status() {
            return status;
        }
    }
}
