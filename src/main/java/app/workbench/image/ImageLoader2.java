/*
 * Supplies Glide-backed image and GIF loading to a zoomable preview library through
 * IZoomMediaLoader, plus a base64 path that skips the network. A caller stores base64 data with
 * setPendingBase64 before the preview asks for a path starting with the base64 prefix.
 * displayImage then routes to loadBase64Image, which takes the slot once, decodes it with
 * decodeBase64Bitmap and sets the bitmap. When a GIF load fails, the path goes to
 * FilePreviewActivity through startPreview and the current activity is closed.
 */
package app.workbench.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calsalia.wii.workbench.activity.FilePreviewActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.previewlibrary.wight.SmoothImageView;

import app.common.util.LogUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Image loading hooks behind IZoomMediaLoader. Base64 previews never go through the network loader; they are
 * read from a static hand-off slot.
 */
@NBSInstrumented
public class ImageLoader2 implements IZoomMediaLoader {

    @Override
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void onStop(Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void displayGifImage(Fragment fragment, String path, ImageView view, MySimpleTarget callback) {
        // Caches the fetched source data on disk and shows the result without a transition. The
        // view target sets the drawable itself, so callback only reports the outcome.
        Glide.with(fragment)
                .asGif()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .into(new CustomViewTarget<ImageView, GifDrawable>(view) {

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the same path is opened as a file preview and the hosting
                        // activity is finished, so the viewer does not stay open on an empty page.
                        callback.onLoadFailed(errorDrawable);
                        startPreview(ImageLoader2.this, fragment.getActivity(), path);
                        fragment.getActivity().finish();
                        LogUtils2.debug("===> path", path);
                    }

                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        callback.onResourceReady();
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onResourceCleared(Drawable placeholder) {

                    }
                });
    }

    @Override
    public void displayImage(Fragment fragment, String path, ImageView view, MySimpleTarget callback) {
        // Only the prefix is checked. The rest of the path carries no image data, which comes from
        // the static slot instead.
        if (path.startsWith("app://preview.example/image/base64")){
            loadBase64Image(fragment, path, view, callback);
            return;
        }
        Glide.with(fragment)
                .asBitmap()
                .load(path)
                .fitCenter()
                .into(new CustomViewTarget<ImageView, Bitmap>(view) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onResourceReady();
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * Static, so it is shared by every instance and must be filled before the base64 path is
     * displayed. It holds one image at a time, and a second set before a take replaces the first.
     */
    public static String pendingBase64;

    public static void setPendingBase64(String base64) {
        pendingBase64 = base64;
    }

    /**
     * Reads and clears in one step, so each stored string is shown once; displaying the same
     * base64 path again finds null.
     */
    public static String takePendingBase64() {
        String tmp = pendingBase64;
        pendingBase64 = null;
        return tmp;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap rawBitmap = null;
        try {
            // Expects a header, a comma, then the payload, and decodes the text between the first
            // comma and any second one. Input without a comma throws here, and the method returns
            // null.
            String base64Data = base64.split(",")[1];
            byte[] decodeData = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
            // outHeight, so the full image is not allocated yet.
            rawBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decodeData, 0, decodeData.length, option);
            int width = option.outWidth;
            int height = option.outHeight;
            //另外的一个解决OOM的方法，是当高度超过宽度2倍以上的时候，使用inSampleSize
            if(height > width * 2 && width > 1500){
                // For example, a 1600 by 4000 image passes both tests and is decoded at 800 by
                // 2000, a quarter of the pixels. A 1000 by 4000 image stays at full size.
                option.inSampleSize = 2;
            }

            option.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            rawBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decodeData, 0, decodeData.length, option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the payload is missing, is not decodable base64, or is not an image.
        return rawBitmap;
    }

    public void loadBase64Image(Fragment fragment, String path, ImageView view, MySimpleTarget callback) {
        String base64 = takePendingBase64();
        // An empty slot finishes the host activity, if one is still attached, without calling
        // callback.
        if (base64 == null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        Bitmap bitmap = decodeBase64Bitmap(base64);
        if (bitmap == null) {
            callback.onLoadFailed(null);
            return;
        }
        // For images more than twice as tall as wide, the zoom ceiling is doubled from its current
        // value, for example 3 becomes 6.
        if (bitmap.getHeight() > (bitmap.getWidth() * 2) && view instanceof SmoothImageView) {
            SmoothImageView smooth = (SmoothImageView) view;
            float scale = 2f * smooth.getMaximumScale();
            smooth.setMaximumScale(scale);
        }
        callback.onResourceReady();
        view.setImageBitmap(bitmap);
    }
    public final void startFilePreview(Activity activity, String path) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("key_path", path);
        activity.startActivity(intent);
    }

    /**
     * Static bridge used by the GIF failure handler to call startFilePreview on the given loader.
     */
    public static void startPreview(ImageLoader2 im, Activity activity, String path){
        im.startFilePreview(activity, path);
    }

}
