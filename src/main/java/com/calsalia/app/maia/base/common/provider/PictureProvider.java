/*
 * Collects scaling options through chained setters and runs them as a job on PictureScaleProvider,
 * reporting one outcome to a BitmapLoadCallback. startTask fails through the callback if the
 * activity is gone. Otherwise it scales the source into the target path and checks that the output
 * file exists. If thumbnails are enabled, createThumbnail runs a second scaling pass into a
 * "<name>_thumb.<ext>" file beside the output. Any problem in that step still ends in onSuccess
 * with the main output path, so the thumbnail is optional; findThumbnailPath locates it later.
 */
package com.calsalia.app.maia.base.common.provider;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片处理提供者
 */
public class PictureProvider {

    /**
     * The activity is held weakly so a pending job does not keep it alive; both scaling passes
     * check it before starting.
     */
    private WeakReference<FragmentActivity> mWeakReference;
    private String mSrcPicturePath;
    /**
     * Defaults to the source path in the constructor, so without setTargetSavePath the output path
     * equals the input path.
     */
    private String mTargetSavePath;
    /**
     * Kept within (0, 1] by setTargetQuality: 0 or 1.5 become 1, while 0.8 is kept.
     */
    private float mTargetQuality = 1.0f;
    private int mTargetWidth;
    private int mTargetHeight;
    /**
     * Passed to the scaler unchanged; it is 0 unless setThreshold is called.
     */
    private long mThreshold;
    private BitmapLoadCallback mCallback;
    private boolean isCreateThumbnail;
    /**
     * The 60x60 default is used only when isCreateThumbnail is true and resizeThumbnail was not
     * called.
     */
    private int mThumbnailWidth = 60;
    private int mThumbnailHeight = 60;

    public PictureProvider(FragmentActivity activity, String srcPicturePath) {
        mWeakReference = new WeakReference<FragmentActivity>(activity);
        mSrcPicturePath = srcPicturePath;
        mTargetSavePath = srcPicturePath;
    }

    /**
     * 创建图片处理提供者
     */
    public static PictureProvider get(FragmentActivity activity, String srcPicturePath) {
        return new PictureProvider(activity, srcPicturePath);
    }

    /**
     * 创建图片处理提供者
     */
    public static PictureProvider get(FragmentActivity activity, File file) {
        return new PictureProvider(activity, file.getAbsolutePath());
    }

    /**
     * 设置目标保存图片质量，超出 (0, 1] 时取 1
     */
    public PictureProvider setTargetQuality(float targetQuality) {
        if (targetQuality <= 0 || targetQuality > 1.0f) {
            this.mTargetQuality = 1.0f;
        } else {
            this.mTargetQuality = targetQuality;
        }
        return this;
    }

    /**
     * 设置目标保存路径
     */
    public PictureProvider setTargetSavePath(String targetSavePath) {
        this.mTargetSavePath = targetSavePath;
        return this;
    }

    /**
     * 设置缩放图片像素阈值
     */
    public PictureProvider setThreshold(long threshold) {
        this.mThreshold = threshold;
        return this;
    }

