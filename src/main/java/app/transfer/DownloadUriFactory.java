/*
 * Tells the HTTP library where to write a download. On Android 10+ it reuses or inserts a
 * MediaStore Downloads row named fileName under the Download folder; on older versions it returns
 * a file Uri under the app's external files directory. Both insert and query find rows by relative
 * path and display name. Lookup and insertion both store the MIME type in contentType, which
 * DownloadHelper reads afterwards, so getContentType is meaningful only after insert or query has
 * run.
 */
package app.transfer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.common.util.LogUtils2;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rxhttp.wrapper.callback.UriFactory;

public class DownloadUriFactory extends UriFactory {

    /**
     * The same folder serves as the MediaStore RELATIVE_PATH and as the subfolder of the external
     * files directory.
     */
    public final String downloadDir = Environment.DIRECTORY_DOWNLOADS;
    public final String fileName;
    /**
     * Filled by insert from the response, or by findExistingUri from the stored row. It stays null
     * until then, or when neither source has a type.
     */
    public String contentType;

    public DownloadUriFactory(Context context, String fileName) {
        super(context);
        this.fileName = fileName;
    }

    @Override
    public Uri insert(Response response) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = getContext();
            Uri uri = findExistingUri(context, getDownloadsUri(), fileName, downloadDir);
            if (uri != null) {
                LogUtils2.debug("Android10DownloadFactor", "uri 1 : " + uri);
                return uri;
            }

            // 1、设置ContentValues
            ContentValues values = new ContentValues();
            // DISPLAY_NAME and RELATIVE_PATH are the two columns findExistingUri matches against
            // later.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadDir);
            values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
            // 设置文件类型
            String ct = parseContentType(response);
            LogUtils2.debug("Android10DownloadFactor", "contentType : " + ct);
            // Without a response content type, no MIME_TYPE column is set and contentType keeps
            // any earlier value.
            if (ct != null) {
                this.contentType = ct;
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, ct);
            }
            // 2、创建插入的Uri
            Uri newUri = context.getContentResolver().insert(getDownloadsUri(), values);
            // insert returns null when the provider rejects the values; this turns that case into
            // a NullPointerException carrying the given message.
            Objects.requireNonNull(newUri, "Uri insert failed. Try changing filename");
            LogUtils2.debug("Android10DownloadFactor", "newUri 2 : " + newUri);
            return newUri;
        } else {
            // Uses the same path as DownloadHelper.buildDownloadPath, so the file written here is
            // the one getDownloadResult checks.
            File file = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + downloadDir + File.separator + fileName);
            LogUtils2.debug("Android10DownloadFactor", "file 1 : " + file.getAbsolutePath());
            return Uri.fromFile(file);
        }
    }

    @Override
    public Uri query() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = getContext();
            LogUtils2.debug("Android10DownloadFactor", "query 1 : ");
            return findExistingUri(context, getDownloadsUri(), fileName, downloadDir);
        } else {
            File file = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + downloadDir + File.separator + fileName);
            return Uri.fromFile(file);
        }
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the full media type string, e.g. "application/pdf" or "text/html; charset=utf-8". It
     * returns null when the response, its body or its type is missing.
     */
    public final String parseContentType(Response resp) {
        if (resp != null) {
            ResponseBody body = resp.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    return mediaType.toString();
                }
            }
        }
        return null;
    }

    /**
     * Both insert and query use this collection Uri, so overriding it moves lookups and inserts
     * together.
     */
    public Uri getDownloadsUri() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }

    /**
     * 根据文件名和文件目录查找下载好的文件
     *
     * @param uri {@link MediaStore.Downloads#EXTERNAL_CONTENT_URI}
     * @return 当存在返回文件的content Uri，否则为null
     */
    public Uri findExistingUri(Context context, Uri uri, String fileName, String relativePath) {
        // An empty name or folder can match no row.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(relativePath)) {
            return null;
        }
        // MediaStore keeps RELATIVE_PATH with a trailing slash and no leading one, so "/Download"
        // and "Download" both become "Download/" before matching.
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        if (!relativePath.endsWith("/")) {
            relativePath += "/";
        }

        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = {
                relativePath,
                fileName
        };

        Cursor cursor = context.getContentResolver()
                .query(uri, projection, selection, selectionArgs, null);
        try {
            // When several rows share the name and folder, only the first one returned is used.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String contentType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                // A row without a MIME type leaves the previous contentType unchanged.
                if (contentType != null) {
                    this.contentType = contentType;
                }
                return ContentUris.withAppendedId(uri, id);
            }
        }  finally {
            // The cursor is closed on every path, including when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
