/*
 * Decodes a code from an image file off the main thread and hands the result to the capture
 * activity. doInBackground keeps the first non-null result of three loads. onPostExecute delivers
 * it, null included, only while the activity is alive and not finishing. The weak reference lets
 * the activity be collected during a slow decode.
 */
package com.calsalia.app.maia.scancode.zxing.decoding;

import android.os.AsyncTask;

import com.google.zxing.Result;
import com.calsalia.app.maia.base.common.scancode.SupportType;
import com.calsalia.app.maia.scancode.activity.ZXCaptureActivity;

import java.lang.ref.WeakReference;

public class QrCodeAsyncTask extends AsyncTask<String, Integer, Result> {
    private WeakReference<ZXCaptureActivity> mWeakReference;
    private String path;
    private SupportType supportType;

    public QrCodeAsyncTask(ZXCaptureActivity activity, String path, SupportType supportType) {
        this.mWeakReference = new WeakReference<ZXCaptureActivity>(activity);

        this.path = path;
        this.supportType = supportType;
    }

    private void handleResult(Result result) {

        ZXCaptureActivity activity = mWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
            activity.handleDecode(result);
        }

    }

    @Override
    public Result doInBackground(String... strings) {
        // Tries 800 then 500 pixel targets, then the height-based sampling selected by 0, 0. The
        // execute arguments are ignored in favour of the constructor's path.
        Result result = QRCodeParser.syncDecodeQRCodeCompress(path, supportType, 800, 800);
        if (result == null) {
            result = QRCodeParser.syncDecodeQRCodeCompress(path, supportType, 500, 500);
        }

        if (result == null) {
            result = QRCodeParser.syncDecodeQRCodeCompress(path, supportType, 0, 0);
        }
        return result;
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        handleResult(result);
    }
}
