/*
 * Compresses a picture file on a background thread. It can scale the picture to fit a target box,
 * re-encodes it as JPEG at a chosen quality, writes it to a target path and copies the EXIF
 * attributes across from the source. Callers build it with get(), chain the setters and then call
 * create(), which checks that the activity is alive and the storage permissions are granted before
 * it runs the task. doInBackground returns a Bitmap or File on success or a String message on
 * failure, and onPostExecute turns that into onSuccess with the target path or into onFail.
 */
package com.calsalia.app.maia.base.common.provider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 图片大小压缩
 */
@NBSInstrumented
public class PictureScaleProvider extends AsyncTask<Void, Void, Object> {
    /**
     * Holds the activity weakly, so a pending task does not keep it reachable; create() checks
     * that it is still alive.
     */
    private WeakReference<FragmentActivity> mWeakReference;
    private Application mApplication;
    /**
     * EXIF of the source, read before the source can be deleted or overwritten, and written to the
     * new file at the end of doInBackground; it stays null if reading fails.
     */
    private ExifInterface mExifInterface;
    private BitmapLoadCallback mCallback;

    private String mSrcPicturePath;
    private String mTargetSavePath;
    private int mTargetWidth;
    private int mTargetHeight;
    /**
     * Size limit in MB. The default Long.MAX_VALUE, like 0, turns off the copy-without-compressing
     * path in doInBackground.
     */
    private long mThreshold = Long.MAX_VALUE;
    private float mTargetQuality = 1.0F;
    /**
     * Bytes per MB, used to turn mThreshold into a byte count.
     */
    private final long FILE_1M = 1024 * 1024;

    /**
     * 要求申请的权限
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * The target path starts equal to the source, so without setTargetSavePath the compressed
     * picture replaces the source file.
     */
    public PictureScaleProvider(FragmentActivity activity, String file) {
        this.mWeakReference = new WeakReference<>(activity);
        this.mApplication = activity.getApplication();
        this.mSrcPicturePath = file;
        this.mTargetSavePath = file;
    }

