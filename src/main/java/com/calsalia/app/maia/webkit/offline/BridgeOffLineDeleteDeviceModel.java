package com.calsalia.app.maia.webkit.offline;

/**
 * The body of the gray-release deleteDevice answer: {code, msg}.
 */
public class BridgeOffLineDeleteDeviceModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
