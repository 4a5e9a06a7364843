/*
 * Holds status codes 0 to 4 and the Chinese message sent to the page for each outcome of face
 * liveness detection, read through status() and message().
 */
package com.calsalia.app.maia.webkit.handler;

public enum FaceStatus {

    SUCCESS(0, "识别成功"),
    FAIL(1, "识别失败"),
    OVERTIME(2,"检测超时"),
    CANCEL(3,"取消检测"),
    FAIL_PERMISSION(4, "相机权限获取失败")

    ;
    private String message;
    private int status;


    FaceStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public String message() {
        return message;
    }

    public int status() {
        return status;
    }
}
