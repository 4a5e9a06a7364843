/*
 * Opens the image component's pages through ARouter and keeps the callbacks that report failures.
 * Every open call first checks the static mServiceInit flag. Only initImage sets it, so an open
 * call made before initImage returns without doing anything. The two preview openers read the path
 * list and start index from the bundle. If either is invalid, they report through the preview
 * callback held in ImageBundleContainer and then clear that callback. The shared-element opener
 * tags each launch with a timestamp and sends the tag to the preview page. On return, its exit
 * callback looks the tag up in IMGLocationManager to decide which view the transition should land
 * on.
 */
package com.calsalia.app.maia.image.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.common.image.ImageConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.image.common.ImageConfigManager;
import com.calsalia.app.maia.image.preview.entity.IMGLocationEvent;
import com.calsalia.app.maia.image.preview.manager.IMGLocationManager;
import com.calsalia.app.maia.image.store.ImageBundleContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.image.feature.dialog.base.DialogSupport;

/**
 * 图片Service
 */
@Route(path = "/maia_image/service/image")
public class ImageServiceImpl implements ImageService {

    // 服务是否初始化
    public static boolean mServiceInit;

    /**
     * 预留方法 ARouter接口,用于设置自动初始化(注入)
     */
    @Override
    public void init(Context context) {

    }


    /**
     * 初始化入口函数(初始化ServicesImpl实例)
     */
    @Override
    public void initImage(Context context, ImageConfig imageConfig) {
        // 初始化服务
        mServiceInit = true;
        // 初始化配置文件
        ImageConfigManager.getInstance().init(imageConfig);
        // 初始化Dialog构建器
        DialogSupport.dialogBuilder(context);
    }

