/*
 * Opens an existing local file with an ACTION_VIEW intent, using a FileProvider content uri where
 * possible and a MIME type guessed from the extension. It returns false instead of throwing when
 * no app can show the file.
 */
package com.calsalia.app.maia.core.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a local file in an app that can show it.
 */
public class OpenFileProvider {
    private static final OpenFileProvider INSTANCE = new OpenFileProvider();

    public static OpenFileProvider getInstance() {
        return INSTANCE;
    }

    public boolean openFile(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".maia.webkit.fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // NEW_TASK lets a non-activity context start the viewer; the read grant lets the viewer
        // open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && e instanceof FileUriExposedException) {
                return false;
            }
            throw e;
        }
    }
}
