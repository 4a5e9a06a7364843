/*
 * Keeps the device media index in step with image files. Each instance scans one file through its
 * own MediaScannerConnection, while the static helpers delete image rows from the MediaStore or
 * request scans for many paths at once. For an instance, the constructor connects, the connected
 * callback issues the scan as image/jpeg, and the completion callback disconnects, so the
 * connection serves that one scan. The File and List overloads of refreshGallery drop null entries
 * and funnel into the String overload, which makes the actual request.
 */
package com.calsalia.app.maia.webkit.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：刷新相册，SingleMediaScanner用于刷新单个文件，MediaScannerConnection.scanFile()用于刷新多个文件
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private File mFile;


    public SingleMediaScanner(Context context, File file) {
        mFile = file;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect(); // 连接后回调onMediaScannerConnected方法
    }

    /**
     * 从相册删除某个图片目录
     */
    public static void deleteImageDirectoryFromGallery(File dir) {
        try {
            // The folder is removed from disk first. Media rows whose path starts with the folder
            // path and a separator are then deleted. In LIKE, any "_" or "%" in the path also acts as a wildcard.
            if (FileUtils.isFolderExist(dir.getAbsolutePath())) {
                FileUtils.deleteDir(dir);
            }
            String where = MediaStore.Images.Media.DATA + " like ?";
            GlobalConfig.getApplication().
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                            new String[]{dir.getAbsolutePath() + File.separator + "%"});

        } catch (Exception e) {
            // If any step throws, the files still listed in the folder are passed to
            // refreshGallery instead of having their rows deleted.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                refreshGallery(files);
            }
        }
    }

    /**
     * 从相册删除某个图片
     */
    public static void deleteImageFromGallery(File image) {
        if (image == null) return;
        // The row must hold exactly the string returned by getPath, so the File has to carry the
        // same path form that the index stores.
        String where = MediaStore.Images.Media.DATA + " = ?";//这个代表要删除哪张图片
        GlobalConfig.getApplication().
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                        new String[]{image.getPath()});
    }

    public static void refreshGallery(List<File> files) {
        if (files == null || files.isEmpty()) return;
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file == null) continue;
            paths.add(file.getAbsolutePath());
        }
        // Copies the collected paths into an array for the varargs overload; an input holding only
        // nulls passes an empty array.
        String[] filePaths = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            filePaths[i] = paths.get(i);
        }
        refreshGallery(filePaths);
    }


    @Override
    public void onMediaScannerConnected() {
        if (mFile != null) {
            // 只会执行一次scanFile
            mMs.scanFile(mFile.getAbsolutePath(), "image/jpeg");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mMs.disconnect();
    }

    public static void refreshGallery(File... files) {
        List<File> paths = new ArrayList<>();
        for (File file : files) {
            if (file != null) {
                paths.add(file);
            }

        }
        refreshGallery(paths);
    }

    /**
     * <p>MediaScannerConnection.scanFile()用于刷新多个文件</p>
     */
    public static void refreshGallery(String... filePaths) {
        // From KitKat on, the scanner API takes all paths in one call and its completion callback
        // does nothing; older versions get one media-mounted broadcast per path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(GlobalConfig.getApplication(), filePaths,
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // 无需处理
                        }
                    });
        } else {
            for (String path : filePaths
            ) {
                GlobalConfig.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(path))));
            }

        }
    }
}