    /**
     * 修改水印(编辑页)
     */
    @Override
    public void openImageEditPage(Context context, Bundle bundle) {
        // 图片组件的服务是否可以使用
        if (!mServiceInit) {
            // Without initialisation the request is dropped quietly: no page opens and no callback
            // fires.
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/maia_image/page/editMark");
        postcard.with(bundle).navigation(context);
    }

    /**
     * 打开预览+编辑
     */
    @Override
    public void openImagePreviewEditPage(boolean enableSelect, Activity activity, Bundle bundle, int requestCode) {
        // 图片组件的服务是否可以使用
        if (!mServiceInit) {
            return;
        }
        // enableSelect chooses between the select_preview_edit and preview_edit routes;
        // requestCode lets the activity receive the page's result.
        Postcard postcard = ARouter.getInstance()
                .build(enableSelect ? "/maia_image/page/select_preview_edit" : "/maia_image/page/preview_edit");
        postcard.with(bundle).navigation(activity, requestCode);
    }

    /**
     * 注册编辑回调
     */
    @Override
    public void registerImageEditCallback(ImageEditCallback imageEditCallback) {
        // The callback is kept in the shared ImageBundleContainer singleton rather than in this
        // service.
        ImageBundleContainer.getInstance().registerImageEditCallback(imageEditCallback);
    }

    /**
     * 注册预览
     */
    @Override
    public void registerImagePreviewCallback(ImagePreviewCallback imagePreviewCallback) {
        // This is the callback that the openImagePreviewPage overloads read to report
        // onOpenPageFail, and they clear it after any validation failure.
        ImageBundleContainer.getInstance().registerImagePreviewCallback(imagePreviewCallback);
    }

    /**
     * 打开预览(允许跳转前配置)(没有选择编辑功能的预览)
     */
    @Override
    public void openImagePreviewPage(Context context, Bundle bundle) {
        // 图片组件的服务是否可以使用
        if (!mServiceInit) {
            return;
        }
        if (null == bundle) {
            // Replacing a null bundle lets the check below report a missing path list instead of
            // throwing on bundle access.
            bundle = new Bundle();
        }
        final ImagePreviewCallback imagePreviewCallback = ImageBundleContainer.getInstance().getImagePreviewCallback();
        ArrayList<String> photoPathList = bundle.getStringArrayList("image_preview_path_list");
        if (null == photoPathList || photoPathList.isEmpty()) {
            if (imagePreviewCallback != null) {
                // Failure code 1000 is used when the path list is absent or empty.
                imagePreviewCallback.onOpenPageFail(1000, "This photoPathList parameter cannot be empty");
            }
            ImageBundleContainer.getInstance().clearImagePreviewCallback();
            return;
        }
        // getInt returns 0 when the key is absent, so a missing index starts at the first image.
        // With 3 paths, indexes 0 to 2 pass, while 3 or -1 are rejected.
        int startPageIndex = bundle.getInt("image_preview_start_page_index");
        if (startPageIndex < 0 || startPageIndex >= photoPathList.size()) {
            if (imagePreviewCallback != null) {
                imagePreviewCallback.onOpenPageFail(1000, "This startPageIndex parameter may throw indexoutofboundsexception");
            }
            ImageBundleContainer.getInstance().clearImagePreviewCallback();
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/maia_image/page/preview");
        // makeCustomAnimation with resource ids 0 and 0 sets no enter or exit animation, and the
        // finish-transition flag is passed as false.
        postcard.with(bundle)
                .withBoolean("image_use_finish_transition", false)
                .withOptionsCompat(ActivityOptionsCompat.makeCustomAnimation(context, 0, 0))
                .navigation(context);
    }

    /**
     * 打开预览(允许跳转前配置)(使用了共享元素动画的跳转)
     */
    @Override
    public void openImagePreviewPage(View sourceView, Bundle bundle, ImagePreviewSharedElementCallback imagePreviewSharedElementCallback) {
        // 图片组件的服务是否可以使用
        if (!mServiceInit) {
            return;
        }
        // Scene transitions need API 21, so older devices fall back to the plain preview using the
        // view's context. That method repeats the same validation.
        if (Build.VERSION.SDK_INT < 21) {
            openImagePreviewPage(sourceView.getContext(), bundle);
            return;
        }
        if (null == bundle) {
            bundle = new Bundle();
        }

        // The millisecond timestamp is the key shared with the preview page through
        // image_preview_tag and used for IMGLocationManager lookups.
        final String tag = System.currentTimeMillis() + ""; // 转场标记

        final ImagePreviewCallback imagePreviewCallback = ImageBundleContainer.getInstance().getImagePreviewCallback();
        ArrayList<String> photoPathList = bundle.getStringArrayList("image_preview_path_list");
        if (null == photoPathList || photoPathList.isEmpty()) {
            if (imagePreviewCallback != null) {
                imagePreviewCallback.onOpenPageFail(1000, "This photoPathList parameter cannot be empty");
            }
            ImageBundleContainer.getInstance().clearImagePreviewCallback();
            return;
        }
        int startPageIndex = bundle.getInt("image_preview_start_page_index");
        if (startPageIndex < 0 || startPageIndex >= photoPathList.size()) {
            if (imagePreviewCallback != null) {
                // Here an invalid start index reports code 1001 rather than 1000.
                imagePreviewCallback.onOpenPageFail(1001, "This startPageIndex parameter may throw indexoutofboundsexception");
            }
            ImageBundleContainer.getInstance().clearImagePreviewCallback();
            return;
        }

        // 寻找Activity
        Activity activity = ActivityUtils.findActivity(sourceView);

        // 校验是否可用
        if (null == activity) {
            // Code -1 means no Activity could be found from sourceView.
            if (imagePreviewCallback != null) {
                imagePreviewCallback.onOpenPageFail(-1, "This activity has destroy");
            }
            ImageBundleContainer.getInstance().clearImagePreviewCallback();
            return;
        }

        // 设置共享元素回调,返回时按当前预览位置重新映射共享元素
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {

            // On return, the event stored under this launch's tag decides whether the default
            // shared-element mapping is replaced.
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                IMGLocationEvent imgLocationEvent = IMGLocationManager.getInstance().getLocationEvent(tag);
                if (null == imgLocationEvent || imgLocationEvent.getStartPosition() == imgLocationEvent.getCurrentPosition()) {
                    // Every exit path from this method deletes the tag, so the manager does not
                    // keep entries for finished launches.
                    IMGLocationManager.getInstance().deletedTag(tag);
                    return;
                }
                if (null == imagePreviewSharedElementCallback) {
                    IMGLocationManager.getInstance().deletedTag(tag);
                    return;
                }
                // 获取需要作为共享元素的View
                View sourceView = imagePreviewSharedElementCallback.findSourceView(imgLocationEvent.getCurrentPosition());
                // If no view exists for the current position, the default mapping stays in place.
                if (null == sourceView) {
                    IMGLocationManager.getInstance().deletedTag(tag);
                    return;
                }
                // 清空（系统默认添加的共享元素）
                names.clear();
                // The new mapping uses the same "IMG_PREVIEW" name that
                // makeSceneTransitionAnimation uses below. For example, opened at page 0 and
                // returned from page 2, the return animation targets findSourceView(2) instead of
                // the original view.
                names.add("IMG_PREVIEW");
                sharedElements.clear();
                sharedElements.put("IMG_PREVIEW", sourceView);
                IMGLocationManager.getInstance().deletedTag(tag);
            }
        });

        Postcard postcard = ARouter.getInstance().build("/maia_image/page/preview");
        // The preview page receives the tag it needs for location updates, and the
        // finish-transition flag is set to true so the return transition runs.
        postcard.with(bundle)
                // 跳转页面携带预览TAG
                .withString("image_preview_tag", tag)
                // 仍然将转场动画执行
                .withBoolean("image_use_finish_transition", true)
                // 携带系统的共享元素动画
                .withOptionsCompat(ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sourceView, "IMG_PREVIEW"))
                .navigation(activity);
    }

}
