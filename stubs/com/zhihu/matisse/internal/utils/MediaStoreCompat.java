// Stand-in for Matisse (com.zhihu.matisse.internal.utils.MediaStoreCompat): makes a file for a
// camera capture, shares it through the strategy's FileProvider and starts the camera for it.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.ref.WeakReference;

public class MediaStoreCompat {
    private final WeakReference<Activity> context;
    private final WeakReference<Fragment> fragment;
    private CaptureStrategy captureStrategy;
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this(activity, null);
    }

    public MediaStoreCompat(Activity activity, Fragment fragment) {
        this.context = new WeakReference<>(activity);
        this.fragment = fragment == null ? null : new WeakReference<>(fragment);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
    }

    /**
     * Unlike Matisse, which starts the camera only when some app resolves the capture intent and
     * names the file from a date stamp, this stub starts it unchecked and names the file from
     * milliseconds.
     */
    public void dispatchCaptureIntent(Context ctx, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = captureStrategy.isPublic
                ? ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : ctx.getFilesDir();
        File photo = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        currentPhotoPath = photo.getAbsolutePath();
        currentPhotoUri = FileProvider.getUriForFile(ctx, captureStrategy.authority, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (fragment != null && fragment.get() != null) {
            fragment.get().startActivityForResult(intent, requestCode);
        } else if (context.get() != null) {
            context.get().startActivityForResult(intent, requestCode);
        }
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
