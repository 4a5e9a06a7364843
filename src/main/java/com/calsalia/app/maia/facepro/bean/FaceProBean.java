/*
 * Holds a service reply with an int code and a message, plus nested init data carrying the verify
 * type, sub-code, certify id, request id and trace.
 */
package com.calsalia.app.maia.facepro.bean;

public class FaceProBean {
    public FaceInitData data;
    public int code;
    public String message;

    public class FaceInitData {
        public int verifyType;
        public int subCode;
        public String certifyId;
        public String requestId;
        public String trace;
    }
}
