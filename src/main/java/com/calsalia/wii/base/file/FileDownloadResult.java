/*
 * Holds the outcome of one file download: the saved path, its Uri, the file name and the content
 * type. The fields are filled through setters and read back through getters, and one helper
 * classifies the file by its content type.
 */
package com.calsalia.wii.base.file;

import android.net.Uri;

import androidx.annotation.Keep;

/**
 * 描述：文件下载结果
 */
@Keep
public class FileDownloadResult {
    /**
     * 文件保存路径
     */
    private String path;
    /**
     * 文件对应的URI
     */
    private Uri uri;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件类型
     */
    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Matches "image" anywhere in the content type, so "image/png" gives true. A null or unset
     * type gives false instead of throwing.
     */
    public boolean isImageFile() {
        return contentType != null && contentType.contains("image");
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "FileDownloadResult{" +
                "path='" + path + '\'' +
                ", uri=" + uri +
                ", fileName='" + fileName + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
