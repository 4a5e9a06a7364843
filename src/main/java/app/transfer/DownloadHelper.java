/*
 * Downloads a file from an http URL into the app's Downloads location, and remembers which file
 * names finished so that later lookups can return the saved file without downloading again. On
 * Android 10 and later the target is a MediaStore Downloads entry supplied by DownloadUriFactory.
 * Earlier versions write to a path under the app's external files directory. DownloadCallback
 * forwards failure and progress to the caller's callback, turns the returned path or Uri into a
 * FileDownloadResult, and records the file name in shared preferences. getDownloadResult requires
 * both that the file is still present and that its name was recorded. A file that exists but whose
 * download never reported success is therefore not returned.
 */
package app.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.calsalia.wii.base.file.FileDownloadResult;
import com.calsalia.wii.core.CoreApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.FileUtil;
import app.common.util.SpUtils;

public class DownloadHelper {

    /**
     * Entry point that DownloadCallback calls after a successful download; it delegates straight
     * to recordSuccess.
     */
    public static void markSucceeded(String cacheName){
        recordSuccess(cacheName);
    }

    public static void download(String url, ApiCallback<FileDownloadResult> callback) {
        // A URL that does not start with "http", including null, is ignored without calling the
        // callback, so the caller gets neither success nor failure.
        if (!isHttpUrl(url)) {
            return;
        }
        Context context = CoreApplication.getInstance();
        // If no name can be derived from the URL, the current time in milliseconds becomes the
        // file name. getDownloadResult returns null when it cannot derive a name, so such a
        // download can never be looked up again.
        String fileName = FileUtil.getFileName(url);
        if (fileName == null) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        // On API 29+ the factory supplies the MediaStore Uri to write to and records the content
        // type. The same factory is handed to the callback so that the result can carry that type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadUriFactory factory = new DownloadUriFactory(context, fileName);
            HttpHelper.getObject(url, factory, new DownloadCallback<>(callback, fileName, factory));
        } else {
            // Older versions stream to a plain file path, and the callback then receives that path
            // as a String.
            String fullPath = buildDownloadPath(context, fileName);
            HttpHelper.getString(url, fullPath, new DownloadCallback<>(callback, fileName));
        }
    }

    /** 获取文件最终下载成功后的结果，未下载成功时返回null */
    public static FileDownloadResult getDownloadResult(String url) {
        Context context = CoreApplication.getInstance();
        // The name must be derived the same way download() derives it, otherwise a lookup for the
        // same URL misses the saved file.
        String fileName = FileUtil.getFileName(url);
        if (fileName == null) {
            return null;
        }
        FileDownloadResult result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadUriFactory factory = new DownloadUriFactory(context, fileName);
            // query() only finds an existing MediaStore row; it never creates one, so a file that
            // was never downloaded yields null here.
            Uri uri = factory.query();
            if (uri == null) {
                return null;
            }
            try {
                // 文件不存在时抛出FileNotFoundException
                context.getContentResolver().openFileDescriptor(uri, "r").close();
                // A matching row with a readable file is not enough: the name must also have been
                // recorded by a successful download.
                if (isDownloaded(fileName)) {
                    result = new FileDownloadResult();
                    result.setContentType(factory.getContentType());
                    result.setFileName(fileName);
                    result.setUri(uri);
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged, and the method falls through to
                // return null.
                e.printStackTrace();
            }
        } else {
            String path = buildDownloadPath(context, fileName);
            // The pre-Q branch likewise requires both the file on disk and the recorded success.
            if (new File(path).exists()&&isDownloaded(fileName)) {
                result = new FileDownloadResult();
                result.setFileName(fileName);
                result.setPath(path);
            }
        }
        return result;
    }

    /**
     * Builds <external files dir>/Download/<fileName>, or returns null when either argument is
     * null. Both download and lookup use this method, so they resolve to the same path.
     */
    public static String buildDownloadPath(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        String dir = context.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + fileName;
        return dir;
    }

    /**
     * Adapter handed to HttpHelper. It forwards failure and progress to the caller's callback, and
     * converts the raw result (a path String or a Uri) into a FileDownloadResult before passing it
     * on.
     */
    public static class DownloadCallback<T> extends ApiCallback<T> {

        public final ApiCallback<FileDownloadResult> delegate;
        public String fileName;
        public DownloadUriFactory uriFactory;

        public DownloadCallback(ApiCallback<FileDownloadResult> callback) {
            // Both flags start false, then the delegate's encryption flag and key are copied so
            // that its settings apply to this request.
            super(false, false);
            if (callback != null) {
                this.encrypted = callback.encrypted;
                this.aesKey = callback.aesKey;
            }
            this.delegate = callback;
        }

        public DownloadCallback(ApiCallback<FileDownloadResult> callback, String fileName) {
            this(callback);
            this.fileName = fileName;
        }

        public DownloadCallback(ApiCallback<FileDownloadResult> callback, String fileName, DownloadUriFactory factory) {
            this(callback);
            this.fileName = fileName;
            this.uriFactory = factory;
        }

        @Override
        public void onFailure(ErrorInfo errorInf) {
            super.onFailure(errorInf);
            if (delegate != null) {
                delegate.onFailure(errorInf);
            }
        }

        @Override
        public void onProgress(int progress, long currentSize, long totalSize) {
            super.onProgress(progress, currentSize, totalSize);
            if (delegate != null) {
                delegate.onProgress(progress, currentSize, totalSize);
            }
        }

        @Override
        public void onSuccess(T data) {
            // The delegate is notified before the name is recorded. A delegate that calls
            // getDownloadResult synchronously inside onSuccess therefore still gets null.
            if (delegate != null) {
                delegate.onSuccess(buildResult(data));
            }

            if (fileName != null) {
                DownloadHelper.markSucceeded(fileName);
            }
        }

        /**
         * The content type is set only when a factory exists, i.e. on the API 29+ path. String
         * data becomes the path and Uri data becomes the Uri; any other type, or null, leaves both
         * unset.
         */
        public final FileDownloadResult buildResult(T data) {
            FileDownloadResult result = new FileDownloadResult();
            result.setFileName(fileName);
            if (uriFactory != null) {
                result.setContentType(uriFactory.getContentType());
            }
            if (data != null) {
                if (data instanceof String) {
                    result.setPath((String) data);
                } else if (data instanceof Uri) {
                    result.setUri((Uri) data);
                }
            }
            return result;
        }
    }
    //----------------------支持已缓存查询---------------

    //记录下载成功文件名的键
    private static final String SP_NAME = "download_success_files";

    /**
     * Appends a comma and the name to the stored list. For example, "" plus "a.pdf" gives
     * ",a.pdf", and adding "b.zip" then gives ",a.pdf,b.zip". A name is appended again on every
     * success.
     */
    public static void recordSuccess(String cacheName) {
        if (cacheName == null) {
            return;
        }
        String execluded = SpUtils.getString(SP_NAME, "");
        String key = execluded + "," + cacheName;
        SpUtils.putString(SP_NAME, key);
    }

    /**
     * True when the name is one of the comma-separated recorded entries.
     */
    public static boolean isDownloaded(String cacheName) {
        if (cacheName == null) {
            return false;
        }
        String data = SpUtils.getString(SP_NAME, "");
        // The added trailing comma lets the last entry match too: ",a.pdf,b.zip," contains
        // ",b.zip,". A partial name such as "b" does not match "b.zip".
        return data != null && (data + ",").contains("," + cacheName + ",");
    }

    public static boolean isHttpUrl(String fileUrl) {
        // This is a prefix check only, so both http and https URLs pass, as does any string that
        // begins with "http".
        return fileUrl != null && fileUrl.startsWith("http");
    }
}
