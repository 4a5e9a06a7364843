/*
 * Builds the File a recording will be saved to, named audio_ plus a yyyyMMdd_HHmmss timestamp plus
 * .wav. It goes either in the caller's directory or in a default audios folder under the app root
 * path and package name. Missing directories, including parents, are created first.
 */
package com.calsalia.app.maia.ifly.util;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.core.util.FileUtils;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AudioFileUtils {
    public static File getTargetSaveFile(String targetSaveDirectory) {
        // A null or empty directory falls back to the default location.
        if (TextUtils.isEmpty(targetSaveDirectory)) {
            return getTargetSaveFile();
        } else {
            File directory = new File(targetSaveDirectory);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            return new File(directory,
                    getTargetSaveFileName());
        }
    }

    private static String getTargetSaveFileName() {
        // The timestamp has one-second resolution, and Locale.CHINA fixes how the digits are
        // formatted.
        Format format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return "audio_" + format.format(System.currentTimeMillis()) + ".wav";
    }

    public static File getTargetSaveFile() {
        // Default path is rootPath/packageName/audios.
        File file = new File(FileUtils.getRootPath(GlobalConfig.getApplication())
                + File.separator
                + AppUtils.getPackageName(GlobalConfig.getApplication())
                + File.separator
                + "audios");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, getTargetSaveFileName());
    }
}