    /**
     * 检测所要的权限是否都申请完成
     *
     * @return true全部通过,false未全部通过
     */
    private boolean checkPermissionAllGranted() {
        // Stops at the first permission that is not granted.
        for (String permission : PERMISSIONS) {
            int granted = ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copy files {@param oldFilePath} to {@param newFilePath} file
     *
     * @param oldFilePath Absolute path of old file.
     * @param newFilePath Absolute path of new file.
     */
    private void copyFile(File oldFilePath, File newFilePath) {
        // Nothing is copied when the source is missing or both paths are the same file, so copying
        // a file onto itself cannot truncate it.
        if (!oldFilePath.exists()
                || TextUtils.equals(oldFilePath.getAbsolutePath(), newFilePath.getAbsolutePath())) {
            return;
        }

        if (newFilePath.exists()) {
            newFilePath.delete();
        }

        // Creates the parent folders of the target; the write below throws if they cannot be made.
        makeDirs(newFilePath.getAbsolutePath());

        try (InputStream inputStream = new FileInputStream(oldFilePath.getAbsolutePath());
             OutputStream outputStream = new FileOutputStream(newFilePath, false)) {
            byte[] buffer = new byte[2048];
            int len1;
            while ((len1 = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len1);
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }

    /**
     * 向正确的电子文件路径获取图片尺寸
     *
     * @param srcPicturePath 电子文件路径
     */
    private int[] decodeBitmapOptions(String srcPicturePath) {
        int[] bounds = new int[]{0, 0};
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header to get the dimensions, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(srcPicturePath, options);
        if (options.outHeight > 0 && options.outWidth > 0) {
            bounds[0] = options.outWidth;
            bounds[1] = options.outHeight;
        } else {
            // If the decoder reports no size, the EXIF width and length tags are tried, with 1
            // used when a tag is absent.
            try {
                ExifInterface exif = new ExifInterface(srcPicturePath);
                bounds[0] = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                bounds[1] = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A non-positive size is normalised to {0, 0}, which makes doInBackground decode at full
        // size.
        if (bounds[0] <= 0 || bounds[1] <= 0) {
            bounds[0] = 0;
            bounds[1] = 0;
            return bounds;
        }

        return bounds;
    }

    /**
     * 获取压缩类
     * @param activity 上下文
     * @param srcPath 文件真实地址 切记 不是uri 否者后续删除源文件出错
     */
    public static PictureScaleProvider get(FragmentActivity activity, String srcPath) {
        return new PictureScaleProvider(activity, srcPath);
    }

    /**
     * 获取压缩类
     * @param activity 上下文
     * @param file 文件
     */
    public static PictureScaleProvider get(FragmentActivity activity, File file) {
        return new PictureScaleProvider(activity, file.getAbsolutePath());
    }

    /**
     * Get parents folder.
     *
     * @param formatFile Need deal with file.
     * @return folder name.
     */
    private static String getFolderName(String formatFile) {
        if (TextUtils.isEmpty(formatFile)) {
            return formatFile;
        }

        // For example, "/a/b/c.jpg" gives "/a/b", and "c.jpg" (no separator) gives "".
        int end = formatFile.lastIndexOf(File.separator);
        return end == -1 ? "" : formatFile.substring(0, end);
    }

    /**
     * New a folder.
     *
     * @param newFilePath Need make folder.
     */
    private static boolean makeDirs(String newFilePath) {
        String folderName = getFolderName(newFilePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        // Returns true if the folder already exists as a directory or is created now.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    /**
     * Save current photo's EXIF to new photo.
     *
     * @param oldExif EXIF information of old photo.
     * @param newExif EXIF interface of new photo.
     */
    private void saveExifInterface(ExifInterface oldExif, ExifInterface newExif) {
        if (oldExif == null || newExif == null) {
            return;
        }

        try {
            // Collects every public ExifInterface field; those whose names start with TAG hold
            // attribute names as static strings.
            Field[] fields = ExifInterface.class.getFields();
            if (fields == null) {
                return;
            }

            String name;
            Object value;
            for (Field filed : fields) {
                name = filed.getName();
                if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                    // The fields are static, so the object argument is ignored and the value is
                    // the tag name.
                    value = filed.get(ExifInterface.class);
                    if (value == null) {
                        continue;
                    }
                    String prop = oldExif.getAttribute(value.toString());
                    if (prop == null) {
                        continue;
                    }
                    newExif.setAttribute(value.toString(), prop);
                }
            }
            // Writes the copied attributes into the new file.
            newExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动压缩文件任务
     */
    private void startTask() {
        try {
            // Runs on the thread pool rather than the default serial executor. An AsyncTask runs
            // only once, so a second create() on the same instance throws, and the catch below
            // reports that through onFail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onFail(e);
            }
        }
    }

    /**
     * 先设置权限再执行压缩任务
     *
     * @param fragmentActivity 上下文
     */
    @SuppressLint("CheckResult")
    private void startTaskAfterRequestPermission(FragmentActivity fragmentActivity, com.tbruyelle.rxpermissions3.RxPermissions rxPermissions) {
        // Asks the user for both permissions. The task starts only if all are granted; otherwise
        // onFail is called.
        rxPermissions.request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Throwable {
                if (granted) {
                    startTask();
                } else {
                    if (mCallback != null) {
                        mCallback.onFail(new Exception("请开启权限"));
                    }
                }
            }
        });
    }

    /**
     * 创建压缩任务
     */
    public void create() {
        // Every early failure is reported through the callback and no task starts.
        if (mWeakReference == null) {
            if (mCallback != null) {
                mCallback.onFail(new Exception("Current activity has destroy"));
            }
            return;
        }

        FragmentActivity fragmentActivity = mWeakReference.get();
        if (ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            if (mCallback != null) {
                mCallback.onFail(new Exception("Current activity has destroy"));
            }
            return;
        }

        // From Android 6.0 on, the permissions are checked at runtime and requested only if some
        // are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0系统，需要重新检测权限
            if (checkPermissionAllGranted()) {
                startTask();
            } else {
                com.tbruyelle.rxpermissions3.RxPermissions requestPermission = new com.tbruyelle.rxpermissions3.RxPermissions(fragmentActivity);
                startTaskAfterRequestPermission(fragmentActivity, requestPermission);
            }
        } else {
            startTask();
        }
    }

    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute(object);
        if (mCallback == null) {
            return;
        }

        // A Bitmap means the picture was re-encoded and a File means it was copied under the
        // threshold; both report the target path.
        if (object instanceof Bitmap || object instanceof File) {
            mCallback.onSuccess(mTargetSavePath);
        }

        // Each failure in doInBackground returns a message string, which becomes the exception
        // message.
        if (object instanceof String) {
            LogUtils.e("压缩图片出现异常：" + object);
            mCallback.onFail(new Exception((String) object));
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // A null or missing source clears both paths, so doInBackground stops at its first check.
        if (TextUtils.isEmpty(mSrcPicturePath)) {
            mSrcPicturePath = "";
            mTargetSavePath = "";
        } else {
            File file = new File(mSrcPicturePath);
            if (!file.exists()) {
                mSrcPicturePath = "";
                mTargetSavePath = "";
            }
        }
    }

    /**
     * 设置压缩后的图片大小
     *
     * @param width  压缩后图片的宽
     * @param height 压缩后图片的高
     */
    public PictureScaleProvider resize(int width, int height) {
        this.mTargetWidth = width;
        this.mTargetHeight = height;
        return this;
    }

    /**
     * 设置图片压缩结果接收器
     *
     * @param callback 接收器
     */
    public PictureScaleProvider setBitmapLoadWatcher(BitmapLoadCallback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * 设置目标质量
     */
    public PictureScaleProvider setTargetQuality(float targetQuality) {
        // Values outside (0, 1] fall back to 1.0; for example, 1.5 gives 1.0 and 0.5 stays 0.5.
        if (targetQuality <= 0.0F || targetQuality > 1.0F) {
            targetQuality = 1.0F;
        }
        this.mTargetQuality = targetQuality;
        return this;
    }

    /**
     * 设置保存目标地址
     *
     * @param filePath 保存图片地址
     */
    public PictureScaleProvider setTargetSavePath(String filePath) {
        this.mTargetSavePath = filePath;
        return this;
    }

    /**
     * 设置阈值
     *
     * @param threshold 阈值，单位：M
     */
    public PictureScaleProvider setThreshold(long threshold) {
        // For example, 2 means files of at most 2 × 1048576 = 2097152 bytes are copied unchanged.
        this.mThreshold = threshold;
        return this;
    }

    @Override
    public Object doInBackground(Void... voids) {
        if (TextUtils.isEmpty(mSrcPicturePath)) {
            return "The srcPicturePath is NULL";
        }

        File srcPicturePath = new File(mSrcPicturePath);
        if (!srcPicturePath.exists()) {
            return "The srcPicturePath is not exists, please open permission";
        }

        if (TextUtils.isEmpty(mTargetSavePath)) {// 没有设置保存地址，就覆盖原图片
            mTargetSavePath = mSrcPicturePath;
        }

        LogUtils.d(mThreshold + "|" + srcPicturePath.length() + "|" + (mThreshold * FILE_1M) + "|" + (srcPicturePath.length() <= mThreshold * FILE_1M));
        // For example, with threshold 2, a 1500000-byte file is copied as is and a 3000000-byte
        // file is compressed.
        if (mThreshold != Long.MAX_VALUE && mThreshold != 0 && srcPicturePath.length() <= mThreshold * FILE_1M) {// 阈值不为无限大，且文件大小在阈值以下，不提供压缩
            // 直接复制原图直接返回
            try {
                copyFile(srcPicturePath, new File(mTargetSavePath));
            } catch (RuntimeException e) {
                e.printStackTrace();
                return "Copy picture fail";
            }
            // Returns the source File, which onPostExecute still reports as a success with the
            // target path.
            return srcPicturePath;
        }

        // 生成目标图片
        Bitmap decodeBitmap;
        try {
            // The EXIF is captured here, before the source may be deleted below.
            mExifInterface = new ExifInterface(mSrcPicturePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            int[] sizes = decodeBitmapOptions(mSrcPicturePath);
            // The larger side of each size is compared. For example, with resize(800, 600) and a
            // 4000×3000 source, 4000 > 800, so Glide fits it inside 800×600; a 640×480 source is
            // decoded at full size.
            int targetWidth = Math.max(mTargetWidth, mTargetHeight);
            int srcWidth = Math.max(sizes[0], sizes[1]);
            LogUtils.d(targetWidth + "|" + srcWidth + "｜" + sizes[0] + "*" + sizes[1]);
            // With no resize call the target is 0, so the picture is always decoded at full size.
            if (targetWidth > 0 && srcWidth > targetWidth) {
                decodeBitmap = (Bitmap) ((RequestBuilder) Glide.with(mApplication).asBitmap().load(srcPicturePath).centerInside()).submit(mTargetWidth, mTargetHeight).get();
            } else {
                decodeBitmap = NBSBitmapFactoryInstrumentation.decodeFile(mSrcPicturePath);
            }
        } catch (Exception e) {
            decodeBitmap = null;
            e.printStackTrace();
        }

        if (decodeBitmap == null) {
            return "Create bitmap fail";
        }

        // create target file
        // The picture is first written to a temporary file. The source and the old target are
        // deleted only after that write succeeded, so a failed write leaves the original in place.
        File targetPicturePath = new File(mTargetSavePath);
        File tempPicturePath = new File(mTargetSavePath + ".tmp");

        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(tempPicturePath);
            // The quality fraction becomes a 0–100 JPEG quality; for example, 0.5 gives 50. A
            // false return from compress leaves saved false.
            if (decodeBitmap.compress(Bitmap.CompressFormat.JPEG, (int) (mTargetQuality * 100), fos)) {
                fos.flush();
                saved = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close may leave the temporary file incomplete, so it counts as a
                    // failed save.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            tempPicturePath.delete();
            return "Save bitmap fail";
        }

        // The source is removed only after the new picture has been written in full.
        if (TextUtils.equals(mSrcPicturePath, mTargetSavePath)) {// 保存地址与图片地址相同，需要删除原图
            srcPicturePath.delete();
        }

        // Clears the old target so the rename can take its place.
        if (targetPicturePath.exists()) {
            targetPicturePath.delete();
        }
        // A failed rename removes the temporary file and reports a failure. By then the source and
        // the old target may already be gone.
        if (!tempPicturePath.renameTo(targetPicturePath)) {
            tempPicturePath.delete();
            return "Save bitmap fail";
        }
        try {
            // EXIF copy failures are only logged; the compression still counts as a success.
            saveExifInterface(mExifInterface, new ExifInterface(mTargetSavePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Bitmap result tells onPostExecute that the picture was re-encoded.
        return decodeBitmap;
    }

    /**
     * Receives the result on the main thread; the optional flag is handed back unchanged through
     * getFlag.
     */
    public static abstract class BitmapLoadCallback {
        private Object flag;

        public BitmapLoadCallback() {
        }

        public BitmapLoadCallback(Object flag) {
            this.flag = flag;
        }

        public Object getFlag() {
            return flag;
        }

        /**
         * Receives the target save path, not the source path.
         */
        public abstract void onSuccess(String imgPath);

        public abstract void onFail(Exception e);

    }
}
