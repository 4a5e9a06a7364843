/*
 * Draws the stickers once into an ARGB pixel array of the video's size. Then, on a worker thread,
 * it gives VideoCompress.transcode a per-frame callback that alpha-blends that array into each YUV
 * 4:2:0 frame in place. The setters must run before clipVideo. Progress and the final onFinish are
 * posted to the main looper. When transcoding fails or throws, the input file is copied to the
 * output path and onFinish still follows, so onFinish marks the end of the work, not success.
 */
package com.calsalia.app.maia.videokit.edit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calsalia.app.maia.videokit.compressor.VideoCompress;
import com.calsalia.app.maia.videokit.sticker.VideoStickerTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 视频合成: burns the text stickers into every frame of the input video and writes the output
 * video. Runs on a worker thread; the listener is called on the main thread.
 */
public class VideoClipper {

    private static final int BIT_RATE = 2_000_000;

    public interface OnVideoCutFinishListener {
        void onFinish();

        void onProgress(float percentage);
    }

    private String mInputVideoPath;
    private String mOutputVideoPath;
    /**
     * Read on the main thread inside each posted task rather than captured when clipVideo starts,
     * so a listener set or cleared later still applies.
     */
    private OnVideoCutFinishListener mListener;

    public void setInputVideoPath(String inputVideoPath) {
        mInputVideoPath = inputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        mOutputVideoPath = outputVideoPath;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        mListener = listener;
    }

    /**
     * @param stickers  the stickers, placed over a view that shows the video
     * @param resources gives the screen size, the stickers' space when their parent has no size
     */
    public void clipVideo(List<VideoStickerTextView> stickers, Resources resources) throws IOException {
        // Checked on the calling thread, so a missing input fails at once with an IOException
        // instead of reaching the fallback copy.
        if (!new File(mInputVideoPath).exists()) {
            throw new IOException("input video not found: " + mInputVideoPath);
        }
        int[] size = videoSize(mInputVideoPath);
        final int width = size[0];
        final int height = size[1];
        // Size reading and sticker drawing finish before the thread starts, so the worker touches
        // only this array and never the views; a null overlay makes every blend call return at
        // once.
        final int[] overlay = renderOverlay(stickers, resources, width, height);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                ok = VideoCompress.transcode(mInputVideoPath, mOutputVideoPath, BIT_RATE,
                        (frame, frameSize, w, h) -> blend(frame, frameSize, w, h, overlay, width, height),
                        percent -> main.post(() -> {
                            if (mListener != null) {
                                mListener.onProgress(percent);
                            }
                        }));
            } catch (Exception e) {
                ok = false;
            }
            // ok is false both for a false return and for any exception from transcode; a failed
            // copy is only printed.
            if (!ok) {
                // the unedited video stays the result
                copy(new File(mInputVideoPath), new File(mOutputVideoPath));
            }
            main.post(() -> {
                if (mListener != null) {
                    mListener.onFinish();
                }
            });
        }, "VideoClipper").start();
    }

    /**
     * Any runtime failure of the retriever yields {0, 0}, which renderOverlay treats as no
     * overlay.
     */
    private static int[] videoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new int[] {width, height};
        } catch (RuntimeException e) {
            return new int[] {0, 0};
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The stickers drawn into an ARGB image of the video's size.
     */
    private static int[] renderOverlay(List<VideoStickerTextView> stickers, Resources resources, int width, int height) {
        if (stickers == null || stickers.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (VideoStickerTextView sticker : stickers) {
            View parent = (View) sticker.getParent();
            // Sticker positions are in their parent's pixels; the screen size is used only while
            // the parent is missing or not yet laid out.
            float spaceWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : resources.getDisplayMetrics().widthPixels;
            float spaceHeight = parent != null && parent.getHeight() > 0 ? parent.getHeight() : resources.getDisplayMetrics().heightPixels;
            // Example: a 1920-wide video under a 1080-wide parent gives sx ≈ 1.78, so a sticker at
            // x = 100 lands near x = 178 in the overlay.
            float sx = width / spaceWidth;
            float sy = height / spaceHeight;
            canvas.save();
            canvas.scale(sx, sy);
            // The translate runs after the scale, so it moves in view pixels that the scale then
            // maps to video pixels; save/restore keeps each sticker's transform from reaching the
            // next.
            canvas.translate(sticker.getX(), sticker.getY());
            sticker.draw(canvas);
            canvas.restore();
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return pixels;
    }

    /**
     * Blends the overlay into a YUV 4:2:0 planar frame (Y plane, then U, then V).
     */
    private static void blend(ByteBuffer frame, int frameSize, int w, int h, int[] overlay, int ow, int oh) {
        // Frames whose size differs from the overlay's, or buffers too short for a full Y plane
        // plus two quarter-size chroma planes, pass through unchanged.
        if (overlay == null || w != ow || h != oh || frameSize < w * h * 3 / 2) {
            return;
        }
        // Example for 640x480: Y fills bytes 0..307199, U starts at 307200 and V at 307200 + 76800
        // = 384000, and 460800 bytes are required.
        int uOffset = w * h;
        int vOffset = uOffset + (w / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = overlay[y * w + x];
                int alpha = color >>> 24;
                if (alpha == 0) {
                    continue;
                }
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // Integer BT.601 studio-range conversion; white (255, 255, 255) gives Y = ((56100
                // + 128) >> 8) + 16 = 235 and U = V = 128.
                int yc = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int yi = y * w + x;
                frame.put(yi, (byte) mix(frame.get(yi) & 0xff, yc, alpha));
                // Each 2x2 block shares one U and one V sample, taken from the overlay pixel at
                // its even-x, even-y corner; the other three pixels change only Y.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uc = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int vc = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int ci = (y / 2) * (w / 2) + x / 2;
                    frame.put(uOffset + ci, (byte) mix(frame.get(uOffset + ci) & 0xff, uc, alpha));
                    frame.put(vOffset + ci, (byte) mix(frame.get(vOffset + ci) & 0xff, vc, alpha));
                }
            }
        }
    }

    /**
     * Linear blend weighted by alpha out of 255, truncating: base 100, top 235, alpha 128 gives
     * (12700 + 30080) / 255 = 167.
     */
    private static int mix(int base, int top, int alpha) {
        return (base * (255 - alpha) + top * alpha) / 255;
    }

    private static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
