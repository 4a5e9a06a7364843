/*
 * Status codes the navigation bridge returns to pages, with one enum per feature. Each constant
 * pairs a numeric status with a message through TypeStatus. Every SUCCESS constant carries 0.
 * Codes are reused across enums: 2001 is a bad orientation in Rotate but no matching app in
 * JumpOut. A status therefore identifies an outcome only together with its enum.
 */
package com.calsalia.app.maia.webkit.handler;

public class NavigationStatus {

    /**
     * Has no SUCCESS constant. NavigationHandler reports REQUEST_MODE_FAIL when the requested mode
     * is outside 0 to 2.
     */
    public enum Mode implements TypeStatus {
        REQUEST_MODE_FAIL(2003, "不支持的WebView访问模式");

        /**
         * Assigned only in the constructor, so each constant keeps the status and message it was
         * declared with.
         */
        private String message;
        private int status;

        Mode(int status, String message) {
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
     * NavigationHandler's ROTATE branch reports SUCCESS after applying the orientation.
     */
    public enum Rotate implements TypeStatus {
        SUCCESS(0, "成功"),
        REQUEST_PARAM_FAIL(2001, "非法的屏幕方向值，仅支持1、2、4、8、16、32、64");

        private String message;
        private int status;

        Rotate(int status, String message) {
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

    public enum HostWhite implements TypeStatus {
        SUCCESS(0, "成功"),
        REQUEST_PARAM_FAIL(9000, "非法的请求"),
        REQUEST_NO_PLUGIN(10000, "不支持此WebPlugin"),
        REQUEST_NO_METHOD(10001, "不支持此方法");

        private String message;
        private int status;

        HostWhite(int status, String message) {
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
     * These cover the JUMP_OUT branch's reported outcomes: an empty url, no app resolving the
     * intent, and success.
     */
    public enum JumpOut implements TypeStatus {
        SUCCESS(0, "成功"),
        PARAM_URL_ERROR(2000, "不合法的URL"),
        START_ACTIVITY_FAIL(2001, "设备上无支持打开该URL的应用");

        private String message;
        private int status;

        JumpOut(int status, String message) {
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
     * NavigationHandler reports PARAM_VISIBILITY_ERROR for any visibility other than "0" or "1".
     */
    public enum StatusBar implements TypeStatus {
        SUCCESS(0, "成功"),
        PARAM_VISIBILITY_ERROR(1001, "visibility传参非法");

        private String message;
        private int status;

        StatusBar(int status, String message) {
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
     * The LOCK branch reports success whenever it acts, since any non-empty back value is
     * accepted.
     */
    public enum BackLock implements TypeStatus {
        SUCCESS(0, "成功");

        private String message;
        private int status;

        BackLock(int status, String message) {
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
}
