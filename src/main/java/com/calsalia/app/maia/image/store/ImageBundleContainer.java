/*
 * Holds one image-edit callback and one image-preview callback in a process-wide singleton, so one
 * component can register a callback and another can fetch it later. Registering replaces any
 * earlier callback of that kind, and each clear method sets its slot to null, so the matching
 * getter returns null until the next register.
 */
package com.calsalia.app.maia.image.store;

import com.calsalia.app.maia.base.biz.service.ImageService;

/**
 * 图片回调结果保持容器
 */
public class ImageBundleContainer {

    private ImageBundleContainer() {
    }

    public static ImageBundleContainer getInstance() {
        // The JVM initialises Holder only on first access, so the single container is created on
        // the first getInstance call and then reused.
        return Holder.CONTAINER;
    }

    public void clearImageEditCallback() {
        mImageEditCallback = null;
    }

    public void clearImagePreviewCallback() {
        mImagePreviewCallback = null;
    }

    public ImageService.ImageEditCallback getImageEditCallback() {
        return mImageEditCallback;
    }

    public ImageService.ImagePreviewCallback getImagePreviewCallback() {
        return mImagePreviewCallback;
    }

    public void registerImageEditCallback(ImageService.ImageEditCallback callback) {
        mImageEditCallback = callback;
    }

    public void registerImagePreviewCallback(ImageService.ImagePreviewCallback callback) {
        mImagePreviewCallback = callback;
    }

    public static class Holder {
        private static final ImageBundleContainer CONTAINER = new ImageBundleContainer();

        private Holder() {
        }
    }

    private ImageService.ImageEditCallback mImageEditCallback;
    private ImageService.ImagePreviewCallback mImagePreviewCallback;
}
