package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：统一文件预览能力
 */
public interface IPreviewService extends IProvider {
    /**
     * 预览文件
     * @param url 文件地址
     * @param fileName 文件名称
     */
    void previewFile(String url, String fileName);
}