    /**
     * 回调监听
     */
    public PictureProvider setBitmapLoadWatcher(BitmapLoadCallback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * 设置目标bitmap的宽度和高度
     */
    public PictureProvider resize(int width, int height) {
        this.mTargetWidth = width;
        this.mTargetHeight = height;
        return this;
    }

    /**
     * 是否创建缩略图
     */
    public PictureProvider setCreateThumbnail(boolean isCreateThumbnail) {
        this.isCreateThumbnail = isCreateThumbnail;
        return this;
    }

    /**
     * 是否创建缩略图，值为 "1" 时创建
     */
    public PictureProvider setCreateThumbnail(String isCreateThumbnail) {
        // TextUtils.equals tolerates null, so null, "0" or "true" all turn thumbnails off.
        this.isCreateThumbnail = TextUtils.equals(isCreateThumbnail, "1");
        return this;
    }

    /**
     * 设置缩略图尺寸
     */
    public PictureProvider resizeThumbnail(int width, int height) {
        this.mThumbnailWidth = width;
        this.mThumbnailHeight = height;
        return this;
    }

    /**
     * 查找缩略图地址
     */
    public static String findThumbnailPath(String srcPicturePath) {
        // Returns null when the source is missing, its name has no extension, or no thumbnail file
        // exists yet.
        File file = getThumbnailFile(srcPicturePath);
        if (file != null && file.exists() && file.isFile()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 开启图片处理任务
     */
    public void startTask() {
        if (mWeakReference == null) {
            notifyFail(new Exception("Current activity has destroy"));
            return;
        }
        // If the activity has been destroyed, the job reports a failure instead of starting the
        // scaler.
        FragmentActivity activity = mWeakReference.get();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            notifyFail(new Exception("Current activity has destroy"));
            return;
        }
        // Only the main-image settings are passed here; the thumbnail options are applied later in
        // createThumbnail.
        PictureScaleProvider.get(activity, mSrcPicturePath)
                .setTargetSavePath(mTargetSavePath)
                .setTargetQuality(mTargetQuality)
                .setThreshold(mThreshold)
                .resize(mTargetWidth, mTargetHeight)
                .setBitmapLoadWatcher(new PictureScaleProvider.BitmapLoadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        File file = new File(path);
                        // The scaler's reported path is trusted only if a regular file exists
                        // there; otherwise the job fails.
                        if (file.exists() && file.isFile()) {
                            if (isCreateThumbnail) {
                                // 创建缩略图
                                createThumbnail(path);
                            } else {
                                notifySuccess(path);
                            }
                        } else {
                            notifyFail(new Exception("Can not find valid picture"));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        notifyFail(e);
                    }
                })
                .create();
    }

    private void createThumbnail(final String srcPicturePath) {
        // The thumbnail is optional, so each early exit here reports success with the main image
        // path rather than a failure.
        if (mWeakReference == null) {
            notifySuccess(srcPicturePath);
            return;
        }
        FragmentActivity activity = mWeakReference.get();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            notifySuccess(srcPicturePath);
            return;
        }
        File file = getThumbnailFile(srcPicturePath);
        if (file == null) {
            notifySuccess(srcPicturePath);
            return;
        }
        // This pass sets only the save path and the thumbnail size; the main job's quality and
        // threshold are not passed.
        PictureScaleProvider.get(activity, srcPicturePath)
                .setTargetSavePath(file.getAbsolutePath())
                .resize(mThumbnailWidth, mThumbnailHeight)
                .setBitmapLoadWatcher(new PictureScaleProvider.BitmapLoadCallback() {
                    // Both outcomes report srcPicturePath, the main output, so callers never
                    // receive the thumbnail path here.
                    @Override
                    public void onSuccess(String path) {
                        notifySuccess(srcPicturePath);
                    }

                    @Override
                    public void onFail(Exception e) {
                        notifySuccess(srcPicturePath);
                    }
                })
                .create();
    }

    /**
     * 获取缩略图文件
     */
    private static File getThumbnailFile(String sourcePicturePath) {
        // Example: /a/b/photo.v2.jpg splits into photo, v2 and jpg, so the suffix is jpg, picName
        // is photo.v2 and the result is /a/b/photo.v2_thumb.jpg. The names photo or photo. leave
        // one piece after split, so null is returned.
        File source = new File(sourcePicturePath);
        if (source.exists() && source.isFile()) {
            String sourcePictureName = source.getName();
            if (TextUtils.isEmpty(sourcePictureName)) {
                return null;
            }
            String[] namePieces = sourcePictureName.split("\\.");
            if (namePieces.length < 2) {
                return null;
            }
            String suffix = namePieces[namePieces.length - 1];
            String picName = sourcePictureName.substring(0, sourcePictureName.length() - suffix.length() - 1);
            return new File(source.getParent(), picName + "_thumb" + "." + suffix);
        }
        return null;
    }

    /**
     * Without a callback the result is dropped and nothing is thrown.
     */
    private void notifyFail(Exception exception) {
        if (mCallback != null) {
            mCallback.onFail(exception);
        }
    }

    private void notifySuccess(String path) {
        if (mCallback != null) {
            mCallback.onSuccess(path);
        }
    }

    /**
     * 刷新系统相册
     */
    private void refreshGallery(String... paths) {
        // On KitKat and later the paths are passed to MediaScannerConnection with no MIME types
        // and an empty listener. Older versions broadcast ACTION_MEDIA_MOUNTED once per file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(GlobalConfig.getApplication(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            for (String path : paths) {
                GlobalConfig.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path))));
            }
        }
    }

    /**
     * 加载回调
     */
    public static abstract class BitmapLoadCallback {
        /**
         * An opaque caller tag set by the one-argument constructor and returned by getFlag; it
         * stays null with the no-argument constructor.
         */
        private Object flag;

        public BitmapLoadCallback() {
        }

        public BitmapLoadCallback(Object obj) {
            this.flag = obj;
        }

        public Object getFlag() {
            return flag;
        }

        public abstract void onFail(Exception exception);

        public abstract void onSuccess(String path);
    }


}
