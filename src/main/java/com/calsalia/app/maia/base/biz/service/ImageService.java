/*
 * Provider contract for image preview and editing pages. initImage supplies an ImageConfig, and
 * the open methods take their page data in a Bundle. The preview-edit page is opened from an
 * Activity under a requestCode, and one preview overload takes a callback mapping a position to
 * its source view. Edit and preview events arrive through callbacks registered separately, one per
 * registration call.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.image.ImageConfig;

import java.io.File;

/**
 * 图片服务: preview, edit (watermark) and preview-edit of picked images
 */
public interface ImageService extends IProvider {

    void initImage(Context context, ImageConfig imageConfig);

    void openImageEditPage(Context context, Bundle bundle);

    void openImagePreviewEditPage(boolean enableSelect, Activity activity, Bundle bundle, int requestCode);

    void openImagePreviewPage(Context context, Bundle bundle);

    void openImagePreviewPage(View sourceView, Bundle bundle, ImagePreviewSharedElementCallback imagePreviewSharedElementCallback);

    void registerImageEditCallback(ImageEditCallback imageEditCallback);

    void registerImagePreviewCallback(ImagePreviewCallback imagePreviewCallback);

    interface ImageEditCallback {
        void onTextModeClick(View view);

        void onClipModeClick(View view);

        void onMosaicModeClick(View view);

        void onDoodleModeClick(View view);

        /**
         * @param saveFile the saved image, null when the page closed without saving
         */
        void onPageClosed(File saveFile);
    }

    interface ImagePreviewCallback {
        void onSelectImage(int index);

        void onOpenPageSuccess();

        void onOpenPageFail(int code, String msg);
    }

    /**
     * Lets the preview look up the on-screen view for a given position, so a shared-element
     * transition can start from it.
     */
    interface ImagePreviewSharedElementCallback {
        View findSourceView(int position);
    }
}
