/*
 * Collects static image helpers for compressing and saving photos. getCompressFile brings a file
 * under a limit in kilobytes, first through CompressHelper and then by lowering JPEG quality. It
 * may rename the result when the source name has characters outside printable ASCII.
 * getSmallPicFile produces a downsampled JPEG for upload. The two save methods write a Bitmap or a
 * Base64 image into the public DCIM Camera folder off the calling thread and report the outcome
 * with a toast.
 */
package com.calsalia.app.maia.webkit.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.core.util.CompressHelper;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.common.SingleMediaScanner;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

@NBSInstrumented
public class PicCompressUtils {
    /**
     * Throws so that even reflection cannot create an instance; every member is static.
     */
    private PicCompressUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 计算图片的缩放值
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 3000×4000 image against 480×800 gives heightRatio round(5.0)=5 and widthRatio
        // round(6.25)=6, so the smaller value, 5, is used. An image within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 检测文件名是否是中文、特殊字符
     *
     * @param str 文件名称
     * @return true 存在中文或字符 false 不存在中文或字符
     */
    public static boolean checkNameWithChina(String str) {
        // A null name throws NullPointerException and an empty name throws
        // IllegalArgumentException, before any character is checked.
        Objects.requireNonNull(str, "name == null");
        if (str.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // ASCII 33~126 以外的字符
            if (c <= '\u0020' || c >= '\u007F') {
                // Stops at the first space, control character or non-ASCII character. So "a b.jpg"
                // and any Chinese name return true, while "photo.jpg" returns false.
                return true;
            }
        }
        return false;
    }

