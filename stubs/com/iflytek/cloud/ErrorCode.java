// Stand-in for the iFlytek MSC SDK error codes (com.iflytek.cloud.ErrorCode): the codes the callers read.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_NO_MATCH = 10118;
}
