package com.calsalia.app.maia.image.preview.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.preview.pager.IMGPreviewItemView;
import com.calsalia.app.maia.image.preview.transformation.IMGPreviewTransformation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

@SuppressLint("CheckResult")
@NBSInstrumented
public class IMGPreviewUtils {

    /**
     * Placeholder cache keyed only by file path, so the watermark and color of the first call for
     * a path stay in effect for later calls with other values until clear empties the map.
     */
    private static HashMap<String, Drawable> thumbDrawable = new HashMap<>();

    /**
     * Draws on the given bitmap itself, so the bitmap must be mutable (a Canvas on an immutable
     * bitmap throws), and returns the same object; a null or empty text returns the bitmap
     * unchanged.
     */
    public static Bitmap bitmapAddWaterMark(Bitmap bitmap, String waterMark, int color, float textSize) {
        if (TextUtils.isEmpty(waterMark)) {
            return bitmap;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // The text size scales with width: a 750-pixel-wide bitmap gives a ratio of 2.0, so a
        // textSize of 12 becomes 24.
        paint.setTextSize(getRatio(bitmap.getWidth()) * textSize);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Rotating the canvas tilts every row by 10 degrees, and the restore after the loop undoes
        // the rotation.
        canvas.rotate(-10.0f);
        float measureText = paint.measureText(waterMark);
        float width = ((float) bitmap.getWidth());
        int height = bitmap.getHeight();
        // Rows run from height/8 downward in steps of height/5 until y passes height plus width,
        // which covers the area the tilt exposes; for a 750x1000 bitmap that gives y = 125, 325,
        // ... 1725, nine rows.
        int y = bitmap.getHeight() / 8;
        int row = 0;
        // Rows of text, each shifted by a multiple of the text width so they are staggered
        while (((float) y) <= ((float) height) + width) {
            // Each row starts one width to the left so that the tilted text still reaches the left
            // edge; row % 3 shifts it by 0, 1 or 2 text widths, and copies are drawn two text
            // widths apart, leaving a gap of one text width.
            float x = -width;
            int nextRow = row + 1;
            float offset = ((float) (row % 3)) * measureText;
            x += offset;
            while (x < width) {
                canvas.drawText(waterMark, x, (float) y, paint);
                x += measureText * 2.0f;
            }
            y += bitmap.getHeight() / 5;
            row = nextRow;
        }
        canvas.restore();
        return bitmap;
    }

    /**
     * Loads http and https paths as URLs and anything else as a local File after
     * getFilePathWithoutScheme; only the transformed resource is written to the disk cache, and no
     * transition animation is applied.
     */
    public static RequestBuilder<Bitmap> buildGlideRequestBuilder(String path) {
        RequestBuilder<Bitmap> builder = Glide.with(GlobalConfig.getApplication())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if ((path.startsWith("https://") || path.startsWith("http://"))) {
            builder.load(path);
        } else {
            builder.load(new File(getFilePathWithoutScheme(path)));
        }
        return builder;
    }

    // Scale factor relative to a 375-wide reference width
    private static float getRatio(int width) {
        return width / 375.0f;
    }

    /**
     * Empties the placeholder cache, so later calls rebuild their drawables with the watermark and
     * color they pass.
     */
    public static void clear() {
        thumbDrawable.clear();
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source, with the source drawn at the origin
     * and the watermark placed left pixels from the left edge with its bottom edge bottom pixels
     * above the image bottom; for example, height 1000, a 100-pixel-high watermark and bottom 20
     * put its top at y = 880. A null source gives null.
     */
    public static Bitmap createBitmapWithWatermark(Bitmap bitmap, Bitmap watermark, float left, float bottom) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int watermarkHeight = watermark.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
        canvas.drawBitmap(watermark, left, (height - watermarkHeight) - bottom, (Paint) null);
        canvas.save();
        canvas.restore();
        return createBitmap;
    }

    private static Drawable getDefaultPlaceholder() {
        // Fallback placeholder used for an empty path, a file that can't be decoded or a missing
        // file.
        return new ColorDrawable(GlobalConfig.getApplication().getResources().getColor(R.color.maia_base_transparent));
    }

    public static String getFilePathWithoutScheme(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String scheme = Uri.parse(path).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return path;
        }
        if (path.startsWith(scheme + ":////")) {
            return path.replace(scheme + ":////", "");
        } else if (path.startsWith(scheme + ":///")) {
            return path.replace(scheme + ":///", "");
        } else if (path.startsWith(scheme + "://")) {
            return path.replace(scheme + "://", "");
        } else if (path.startsWith(scheme + ":/")) {
            return path.replace(scheme + ":/", "");
        } else if (!path.startsWith(scheme + ":")) {
            return path;
        } else {
            return path.replace(scheme + ":", "");
        }
    }

