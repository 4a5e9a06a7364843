/*
 * Decides whether a path names a video by its extension, first through the platform MIME table,
 * then through a fixed list of common video extensions.
 */
package com.calsalia.app.maia.core.common;

import android.webkit.MimeTypeMap;

/**
 * What kind of media a file path is, by its extension.
 */
public class MediaFileProvider {
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // Spaces are encoded because getFileExtensionFromUrl returns an empty extension for them;
        // the fallback takes the text after the last dot.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20"));
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            ext = dot >= 0 ? path.substring(dot + 1) : "";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime != null) {
            return mime.startsWith("video/");
        }
        return ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mov")
                || ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("webm");
    }
}
