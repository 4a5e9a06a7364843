// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.hmsscankit): torch-visibility listener.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
