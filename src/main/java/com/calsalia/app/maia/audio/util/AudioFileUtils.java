/*
 * Builds the File a new audio recording is saved to, creating its parent directory first; the name
 * comes from the current time and ends in .wav.
 */
package com.calsalia.app.maia.audio.util;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.core.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AudioFileUtils {

    /**
     * A null or empty rootPath falls back to the default audios directory; otherwise that
     * directory is created if absent and the timestamped name is placed inside it.
     */
    public static File getTargetSaveFile(String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            return getTargetSaveFile();
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, getTargetSaveFileName());
    }

    public static File getTargetSaveFile() {
        File file = new File(
                FileUtils.getRootPath(GlobalConfig.getApplication())
                        + File.separator
                        + AppUtils.getPackageName(GlobalConfig.getApplication())
                        + File.separator + "audios");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, getTargetSaveFileName());
    }

    /**
     * Names have one-second resolution, so two calls in the same second give the same name.
     */
    private static String getTargetSaveFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return "audio_" + dateFormat.format(System.currentTimeMillis()) + ".wav";
    }
}
