/*
 * Maps each BridgeCacheType to a directory kind, resolves that kind's absolute path for the app
 * key, deletes files there and reports one boolean through finish to the optional callback.
 * Whole-folder clears remove the contents but keep the folder itself. clearFile compares canonical
 * paths to confirm the target lies under one of the folders before deleting it.
 */
package com.calsalia.app.maia.webkit.cache;

import android.text.TextUtils;

import com.calsalia.app.maia.webkit.directory.DirectoryType;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;

import java.io.File;

/**
 * Clears an app key's cached files: one kind, all kinds, or one file inside the app key's folders.
 */
public class BridgeCacheHelper {

    public static void clear(String appKey, BridgeCacheType type, CacheClearCallback callback) {
        // Only the folder's contents go. A missing folder makes listFiles return null, which
        // counts as success.
        boolean ok = deleteChildren(new File(directoryOf(type).getAbsolutePath(appKey)));
        finish(ok, callback);
    }

    public static void clear(String appKey, CacheClearCallback callback) {
        boolean ok = true;
        for (BridgeCacheType type : BridgeCacheType.values()) {
            // &= keeps clearing the remaining types after a failure, and the callback still gets a
            // single failure at the end.
            ok &= deleteChildren(new File(directoryOf(type).getAbsolutePath(appKey)));
        }
        finish(ok, callback);
    }

    /**
     * Deletes the file when it lies in one of the app key's cache folders.
     */
    public static void clearFile(String appKey, String filePath, CacheClearCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            finish(false, callback);
            return;
        }
        File file = new File(filePath);
        try {
            // Canonical paths resolve ".." and links, so a path like "photo/../other/x" is judged
            // by where it really points, not by its text.
            String path = file.getCanonicalPath();
            for (BridgeCacheType type : BridgeCacheType.values()) {
                String dir = new File(directoryOf(type).getAbsolutePath(appKey)).getCanonicalPath();
                // The separator suffix stops a sibling folder such as "photo2" from passing as
                // inside "photo". A path naming the folder itself also fails this test.
                if (path.startsWith(dir + File.separator)) {
                    // Only regular files are deleted, so a directory inside a folder reports
                    // failure.
                    finish(file.isFile() && file.delete(), callback);
                    return;
                }
            }
        } catch (java.io.IOException e) {
            // falls through to the failure below
        }
        finish(false, callback);
    }

    private static DirectoryType directoryOf(BridgeCacheType type) {
        switch (type) {
            case PHOTO:
                return DirectoryTypeOfBridge.PHOTO;
            case ZIP:
                return DirectoryTypeOfUpdate.ZIP;
            case AUDIO:
                return DirectoryTypeOfBridge.AUDIO;
            case VIDEO:
                return DirectoryTypeOfBridge.VIDEO;
            case DOWNLOAD:
            // Any type without its own case falls back to the download folder.
            default:
                return DirectoryTypeOfBridge.DOWNLOAD;
        }
    }

    private static boolean deleteChildren(File dir) {
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subfolders are emptied first because File.delete removes a directory only
                    // when it is empty.
                    ok &= deleteChildren(f);
                }
                ok &= f.delete();
            }
        }
        return ok;
    }

    private static void finish(boolean ok, CacheClearCallback callback) {
        // A null callback makes the clear silent, but the deletion has already happened.
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onFail("清除缓存失败");
        }
    }
}
