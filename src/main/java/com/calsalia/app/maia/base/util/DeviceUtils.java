/*
 * Reports storage and memory sizes in bytes. Filesystem size is block size times block count from
 * StatFs, and the SD card getters fall back to the data directory when external storage is not
 * mounted or reports zero. Memory figures come from ActivityManager through the application held
 * by GlobalConfig, which must be set before they are called.
 */
package com.calsalia.app.maia.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;

public class DeviceUtils {
    /**
     * 获取指定路径所在文件系统的可用空间大小（字节）
     */
    public static long getFsAvailableSize(String path) {
        // A null or empty path returns 0, which the SD card getters treat as storage being
        // unavailable.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs mStatFs = new StatFs(path);
        long blockSize;
        long availableBlock;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = mStatFs.getBlockSizeLong();
            availableBlock = mStatFs.getAvailableBlocksLong();
        } else {
            blockSize = mStatFs.getBlockSize();
            availableBlock = mStatFs.getAvailableBlocks();
        }
        // Both operands are long, so the product does not overflow int: 4096-byte blocks times
        // 1,000,000 available blocks gives 4,096,000,000 bytes.
        return blockSize * availableBlock;
    }

    /**
     * 获取指定路径所在文件系统的总空间大小（字节）
     */
    public static long getFsTotalSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs mStatFs = new StatFs(path);
        long blockSize;
        long totalCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = mStatFs.getBlockSizeLong();
            totalCount = mStatFs.getBlockCountLong();
        } else {
            blockSize = mStatFs.getBlockSize();
            totalCount = mStatFs.getBlockCount();
        }
        return blockSize * totalCount;
    }

    /**
     * 根据系统环境获取SD卡路径，不可用时返回空字符串
     */
    public static String getSDCardPathByEnvironment() {
        String sdPath = "";
        // Empty when external storage is in any state other than mounted, including a read-only
        // mount.
        if (isSDCardEnableByEnvironment()) {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdPath;
    }

    /**
     * SD卡可用空间大小，获取不到时取数据目录的可用空间
     */
    public static long getSdCardAvailableSize() {
        String storagePath = getSDCardPathByEnvironment();
        long size = getFsAvailableSize(storagePath);
        if (size > 0) {
            return size;
        }
        // Reached when the SD path is empty or its filesystem reports 0 available bytes.
        return getFsAvailableSize(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * SD总大小
     */
    public static long getSdCardTotalSize() {
        String storagePath = getSDCardPathByEnvironment();
        long size = getFsTotalSize(storagePath);
        if (size > 0) {
            return size;
        }
        return getFsTotalSize(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isSDCardEnableByEnvironment() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) GlobalConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // totalMem is the device's total RAM in bytes as reported by the system.
        return outInfo.totalMem;
    }

    public static long getAvailableMemory() {
        ActivityManager am = (ActivityManager) GlobalConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }
}
