// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaLink.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaLink extends WWMediaMessage {
    public String thumbUrl;
    public String webpageUrl;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("webpageUrl", webpageUrl);
    }
}
