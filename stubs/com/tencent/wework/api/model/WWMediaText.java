// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaText.
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaText extends WWMediaMessage {
    public String text;

    public WWMediaText() {
    }

    public WWMediaText(String text) {
        this.text = text;
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("text", text);
    }
}
