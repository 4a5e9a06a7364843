/*
 * Pairs an int result code with a string sub-code and a message. Each public constructor turns its
 * sub-code into a string, and the two-argument one uses "0".
 */
package com.calsalia.app.maia.facepro.bean;

public class FaceProCodeModel {

    public int code;
    public String subCode;
    public String message;

    private FaceProCodeModel() {
    }

    public FaceProCodeModel(int code, String message) {
        this.code = code;
        this.subCode = "0";
        this.message = message;
    }

    public FaceProCodeModel(int code, int subCode, String message) {
        this.code = code;
        // An int sub-code such as 10 is stored as the string "10".
        this.subCode = String.valueOf(subCode);
        this.message = message;
    }

    public FaceProCodeModel(int code, String subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

}
