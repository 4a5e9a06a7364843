// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaMiniProgram.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaMiniProgram extends WWMediaMessage {
    public String schema;
    public String username;
    public String path;
    public String webpageUrl;
    public byte[] hdImageData;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("username", username);
        intent.putExtra("path", path);
        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("hdImageData", hdImageData);
    }
}