    private static String getImageFileName(long time) {
        // The name has one-second resolution, so two names made within the same second are
        // identical.
        return "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(time)) + ".jpg";
    }

    public static File getImageFileSavePath() {
        // The directory is image/preview under the package name under FileUtils.getRootPath, and
        // it is created on first use; the returned file itself is only named after the current
        // time, not created.
        File file = new File(FileUtils.getRootPath(GlobalConfig.getApplication()) + File.separator + AppUtils.getPackageName(GlobalConfig.getApplication()) + File.separator + "image" + File.separator + "preview");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, getImageFileName(System.currentTimeMillis()));
    }

    private static int getImageOrientation(String path) {
        try {
            // Reads the EXIF Orientation tag; 1, the normal orientation, is also returned when the
            // tag is missing or the file can't be read.
            return new ExifInterface(path).getAttributeInt("Orientation", 1);
        } catch (IOException e) {
            LogUtils.e(e);
            return 1;
        }
    }

    private static int getImageRotateDegree(int orientation) {
        // Maps EXIF orientations 3, 6 and 8 to clockwise rotations of 180, 90 and 270 degrees;
        // every other value, including the mirrored ones, gives 0.
        if (orientation == 3) {
            return 180;
        }
        if (orientation != 6) {
            return orientation != 8 ? 0 : 270;
        }
        return 90;
    }

    /**
     * Builds the placeholder shown while a remote image loads: it decodes the local file at path,
     * turns it upright from its EXIF orientation, stamps the watermark and caches the drawable
     * under path.
     */
    public static Drawable getPlaceholderDrawable(String path, String waterMark, int color) {
        Bitmap bitmap;
        Bitmap rotated;
        if (TextUtils.isEmpty(path)) {
            return getDefaultPlaceholder();
        }
        if (thumbDrawable.containsKey(path)) {
            return thumbDrawable.get(path);
        }
        try {
            // A FileNotFoundException from opening the stream lands in the outer catch and yields
            // the default placeholder.
            FileInputStream fileInputStream = new FileInputStream(path);
            int imageOrientation = getImageOrientation(path);
            Bitmap decoded;
            try {
                // The stream is closed in finally whether decoding succeeds or throws, and a
                // failure to close it is only logged.
                decoded = NBSBitmapFactoryInstrumentation.decodeStream(fileInputStream);
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            if (decoded != null) {
                // decodeStream gives an immutable bitmap, so it is copied into a mutable ARGB_8888
                // one that bitmapAddWaterMark can draw on.
                bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = decoded;
            }
            if (bitmap == null) {
                return getDefaultPlaceholder();
            }
            if (imageOrientation != 1) {
                // Orientation 1 needs no work; other values go through rotateImage, so for example
                // 6 rotates by 90 degrees and a sideways photo shows upright.
                rotated = rotateImage(bitmap, getImageRotateDegree(imageOrientation));
            } else {
                rotated = bitmap;
            }
            Bitmap bitmapAddWaterMark = bitmapAddWaterMark(rotated, waterMark, color, 12.0f);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapAddWaterMark);
            thumbDrawable.put(path, bitmapDrawable);
            return bitmapDrawable;
        } catch (FileNotFoundException e) {
            return getDefaultPlaceholder();
        }
    }

    /**
     * Callers pass isRejectCache in as useCache. false gives the current time in milliseconds, a
     * key that differs on every call, so Glide never reuses an earlier result. true with a
     * watermark gives the text followed by the color, so Demo and 255 give Demo255, and a change
     * of text or color forces a fresh load. true without a watermark gives 0.
     */
    public static String getSignatureKey(boolean useCache, String waterMark, int color) {
        if (!useCache) {
            return String.valueOf(System.currentTimeMillis());
        }
        if (!TextUtils.isEmpty(waterMark)) {
            return waterMark + color;
        }
        return String.valueOf(0);
    }

    public static Bitmap getViewBitmap(View view) {
        // Measures with both specs at size zero and mode UNSPECIFIED so the view takes its natural
        // size, lays it out at the origin and returns the drawing cache the view owns; the drawing
        // cache stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static void refreshGallery(String... paths) {
        // From API 19 the media scanner is asked to scan every path, with MIME types left to the
        // scanner and an empty completion callback; earlier versions get one MEDIA_MOUNTED
        // broadcast per path carrying a file Uri.
        if (Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(GlobalConfig.getApplication(), paths, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return;
        }
        for (String path : paths) {
            GlobalConfig.getApplication().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(new File(path))));
        }
    }

    private static Bitmap rotateImage(Bitmap bitmap, int degree) {
        // Bitmap.createBitmap with the rotation matrix returns a new bitmap whose size follows the
        // rotation, so 90 degrees turns 4000x3000 into 3000x4000; filtering smooths the result.
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap transViewToBitmap(View view, int size) {
        // Forces an exact square of size by size, then draws the laid-out view onto a new
        // transparent bitmap of those dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        Bitmap createBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(0);
        view.layout(0, 0, measuredWidth, measuredHeight);
        view.draw(canvas);
        return createBitmap;
    }

    /**
     * Loads path straight into imageView and, once the load ends either way, stops the loading
     * indicator of imgPreviewItemView; unlike the other overloads it loads the Uri form of path
     * rather than splitting into URL and File.
     */
    public static void buildGlideRequestBuilder(String path, String displayPath, String waterMark, int paintColor, boolean isRejectCache,
                                                final ImageView imageView, final IMGPreviewItemView imgPreviewItemView) {
        if (TextUtils.isEmpty(path)) {
            path = "";
        }
        Uri uri = Uri.parse(path);
        // The size that PhotoMetadataUtils reads from the image, using the top activity, is passed
        // to override as Glide's target size before fitCenter scales the result.
        Point p = PhotoMetadataUtils.getBitmapSize(uri, TopActivityProvider.getInstance().getTopActivity());
        boolean isRealUrl = path.startsWith("https://") || path.startsWith("http://");
        RequestOptions options = new RequestOptions().override(p.x, p.y).priority(Priority.HIGH).fitCenter();
        Drawable placeholderDrawable = null;
        // Only remote loads get a placeholder, built from the local displayPath, so that image
        // shows until the network result arrives.
        if (isRealUrl) {
            placeholderDrawable = getPlaceholderDrawable(getFilePathWithoutScheme(displayPath), waterMark, paintColor);
            options.placeholder(placeholderDrawable);
        }
        // Local files always use a stable signature
        if (!isRealUrl) {
            isRejectCache = true;
        }

        options.transform(new IMGPreviewTransformation(waterMark, paintColor));
        options.signature(new ObjectKey(getSignatureKey(isRejectCache, waterMark, paintColor)));

        // Copied to a final local so the anonymous target can read it.
        final Drawable finalPlaceholderDrawable = placeholderDrawable;
        Glide.with(GlobalConfig.getApplication())
                .load(uri)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(imageView) {
                    @Override
                    public void setResource(Drawable resource) {
                        // super.onResourceReady calls setResource, which is overridden here to set
                        // the drawable on the view directly.
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        if (imgPreviewItemView != null) {
                            imgPreviewItemView.stopAnimation();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the watermarked placeholder, when one was built (that is,
                        // only for remote paths), stays in place of Glide's error drawable.
                        if(finalPlaceholderDrawable !=null){
                            super.onLoadFailed(finalPlaceholderDrawable);
                        }else{
                            super.onLoadFailed(errorDrawable);
                        }
                        if (imgPreviewItemView != null) {
                            imgPreviewItemView.stopAnimation();
                        }
                    }
                });
    }

    /**
     * Follows the same remote or local split and the same signature rules as the overload above,
     * but returns the bitmap request for the caller to finish, with no loading-indicator handling.
     */
    public static RequestBuilder<Bitmap> buildGlideRequestBuilder(String path, String displayPath, String waterMark, int paintColor, boolean isRejectCache) {
        RequestBuilder<Bitmap> builder = Glide.with(GlobalConfig.getApplication())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (TextUtils.isEmpty(path)) {
            path = "";
        }
        boolean isRealUrl = path.startsWith("https://") || path.startsWith("http://");
        if (isRealUrl) {
            Drawable placeholder = getPlaceholderDrawable(getFilePathWithoutScheme(displayPath), waterMark, paintColor);
            builder.placeholder(placeholder);
        }
        // Local files always use a stable signature
        if (!isRealUrl) {
            isRejectCache = true;
        }
        if (isRealUrl) {
            builder.load(path);
        } else {
            builder.load(new File(getFilePathWithoutScheme(path)));
        }
        builder.transform(new IMGPreviewTransformation(waterMark, paintColor));
        builder.signature(new ObjectKey(getSignatureKey(isRejectCache, waterMark, paintColor)));
        return builder;
    }
}
