package com.calsalia.app.maia.image.edit.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 图像解码器基类
 *
 */

public abstract class IMGDecoder {
    private Uri uri;

    /**
     * 构造解码器
     *
     * @param uri 待解码的Uri
     */
    public IMGDecoder(Uri uri) {
        this.uri = uri;
    }

    /**
     * 解码位图
     *
     * @return 解码后的位图
     */
    public Bitmap decode() {
        // Passes null options, so every subclass's decode(Options) must accept null and then use
        // its own default settings.
        return decode(null);
    }

    /**
     * 解码位图
     *
     * @param options 位图参数
     * @return 解码后的位图
     */
    public abstract Bitmap decode(BitmapFactory.Options options);

    /**
     * 获取Uri
     *
     * @return 获取对应的Uri
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 设置Uri
     *
     * @param uri 待设置的Uri
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
