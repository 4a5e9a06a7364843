// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.hmsscankit): scan result listener.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
