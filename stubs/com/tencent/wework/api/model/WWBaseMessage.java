// Stand-in for the WeCom (WeWork) open SDK message base class com.tencent.wework.api.model.WWBaseMessage.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public void toIntent(Intent intent) {
        intent.putExtra("type", getClass().getSimpleName());
        intent.putExtra("appPkg", appPkg);
        intent.putExtra("appName", appName);
        intent.putExtra("appId", appId);
        intent.putExtra("agentId", agentId);
    }
}
