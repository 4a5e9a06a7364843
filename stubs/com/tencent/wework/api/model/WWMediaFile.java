// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaFile.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaFile extends WWMediaMessage {
    public String fileName;
    public String filePath;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("fileName", fileName);
        intent.putExtra("filePath", filePath);
    }
}
