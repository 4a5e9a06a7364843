/*
 * Carries the url of an uploaded file; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.calsalia.wii.base.file;

import androidx.annotation.Keep;

/**
 * 描述：文件上传结果
 */
@Keep
public class FileUploadBean {
    /**
     * 文件地址
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