    /**
     * 创建文件
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long dateTaken = System.currentTimeMillis();
        // The name is the prefix, then a local time stamp in yyyyMMdd_HHmmss form, then the
        // suffix. Two calls in the same second give the same name, and the file itself is not
        // created.
        String filename = prefix + dateFormat.format(new Date(dateTaken)) + suffix;
        return new File(folder, filename);
    }

    public static File createNewFile(Context context) {
        File folderFile = context.getCacheDir();
        // The target name for renaming a compressed file whose source name failed
        // checkNameWithChina; it lives in the app cache directory.
        return createFile(folderFile, "LONG_MFP_RENAME_", ".jpg");
    }

    /**
     * 文件压缩
     *
     * @param path
     * @param size
     * @return
     */
    public static File getCompressFile(Context context, String path, int size) {
        // size is in kilobytes, so 200 gives a limit of 204800 bytes.
        long SIZE = size * 1024L;
        File file = new File(path);
        //如果文件不存在，则直接返回
        if (!file.exists()) return file;

        // The first pass uses CompressHelper, and its output is kept only if it already fits the
        // limit.
        File newFile = CompressHelper.getDefault(context).compressToFile(context, file);
        if (newFile.length() <= SIZE) {
            LogUtils.e("newFile name=" + newFile.getName());
            LogUtils.e("newFile path=" + newFile.getPath());
            //文件名含中文或特殊字符时重命名
            if (checkNameWithChina(file.getName())) {
                File renameFile = createNewFile(context);
                boolean rename = newFile.renameTo(renameFile);
                if (rename) {
                    return renameFile;
                }
            }
            return newFile;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The fallback re-encodes from the original file at full resolution, not from the
        // CompressHelper output.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath());
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 from 90 until the bytes fit or quality reaches 0. For example, with
        // a 200 KB limit, sizes of 300, 220 and 180 KB at qualities 90, 80 and 70 stop at 70. At 0
        // the result may still exceed the limit and is written anyway.
        while (baos.size() > SIZE && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        File fileDir;
        File newCompressFile = null;
        String compressPath = Environment.getExternalStorageDirectory() + "/LongFor/PickPhoto/compress/";
        try {
            fileDir = new File(compressPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String fileName = String.valueOf(System.currentTimeMillis());

            newCompressFile = new File(compressPath, fileName + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(newCompressFile)) {
                baos.writeTo(fos);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Any failure while creating the folder or writing returns null, which getCompressPath
            // turns into an empty string.
            newCompressFile = null;
        }

        return newCompressFile;
    }

    public static String getCompressPath(Context context, String path, int size) {
        File file = getCompressFile(context, path, size);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 获取缩放后的图片
     *
     * @param srcPath
     * @return
     */
    private static Bitmap getSmallBitmap(String srcPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(srcPath, options); // 此时返回bm为空
        // With a sample size of 5, the decoder keeps about one pixel in five per side, and it may
        // round the value down to a power of two.
        options.inSampleSize = calculateInSampleSize(srcPath, 480, 800);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, and getSmallPicFile then returns null as
        // well.
        return NBSBitmapFactoryInstrumentation.decodeFile(srcPath, options);
    }

    /**
     * 上传的原始图片路径转为匹配的缩略图file
     */
    public static File getSmallPicFile(Context context, String srcPath) {
        String picName = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "_" + System.currentTimeMillis() + ".jpg";
        String path1 = Environment.getExternalStorageDirectory() + "/LongFor/PickPhoto/uploadImg";
        Bitmap bitmap = getSmallBitmap(srcPath);
        FileOutputStream fileOutputStream = null;
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG at quality 60 is held in memory before any file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }

        File returnFile = new File(path1, picName);
        try {
            // Writes only when createNewFile makes a new file. If a file of that name already
            // exists, nothing is written, yet the File is still returned.
            if (returnFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(returnFile);
                fileOutputStream.write(baos.toByteArray());
                fileOutputStream.close();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                baos.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                baos.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        // The File is returned even after a logged write failure, so callers must check its
        // existence or length. The result is null only when decoding failed.
        return returnFile;
    }

    /**
     * 保存图片至系统相册目录
     *
     * @param context
     * @param bmp
     */
    public static void saveBmp2GalleryUnRecycle(final Context context, final Bitmap bmp) {
        // The work runs through ExecutorUtils, so the method returns before the file is written,
        // and the outcome is reported only by the toast.
        ExecutorUtils.execute(() -> {
            //当前时间
            String fileName = "card" + System.currentTimeMillis();


            // Uses the public DCIM/Camera directory. mkdir creates only the last level, and its
            // result is only logged.
            File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera");
            if (!appDir.exists()) {
                boolean b = appDir.mkdir();
                Log.i(PicCompressUtils.class.getSimpleName(), "saveToLocalAlbum: " + b);

            }
            File file = new File(appDir.getAbsolutePath() + File.separator + fileName + ".jpg");
            if (file.exists()) {
                boolean b = file.delete();
                Log.i(PicCompressUtils.class.getSimpleName(), "saveToLocalAlbum: " + b);

            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Encodes as PNG, for which the quality value 90 has no effect. A false return
                // deletes the partial file.
                if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                    fos.flush();
                    fos.close();
                    SingleMediaScanner.refreshGallery(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            } catch (IOException e) {
                Log.e(PicCompressUtils.class.getSimpleName(), "saveToLocal: " + e.getMessage());
                file.delete();
            }
            // Success is judged by whether the file exists after the attempt, since each failure
            // path deletes it. The bitmap is never recycled here, so the caller keeps ownership.
            MainThreadPostUtils.toast(file.exists()?"保存成功":"保存失败");
        });

    }

    /**
     * 通过Base64保存图片
     */
    public static void savePicFromBase64String(final Context context, final String data) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                Bitmap bitmap;
                // Expects a data URL such as data:image/png;base64,<payload>. The piece after the
                // first comma is decoded, and input without a comma throws an index error that is
                // caught below.
                try {
                    String fileName = "img" + System.currentTimeMillis();
                    //通过Base64生成Bitmap
                    byte[] bytes = Base64.decode(data.split(",")[1], Base64.DEFAULT);
                    bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
                    // Undecodable bytes become an IOException, so they share the failure toast
                    // below.
                    if (bitmap == null) {
                        throw new IOException("bitmap decode failed");
                    }
                    //获取目录
                    File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera");
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File file = new File(appDir, fileName + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    //压缩bitmap到输出流中
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    Uri uri = Uri.fromFile(file);
                    //通知相册更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    ToastUtils.show(context, "保存成功，请到相册中查看");
                } catch (Exception e) {
                    Log.e(PicCompressUtils.class.getSimpleName(), "savePicFromBase64String: " + e.getMessage());
                    // Every failure, including bad Base64, a missing comma or a write error, ends
                    // here with the failure toast, and nothing is rethrown.
                    ToastUtils.show(context, "图片保存失败");

                }
                return null;
            }
        };
        // Only doInBackground is overridden, so nothing runs on the main thread after the save.
        asyncTask.execute();
    }

}
