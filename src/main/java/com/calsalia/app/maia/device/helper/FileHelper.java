/*
 * Persists a single key string in shared external storage so it can be read back later, choosing
 * the store by API level. Below Android 10 (Q) the key is a hidden dot-file in the public DCIM
 * directory, and from Q on it is an entry in the MediaStore Images collection. readKey and saveKey
 * both return early without storage permission and then dispatch on Build.VERSION.SDK_INT. saveKey
 * calls readKey first and skips the write when the stored value already matches. The DCIM pair
 * share the path from getDeviceFile, and the MediaStore pair find their entry with the same
 * display-name query, so a write and a later read land on the same item.
 */
package com.calsalia.app.maia.device.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class FileHelper {
    /**
     * Base name of the stored item: getDeviceFile prefixes it with a dot, while the MediaStore
     * methods use the same text as a literal rather than through this constant.
     */
    public static final String FILE_NAME = "lfadinfo";

    /** Path of the hidden key file in the DCIM directory, or null if the directory can't be created. */
    @SuppressWarnings("deprecation")
    public static String getDeviceFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // An existing directory counts as success; only a mkdirs that returns false or throws
        // makes the method return null, which both DCIM methods treat as no key or failure.
        boolean isMkSuccess = true;
        try {
            if (!dir.exists()) {
                isMkSuccess = dir.mkdirs();
            }
        } catch (Throwable throwable) {
            Log.e(FileHelper.class.getSimpleName(), "file mkdirs fail: " + throwable.getMessage());
            isMkSuccess = false;
        }
        if (!isMkSuccess) {
            return null;
        } else {
            // For example this yields <DCIM>/.lfadinfo, where the leading dot marks a hidden file.
            return dir + File.separator + "." + FILE_NAME;
        }

    }

    /** Reads the stored key. */
    public static String readKey(Context context) {
        // Without both storage permissions nothing is read and null is returned, the same value as
        // for an absent key.
        if (!PermissionHelper.checkSdcardPermissions(context)) {
            Log.e(FileHelper.class.getSimpleName(),"readKey: 无读取权限");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           return readKeyFromMediaFile(context);
        } else {
           return readKeyFromDCIM(context);
        }
    }

    /**
     * Returns null for no path, no file or any read error; otherwise it returns the file's lines
     * joined with their line breaks dropped, so "ab\ncd" comes back as "abcd" and an empty file as
     * an empty string.
     */
    public static String readKeyFromDCIM(Context context) {
        File file = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            String keyFile = getDeviceFile();
            if (keyFile == null) {
                return null;
            }
            file = new File(keyFile);
            if (!file.exists()) {
                return null;
            }
            fr = new FileReader(file);
            try {
                StringBuilder sb = new StringBuilder();
                br = new BufferedReader(fr);
                String str = null;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                return sb.toString();
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        } finally {
            // This block also runs for the early returns above; the null checks cover exits taken
            // before the readers were opened.
            try {
                if (br != null) br.close();
                if (fr != null) fr.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Looks up Images entries whose display name contains lfadinfo, oldest DATE_ADDED first, and
     * reads only the first line of the first match, ignoring any later matches. It returns null
     * for no resolver, no match, an empty stream or any swallowed exception.
     */
    private static String readKeyFromMediaFile(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            if (resolver == null) {
                return null;
            }
            String selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " like ? ";
            String[] fileArgs = new String[]{"%" + "lfadinfo" + "%"};
            String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " ASC";
            String[] pro =  {
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME
            };
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pro, selection, fileArgs, orderBy);
            Uri fileUri = null;
            if (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                String fileName = cursor.getString(columnIndex);
                long id = cursor.getLong(idIndex);
                Log.i(FileHelper.class.getSimpleName(), "get media file " + fileName + " , id is " + id);
                // Appending the row id to the collection URI gives the item's own content URI; for
                // example, id 42 becomes .../images/media/42.
                fileUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.i(FileHelper.class.getSimpleName(), "get media file ：" + fileUri + " , id is " + id);
            }
            if (fileUri != null) {
                inputStream = resolver.openInputStream(fileUri);
                 if (inputStream != null) {
                     reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
                     // Only one line is returned here, unlike the DCIM reader, which joins every
                     // line.
                     return reader.readLine();
                 }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
            }
        }
        return null;

    }

    /** Writes the key, unless the same key is already stored. */
    public static boolean saveKey(Context context, String key) {
        // Returns false both without storage permission and when the stored key already equals the
        // new one, so false does not always mean a failed write.
        if (!PermissionHelper.checkSdcardPermissions(context)) {
            Log.e(FileHelper.class.getSimpleName(),"saveKey: 无写入权限");
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so saving null when nothing is stored is
        // skipped; a failed read (null) makes any non-null key count as new.
        String oldKey = readKey(context);
        if (TextUtils.equals(oldKey, key)) {
            Log.e(FileHelper.class.getSimpleName(),"saveKey: 相同内容，无需写入");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveKeyToMediaFile(context, key);
        } else {
            return saveKeyToDCIM(context, key);
        }
    }
    /**
     * Writes the key as the whole file content, creating the file when absent; FileWriter
     * truncates existing content and encodes with the default charset. Returns false when there is
     * no path or on any exception, which is logged.
     */
    public static boolean saveKeyToDCIM(Context context, String key) {
        FileWriter fileWriter = null;
        try {
            String keyFile = getDeviceFile();
            if (keyFile == null) {
                return false;
            }
            File file = new File(keyFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(file);
            fileWriter.write(key);
            fileWriter.flush();
            fileWriter.close();
            // On the exception path the close above is not reached, so the finally block closes
            // the writer instead.
            return true;
        } catch (Exception e) {
            Log.e(FileHelper.class.getSimpleName(),"saveKey: " + e.getMessage());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e1) {

                }
            }
        }
        return false;
    }
    /**
     * Reuses the oldest Images entry whose name contains lfadinfo, the same one
     * readKeyFromMediaFile picks, or inserts a new one when none is found, then overwrites its
     * content with the key.
     */
    private static boolean saveKeyToMediaFile(Context context, String key) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            Log.e("filehelper", "resolver==null");
            return false;
        }
        OutputStream outputStream = null;
        BufferedWriter writer = null;
        try {
            String selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " like ? ";
            String[] fileArgs = new String[]{"%" + "lfadinfo" + "%"};
            String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " ASC";
            String[] pro = {
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME
            };
            Cursor cursor = null;
            Uri fileUri = null;
            // A failed query is swallowed and leaves fileUri null, so the method goes on to insert
            // a new entry.
            try {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pro, selection, fileArgs, orderBy);
                if (cursor != null && cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    String fileName = cursor.getString(columnIndex);
                    long id = cursor.getLong(idIndex);
                    Log.i(FileHelper.class.getSimpleName(), "get media file " + fileName + " , id is " + id);
                    fileUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    Log.i(FileHelper.class.getSimpleName(), "get media file ：" + fileUri + " , id is " + id);
                }
            } catch (Exception e) {

            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {

                }
            }
            if (fileUri != null) {
                Log.e(FileHelper.class.getSimpleName(), "update file ");
            } else {
                // The new entry sits in the Images collection with an image/jpeg MIME type,
                // although its content is the key text.
                ContentValues fileDetail = new ContentValues();
                fileDetail.put(MediaStore.Images.Media.DISPLAY_NAME, "lfadinfo");
                fileDetail.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileDetail);
            }
            if (fileUri == null) {
                Log.e(FileHelper.class.getSimpleName(), "fileUri==null");
                return false;
            }
            // Mode "wt" truncates on open, so a shorter key does not leave a tail of old bytes: an
            // old "abcdef" followed by a new "xy" stores "xy".
            outputStream = resolver.openOutputStream(fileUri, "wt");
            if (outputStream == null) {
                Log.e(FileHelper.class.getSimpleName(), "outputStream==null");
                return false;
            }
            // Encoding uses the platform default charset, matching the decoder in
            // readKeyFromMediaFile.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.defaultCharset()));
            writer.write(key);
            writer.flush();
            Log.e(FileHelper.class.getSimpleName(), "save success");
            return true;
        } catch (Exception e) {
            // Exceptions from the insert, open or write end here and return false.
            e.printStackTrace();
            Log.e(FileHelper.class.getSimpleName(),"exception:"+ e.getMessage());
            return false;
        } finally {
            // The writer is closed before the stream it wraps, and a close error does not change
            // the returned value.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {

            }
        }
    }
}
