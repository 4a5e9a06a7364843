/*
 * Groups file helpers around one app-specific root folder: getRootPath picks external or internal
 * app storage, and subfolders are created on demand through mkdirs. Readers and writers move bytes
 * through 8 KB buffers and report I/O failure with false, null or empty text instead of throwing,
 * logging most of it through LogUtils. Plain zips go to ZipUtils through a stream opened here,
 * while password-protected zips are unpacked by zip4j.
 */
package com.calsalia.app.maia.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.calsalia.app.maia.base.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * File and directory helpers shared by the Maia modules.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Progress of an unzip.
     */
    public interface UnZipListener {
        void onStart();

        /**
         * In this class it is only called with 100, just before onSuccess.
         */
        void onProgress(int progress);

        void onSuccess();

        void onFail(Exception ex);
    }

    /**
     * Root for Maia files: the app's external files dir, or the internal files dir without one.
     */
    public static File getRootPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and files then go
        // to internal storage.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The app's internal files dir on the phone's own storage.
     */
    public static File getRootPathOnPhone(Context context) {
        return context.getFilesDir();
    }

    public static boolean isPathOnSdcard(String path) {
        File external = Environment.getExternalStorageDirectory();
        // A plain text prefix test against the external storage root; a null path gives false.
        return path != null && external != null && path.startsWith(external.getAbsolutePath());
    }

    public static String getOpenImgPath(Context context) {
        // Creates <root>/image when missing, so the returned path can be written to at once;
        // getOpenDownPath does the same for download.
        return mkdirs(new File(getRootPath(context), "image")).getAbsolutePath();
    }

    public static String getOpenDownPath(Context context) {
        return mkdirs(new File(getRootPath(context), "download")).getAbsolutePath();
    }

    /** Makes the directory (and its parents) unless it exists; true when it exists afterwards. */
    public static boolean createOrExistsDir(String path) {
        // isDirectory is checked afterwards, so a path already taken by a regular file gives
        // false.
        return mkdirs(new File(path)).isDirectory();
    }

    private static File mkdirs(File dir) {
        // The mkdirs result is not checked here; callers that care test the folder afterwards. The
        // same File is returned for chaining.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDownloadFileName(String name, String suffix) {
        // ("report", "pdf") gives "report.pdf".
        return name + "." + suffix;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && isFileExist(new File(path));
    }

    public static boolean isFileExist(File file) {
        // Uses isFile, so a directory at that path counts as not existing.
        return file != null && file.isFile();
    }

    public static boolean isFolderExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    public static boolean deleteDir(String path) {
        return !TextUtils.isEmpty(path) && deleteDir(new File(path));
    }

    /**
     * Deletes the directory with everything below it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles is null for a non-directory or on an I/O error; then only the delete of the
        // path itself is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Child results are ignored: if anything below cannot be removed, the folder
                    // stays non-empty and the final delete returns false.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    /**
     * The file's size as readable text, e.g. "512B", "1.50KB", "2.25MB"; "" when it is missing.
     */
    public static String getFileSize(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        long size = file.length();
        // Units step by powers of 1024: 512 gives "512B", 1536 gives "1.50KB", 3145728 gives
        // "3.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // The size is read again by path through the three-argument overload, which divides
            // and rounds to two decimals.
            return getFileSize(file.getPath(), 2, "K") + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return getFileSize(file.getPath(), 2, "M") + "MB";
        }
        return getFileSize(file.getPath(), 2, "G") + "GB";
    }

    /**
     * The size in the unit "B", "K", "M" or "G", rounded to the given decimals.
     */
    public static String getFileSize(String path, int scale, String unit) {
        // Starts from the byte count, 0 for a missing file; an unknown unit leaves bytes. The
        // value is rounded HALF_UP and toPlainString avoids exponent form, e.g. 2359296 with "M"
        // gives "2.25".
        double size = getFileSize(path);
        if ("K".equalsIgnoreCase(unit)) {
            size = size / 1024;
        } else if ("M".equalsIgnoreCase(unit)) {
            size = size / 1024 / 1024;
        } else if ("G".equalsIgnoreCase(unit)) {
            size = size / 1024 / 1024 / 1024;
        }
        return new BigDecimal(size).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * {width, height} of the image file.
     */
    public static int[] getImageOptions(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the header without allocating pixels; an image that cannot be
        // decoded leaves width and height at -1.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String file2Base64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // NO_WRAP keeps the result on one line; a read failure gives "" after logging.
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.e("file2Base64", e);
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static String readTextFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Decoded as UTF-8; a failure gives null, unlike the "" of file2Base64.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("readTextFile", e);
            return null;
        }
    }

    public static String readFileFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line, the last included, gets '\n':
                // "a\r\nb" comes back as "a\nb\n". A read error is logged and the text read so far
                // is returned, "" when the asset is missing.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            LogUtils.e("readFileFromAssets", e);
        }
        return sb.toString();
    }

    /**
     * Writes the stream to the file, replacing it; closes the stream.
     */
    public static boolean writeFile(File file, InputStream inputStream) {
        mkdirs(file.getParentFile());
        // Naming the passed stream in the try closes it whether the copy succeeds or fails;
        // FileOutputStream truncates an existing file.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e("writeFile", e);
            return false;
        }
    }

    /**
     * Appends the stream at the file's current end (resuming a download); closes the stream.
     */
    public static boolean writeFileSeek(File file, InputStream inputStream, long contentLength) {
        mkdirs(file.getParentFile());
        try (InputStream in = inputStream; RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Seeking to the current length appends: with 4096 bytes already on disk, writing
            // starts at offset 4096. Mode "rw" creates a missing file, starting at 0.
            raf.seek(raf.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("writeFileSeek", e);
            return false;
        }
    }

    public static boolean copyFileToDirectory(File file, File directory) {
        mkdirs(directory);
        try {
            // Opening the source can throw FileNotFoundException, caught here; once it is open,
            // writeFile closes it. A file of the same name in the directory is replaced.
            return writeFile(new File(directory, file.getName()), new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.e("copyFileToDirectory", e);
            return false;
        }
    }

    public static boolean saveBitmap2File(Bitmap bitmap, String path) {
        File file = new File(path);
        mkdirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100; compress's result is returned, and transparency is lost since
            // JPEG has no alpha.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e("saveBitmap2File", e);
            return false;
        }
    }

    /**
     * Puts a ".nomedia" file in the directory so the gallery skips it.
     */
    public static void createNoMediaFlagFile(String dirPath) {
        File file = new File(mkdirs(new File(dirPath)), ".nomedia");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtils.e("createNoMediaFlagFile", e);
        }
    }

    /**
     * The file path behind a file:// or content:// uri.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Looks up the MediaStore DATA column; the result stays null for other schemes, an
            // empty cursor or a provider without that column.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static boolean unZipFile(String zipPath, String destDir, String charset) {
        return unZipFolder(zipPath, destDir, charset);
    }

    /**
     * Unpacks a password-protected zip (zip4j); an empty password unpacks a plain zip.
     */
    public static boolean unZipFile(String zipPath, String destDir, String charset, String password) {
        // A null or empty password takes the plain ZipUtils route, without a listener.
        if (password == null || password.isEmpty()) {
            return unZipFile(zipPath, destDir, charset);
        }
        try {
            // Any exception from zip4j, a bad charset name included, gives false without logging.
            net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(zipPath, password.toCharArray());
            zipFile.setCharset(java.nio.charset.Charset.forName(charset));
            zipFile.extractAll(destDir);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean unZipFolder(String zipPath, String destDir, String charset) {
        return unZipFolder(zipPath, destDir, charset, null);
    }

    public static boolean unZipFolder(String zipPath, String destDir, String charset, UnZipListener listener) {
        // Callback order is onStart, then either onFail, or onProgress(100) followed by onSuccess.
        if (listener != null) {
            listener.onStart();
        }
        boolean success;
        // The zip stream is closed when the try ends, before the result callbacks run.
        try (InputStream in = new FileInputStream(zipPath)) {
            success = ZipUtils.unZipFolder(in, destDir, charset);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFail(e);
            }
            return false;
        }
        if (listener != null) {
            if (success) {
                listener.onProgress(100);
                listener.onSuccess();
            } else {
                // When ZipUtils returns false, a new IOException naming the zip path is reported.
                listener.onFail(new IOException("unzip failed: " + zipPath));
            }
        }
        return success;
    }
}
