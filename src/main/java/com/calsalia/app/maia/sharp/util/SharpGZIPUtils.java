/*
 * Gzip helpers for the upload path, with all text encoded and decoded as UTF-8. One method
 * compresses a request string to bytes. The other two turn response data back into text, either
 * from a stream that may or may not be gzipped or from a byte array that must be gzipped. Failures
 * are printed or logged rather than thrown, and both decoders then return null.
 */
package com.calsalia.app.maia.sharp.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SharpGZIPUtils {

    public static byte[] compressRequestBody(String requestString) {
        byte[] postData = null;
        // Null or empty input returns null instead of an empty gzip stream.
        if (requestString != null && requestString.length() > 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos;
            try {
                gos = new GZIPOutputStream(os);
                gos.write(requestString.getBytes(
                    java.nio.charset.StandardCharsets.UTF_8));
                // Closing finishes the gzip stream and writes its trailer, so it must happen
                // before toByteArray. If anything above throws, the bytes written so far are still
                // returned.
                gos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            postData = os.toByteArray();
            return postData;
        }
        return postData;
    }

    /**
     * <p>
     * 拿到压缩[gzip]响应数据
     * </p>
     */
    public static String uncompressResponseBody(InputStream inputStream) {
        BufferedInputStream bis = null;
        InputStreamReader reader = null;
        String responseStr = null;
        try {
            byte[] magic = new byte[2];
            bis = new BufferedInputStream(inputStream);
            // mark and reset let the two header bytes be peeked at and then read again by
            // whichever reader is chosen below.
            bis.mark(2);
            // 如果gzip头的头两个字节读取不成功，说明是非压缩数据
            int result = bis.read(magic);
            bis.reset();
            // For a gzip stream the header bytes are 0x1F and 0x8B: 0x1F shifted left by 8 is
            // 0x1F00, and OR with 0x8B gives 0x1F8B. Masking magic[1] with 0xFF stops its sign
            // extension from setting the high bits.
            int headMagic = ((int) magic[0] << 8) | (magic[1] & 0xFF);
            // gzip 头两个字节 0x1f 0x8b
            if (result != -1 && headMagic == 0x1F8B) {
                reader = new InputStreamReader(new GZIPInputStream(bis),
                    java.nio.charset.StandardCharsets.UTF_8);
            } else {
                reader = new InputStreamReader(bis,
                    java.nio.charset.StandardCharsets.UTF_8);
            }
            StringBuilder sb = new StringBuilder();
            int len;
            char[] mChars = new char[100];
            // read returns -1 at the end of input, which ends the loop. An empty stream therefore
            // yields "".
            while ((len = reader.read(mChars)) > 0) {
                sb.append(mChars, 0, len);
            }
            responseStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes the caller's inputStream that it wraps.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseStr;
    }

    /**
     * 解压缩
     *
     * @param data 压缩数据
     * @return 解压后的字符串，失败时为 null
     */
    public static String uncompressToString(byte[] data) {
        // Null or empty data returns null without reaching the gzip decoder.
        if (data == null || data.length == 0) {
            return null;
        }
        String decompressed = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // Data without a valid gzip header makes this constructor throw an IOException, which is
        // logged and makes the method return null.
        try (GZIPInputStream ginzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int offset;
            // read returns -1 at the end of the data. Chunks of up to 256 bytes are collected
            // first and decoded once as UTF-8, so multi-byte characters split across chunks stay
            // intact.
            while ((offset = ginzip.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, offset);
            }
            decompressed = outputStream.toString("UTF-8");
        } catch (IOException e) {
            Log.e("SharpGZIPUtils", String.valueOf(e.getLocalizedMessage()));
        }
        return decompressed;
    }
}
