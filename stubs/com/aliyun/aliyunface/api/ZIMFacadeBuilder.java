// Stand-in for the Aliyun real-person face verification SDK builder com.aliyun.aliyunface.api.ZIMFacadeBuilder.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
