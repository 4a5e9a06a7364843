/*
 * Decodes barcodes and QR codes from images with ZXing. File entry points load a bitmap at a
 * requested size and convert its ARGB pixels into a YUV420 semi-planar array. That array is
 * wrapped as a luminance source and decoded by one shared MultiFormatReader, with hints built from
 * the supported type. The camera path enters directly at decodeWithState. Every decode failure,
 * including no code found, is logged and returned as null rather than thrown, and converting a
 * bitmap to YUV recycles it.
 */
package com.calsalia.app.maia.scancode.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.BitUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

@NBSInstrumented
public class QRCodeParser {

    private static final int REQ_WIDTH = 800;
    private static final int REQ_HEIGHT = 800;

    /**
     * Created lazily by getReader and shared by every decode call.
     */
    private static MultiFormatReader reader;

    /**
     * Binarizes with HybridBinarizer before decoding. Catching Throwable means ZXing's not-found
     * and format exceptions, as well as errors such as running out of memory, all end as a logged
     * null result.
     */
    public static Result decodeWithState(LuminanceSource source, Map<DecodeHintType, ?> hints) {
        Result res = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            res = getReader().decode(bitmap, hints);
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        }
        return res;
    }

    private static String decodeYUVByZxing(byte[] rawData, int width, int height) {
        String decodeRet = "";
        // Returns an empty string when the input is null, a dimension is not positive, or no QR
        // code decodes.
        if (rawData != null && width > 0 && height > 0) {
            try {
                PlanarYUVLuminanceSource plsource = new PlanarYUVLuminanceSource(
                        rawData, width, height, 0, 0, width, height, true);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(plsource));
                QRCodeReader codeReader = new QRCodeReader();
                Result result = codeReader.decode(bitmap);
                if (result != null) {
                    decodeRet = result.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodeRet;
    }

    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Writes Y for every pixel into the first width*height bytes, then interleaves one V and
        // one U byte after them for each pixel on an even row and even column (NV21 order). The
        // weights give white (255,255,255) Y = ((220*255+128)>>8)+16 = 235, and black Y = 16. Each
        // value is clamped to 0..255 before narrowing to a byte.
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int a, R, G, B, Y, U, V;
        int index = 0;
        for (int Hindex = 0; Hindex < height; Hindex++) {
            for (int Windex = 0; Windex < width; Windex++) {
                a = (argb[index] & 0xff000000) >> 24; // a is not used obviously
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (Hindex % 2 == 0 && Windex % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
    }

    public static byte[] getBitmapYUVBytes(Bitmap sourceBmp) {
        byte[] yuv420Bytes = null;
        if (sourceBmp != null) {
            int inputWidth = sourceBmp.getWidth();
            int inputHeight = sourceBmp.getHeight();
            int[] argb = new int[inputWidth * inputHeight];
            sourceBmp.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            // YUV数据大小约为bitmap像素个数的1.5倍，宽高为奇数时按偶数计算U,V部分
            int evenWidth = inputWidth % 2 == 0 ? inputWidth : inputWidth + 1;
            int evenHeight = inputHeight % 2 == 0 ? inputHeight : inputHeight + 1;
            // For a 3x3 bitmap this is 9 Y bytes plus 4*4/2 = 8 chroma bytes. That matches the
            // four sampled positions (rows 0 and 2, columns 0 and 2), each writing a V and a U
            // byte.
            yuv420Bytes = new byte[inputWidth * inputHeight + evenWidth * evenHeight / 2];
            // YUV数据的Y个数为bitmap像素个数,U,V的个数为bitmap像素的1/4,并且U,V紧挨着Y,所以初始化bytes为1.5倍
            encodeYUV420SP(yuv420Bytes, argb, inputWidth, inputHeight);
            // The bitmap is recycled here, so callers must read anything they need from it first.
            sourceBmp.recycle();
        }
        return yuv420Bytes;
    }

    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap detectYuvBmp = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
            // The first decode only fills outWidth and outHeight because inJustDecodeBounds is
            // true. The sample size then brings the height toward about 400 pixels: outHeight 1800
            // gives 4, and anything under 400 gives 0, which is raised to 1. Any exception yields
            // null.
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0)
                sampleSize = 1;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            detectYuvBmp = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
            return detectYuvBmp;
        } catch (Exception throwable) {
            return null;
        }
    }

    /**
     * All combines both format sets, and any other value yields an empty vector, which getHints
     * then widens to both sets. type must not be null, since a switch on a null enum throws.
     */
    public static Vector<BarcodeFormat> getDecodeFormats(SupportType type) {
        Vector<BarcodeFormat> vector = new Vector<>();
        switch (type) {

            case BAR_CODE:
                vector.addAll(DecodeFormatManager.BAR_CODE_FORMATS);
                break;
            case QR_CODE:
                vector.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                break;
            case All:
                vector.addAll(DecodeFormatManager.BAR_CODE_FORMATS);
                vector.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                break;
            default:
                break;
        }
        return vector;
    }

    public static Hashtable<DecodeHintType, Object> getHints(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(4);
        // 未指定格式时同时支持条形码和二维码
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // A fresh vector replaces the argument, so a caller's empty vector is left unmodified.
            decodeFormats = new Vector<>();
            decodeFormats.addAll(DecodeFormatManager.BAR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // The character set falls back to utf-8 when none is given. TRY_HARDER is always set,
        // trading speed for accuracy.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        } else {
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }

    public static Hashtable<DecodeHintType, Object> getHints(Vector<BarcodeFormat> decodeFormats) {
        return getHints(decodeFormats, null);
    }

    private static MultiFormatReader getReader() {
        if (reader == null) {
            reader = new MultiFormatReader();
        }
        return reader;
    }

    public static Result syncDecodeQRCode(String path, SupportType supportType) {
        Bitmap bitmap = BitUtils.decodeSampledBitmapFromFile(path, REQ_WIDTH, REQ_HEIGHT);
        return syncDecodeQRCode(bitmap, supportType);
    }

    public static Result syncDecodeQRCodeCompress(String path, SupportType supportType, int reqWidth, int reqHeight) {
        LogUtils.d("DecodeQRCode height:" + reqHeight);
        Bitmap bitmap = null;
        // Only when both sizes are zero does loading fall back to the height-based sampling of
        // getDecodeAbleBitmap; otherwise BitUtils loads at the requested size.
        if (reqWidth == 0 && reqHeight == 0) {
            bitmap = getDecodeAbleBitmap(path);
        } else {
            bitmap = BitUtils.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
        }

        return syncDecodeQRCode(bitmap, supportType);
    }

    /**
     * A null bitmap throws inside the try and so ends as a null result, just like a failed decode.
     * Width and height are read before getBitmapYUVBytes recycles the bitmap.
     */
    public static Result syncDecodeQRCode(Bitmap bitmap, SupportType type) {
        Result result = null;
        Vector<BarcodeFormat> vector = getDecodeFormats(type);
        Hashtable<DecodeHintType, Object> hints = getHints(vector);
        try {
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            int[] mIntArray = new int[mWidth * mHeight];
            bitmap.getPixels(mIntArray, 0, mWidth, 0, 0, mWidth, mHeight);
            byte[] mYuvArray = getBitmapYUVBytes(bitmap);

            // Only the first width*height Y bytes are read as luminance, and the final true
            // mirrors each row horizontally.
            PlanarYUVLuminanceSource planarYUVLuminanceSource = new PlanarYUVLuminanceSource(mYuvArray, mWidth, mHeight,
                    0, 0, mWidth, mHeight, true);

            result = decodeWithState(planarYUVLuminanceSource, hints);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return result;
    }
}
