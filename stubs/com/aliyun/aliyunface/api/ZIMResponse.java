// Stand-in for the Aliyun real-person face verification SDK result com.aliyun.aliyunface.api.ZIMResponse.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
    public String videoFilePath;
}
