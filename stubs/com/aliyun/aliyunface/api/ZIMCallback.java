// Stand-in for the Aliyun real-person face verification SDK callback com.aliyun.aliyunface.api.ZIMCallback.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
