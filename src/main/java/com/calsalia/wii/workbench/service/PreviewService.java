/*
 * Routed service that forwards a file preview request, its path and display name, to
 * PreviewHelper.openFileOnTop and needs no initialisation.
 */
package com.calsalia.wii.workbench.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IPreviewService;

import app.workbench.image.PreviewHelper;

@Route(path = "/workbench/previewService")
public class PreviewService implements IPreviewService {

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void previewFile(String filePath, String fileName) {
        PreviewHelper.openFileOnTop(filePath, fileName);
    }
}
