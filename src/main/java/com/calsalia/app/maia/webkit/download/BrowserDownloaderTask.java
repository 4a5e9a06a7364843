/*
 * Downloads one URL into an app-specific folder on external storage and reports the outcome to a
 * listener on the UI thread. onPreExecute shows a cancelable spinner. doInBackground takes a URL
 * and a file name and rejects names that resolve outside the download folder. It passes the URL to
 * the routed HttpService with a listener that only logs, then fetches the same URL itself over
 * HttpURLConnection with the session cookie and streams the body to disk through saveToFile. It
 * returns the file name on success or null otherwise, and onPostExecute closes the dialog and
 * calls success or failure.
 */
package com.calsalia.app.maia.webkit.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.disposables.Disposable;

@NBSInstrumented
public class BrowserDownloaderTask extends AsyncTask<String, Void, String> {

    /**
     * Sent verbatim as the Cookie header value, so it must already be in cookie syntax.
     */
    private final String sessionID;
    private final String downloadDir;

    private final BrowserDownloadListener downloadListener;

    private Activity context;
    private ProgressDialog mDialog;

    public BrowserDownloaderTask(Activity context, String sessionID, BrowserDownloadListener listener) {
        this.context = context;
        this.sessionID = sessionID;
        this.downloadListener = listener;
        // For a package named com.x the result is <external storage>/com.x/web/download/, ending
        // in a separator.
        this.downloadDir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator
                + "web" + File.separator + "download" + File.separator;
    }

    public interface BrowserDownloadListener {

        void success(File file);

        void failure(String message);
    }

    /**
     * Returns without writing when external storage is not mounted; on an IO error the partial
     * file is deleted.
     */
    private void saveToFile(String fileName, InputStream is) {
        // When storage is not mounted nothing is written; doInBackground has already deleted any
        // old file, so its exists check then yields null.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // 创建文件
        File file = new File(downloadDir, fileName);
        // createNewFile needs the folder to exist, which doInBackground ensures with
        // createOrExistsDir before calling here.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 创建数据缓冲区
            int len = 0;
            // Copies in 2 KB chunks; read returns -1 only at end of stream.
            byte[] bt = new byte[1024 * 2];

            // 写入到文件中
            while ((len = is.read(bt)) != -1) {
                fos.write(bt, 0, len);
            }

            // 将缓冲区中的数据全部写出到文件中
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Removing the partial file makes doInBackground's exists check report failure.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. "a.pdf" becomes base/a.pdf and passes. "../x"
     * resolves beside the folder and fails. Appending the separator stops "../download2/x"
     * matching the prefix ".../download", and an empty name resolves to base itself and fails.
     */
    private boolean isInDownloadDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String base = new File(downloadDir).getCanonicalPath();
            String target = new File(downloadDir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            LogUtils.e(e);
            return false;
        }
    }

    private void closeProgressDialog() {
        // dismiss also fires the dismiss listener, which clears mDialog as well.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog =null;
        }
    }

    private void showProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(context.getResources().getString(R.string.maia_webkit_downloading));
            mDialog.setIndeterminate(false);
            // Backing out dismisses the spinner only; the task keeps running, since no cancel
            // listener is set.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // Clearing the field on every dismiss lets the next showProgressDialog build a fresh
            // dialog.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog has to be
        // closed here too.
        closeProgressDialog();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    public String doInBackground(String... params) {
        // Expects exactly params[0] = URL and params[1] = file name; fewer than two params throws.
        String urlPath = params[0];
        String fileName = params[1];
        // A null return leads onPostExecute to report failure.
        if (!isInDownloadDir(fileName)) {
            return null;
        }

        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        // Only the callbacks here log; none of them affects the returned name, which depends
        // solely on the connection below.
        httpService.download(urlPath, new File(fileName), new HttpResponseListener<File>() {
            @Override
            public void onStart(Disposable d) {
                LogUtils.i("onStart");
            }

            @Override
            public void onProgress(ProgressEvent progress) {
                LogUtils.i("onProgress|" + JSON.toJSONString(progress));
            }

            @Override
            public void onFailed(Exception error) {
                LogUtils.i("onFailed");
            }

            @Override
            public void onSucceed(File file) {
                LogUtils.i("onSucceed|" + file.exists());
            }

            @Override
            public void onCancel(String reason) {
                LogUtils.i("onCancel");
            }

            @Override
            public void onComplete() {
                LogUtils.i("onComplete");
            }
        }, HttpOpt.create());

        // Starts as the requested name and is set to null on every failure path below.
        String name = fileName;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            // Both the connect and the read time out after 30 seconds.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
            conn.setRequestProperty("Cookie", sessionID);
            is = conn.getInputStream();
            //文件路径
            FileUtils.createOrExistsDir(downloadDir);
            // The old file is deleted first, so the exists check below succeeds only if this run
            // wrote it.
            File file = new File(downloadDir, fileName);
            //删除文件
            if (file.exists()) {
                file.delete();
            }
            //请求成功时写入，否则视为失败
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                //写入文件
                saveToFile(fileName, is);
                // saveToFile swallows its errors, so file existence is the only success signal; an
                // empty body still counts as success.
                if (!file.exists()) {
                    name = null;
                }
            } else {
                name = null;
            }
        } catch (Exception e) {
            // getInputStream throws for statuses 400 and above, so most error responses end up
            // here rather than in the else branch.
            LogUtils.e(e);
            name = null;
        } finally {
            // The stream and the connection are released separately, so a failure closing one does
            // not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }
        return name;
    }

    @Override
    public void onPostExecute(String fileName) {
        super.onPostExecute(fileName);
        closeProgressDialog();
        if (fileName == null) {
            if (downloadListener != null) {
                // Every failure (rejected name, bad status, unmounted storage, exception) gets the
                // same fixed network-timeout message.
                downloadListener.failure("网络连接超时，请检查您的网络环境");
            }
        } else {
            // Rebuilds the full path from downloadDir and the returned name.
            File file = new File(downloadDir, fileName);
            if (downloadListener != null) {
                downloadListener.success(file);
            }
        }
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
