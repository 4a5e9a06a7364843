// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaImage.
package com.tencent.wework.api.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WWMediaImage extends WWMediaFile {
    public byte[] fileData;

    public WWMediaImage() {
    }

    public WWMediaImage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            fileData = out.toByteArray();
        }
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("fileData", fileData);
    }
}
