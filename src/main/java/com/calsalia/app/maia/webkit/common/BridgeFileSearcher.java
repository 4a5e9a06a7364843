/*
 * Walks a directory tree recursively through one shared instance. getFiles collects every regular
 * file below a directory, and getTargetFilePath finds a file whose absolute path ends with a
 * suffix. Both static entry points write their result into an instance field and then return it,
 * so each call first resets that field and the result reflects only the latest call. A missing or
 * empty path gives an empty list or null.
 */
package com.calsalia.app.maia.webkit.common;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 递归文件搜索工具
 */
public class BridgeFileSearcher {

    /**
     * Reused across calls: getFiles hands out this same list, and the next getFiles call clears
     * and refills it.
     */
    private List<File> mTempFiles = new ArrayList<>();
    private String mTempFilePath;

    public static List<File> getFiles(String dir) {
        return getInstance().getTempFiles(dir);
    }

    private static BridgeFileSearcher getInstance() {
        return Holder.sSearcher;
    }

    public static String getTargetFilePath(String searchDir, String suffix) {
        return getInstance().getTempFilePath(searchDir, suffix);
    }

    private String getTempFilePath(String searchDir, String suffix) {
        searchTargetFile(searchDir, suffix, true);
        return mTempFilePath;
    }

    private List<File> getTempFiles(String dir) {
        if (TextUtils.isEmpty(dir)) return new ArrayList<>();
        scanFile(dir, true);
        return mTempFiles;
    }

    /**
     * 递归获取所有文件
     */
    private void scanFile(String path, boolean init) {
        // Only the top-level call clears the list; recursive calls pass init false so that files
        // from every subdirectory build up in one list.
        if (init) mTempFiles.clear();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f == null || !f.exists()) {
                    continue;
                }
                if (f.isDirectory()) {
                    scanFile(f.getAbsolutePath(), false);
                } else if (f.isFile()) {
                    mTempFiles.add(f);
                }
            }
        }
    }

    /**
     * 递归搜索以指定后缀结尾的文件
     */
    private void searchTargetFile(String dir, String suffix, boolean init) {
        if (init) mTempFilePath = null;
        if (TextUtils.isEmpty(dir)) return;
        File file = new File(dir);
        if (!file.exists()) return;

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            String target = suffix;
            // A trailing slash is dropped, so suffix "index.html/" is matched as "index.html".
            if (target.endsWith("/")) {
                target = target.substring(0, target.length() - 1);
            }

            for (File f : files) {
                if (f == null || !f.exists()) continue;
                if (f.isDirectory()) {
                    searchTargetFile(f.getAbsolutePath(), target, false);
                } else if (f.getAbsolutePath().endsWith(target)) {
                    mTempFilePath = f.getAbsolutePath();
                    // This return ends only the current directory's loop; the enclosing calls keep
                    // scanning, and a later match overwrites the path.
                    return;
                }
            }
        }
    }

    private BridgeFileSearcher() {
    }

    public static class Holder {

        private static BridgeFileSearcher sSearcher = new BridgeFileSearcher();

        private Holder() {
        }
    }
}
