// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaMessage.
package com.tencent.wework.api.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WWMediaMessage extends WWBaseMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("thumbData", thumbData);
    }
}
