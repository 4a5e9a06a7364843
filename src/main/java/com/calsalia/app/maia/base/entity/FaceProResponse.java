/*
 * The result of an identity or liveness check. It echoes the certify id and check type, and adds a
 * status, an int code, a string subCode and a message. Every field is public and settable.
 */
package com.calsalia.app.maia.base.entity;

/**
 * 实人认证 / 活体识别的结果；code 1000 为成功
 */
public class FaceProResponse {
    public String certifyId;
    public FaceProModel.FaceType type;
    public int status;
    public int code;
    public String subCode;
    public String message;

    /**
     * Arguments follow field order, so status and code, both ints, are easy to swap by mistake.
     */
    public FaceProResponse(String certifyId, FaceProModel.FaceType type, int status, int code, String subCode, String message) {
        this.certifyId = certifyId;
        this.type = type;
        this.status = status;
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }
}
