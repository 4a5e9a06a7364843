/*
 * Asks the Android media scanner to index one file, then reports the scanned path and content Uri
 * to a listener. The constructor opens a MediaScannerConnection, so creating an instance starts
 * the work. The connected callback scans the file, and the completion callback disconnects and
 * notifies.
 */
package com.calsalia.app.maia.videokit.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private File mFile;
    private Context mContext;
    private ScanListener listener;


    public SingleMediaScanner(Context context, File f, ScanListener listener) {
        this.listener = listener;
        mFile = f;
        mContext = context;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // Passing null as the MIME type lets the scanner infer the type from the file extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mMs != null) {
            mMs.disconnect();
            mMs = null;
        }
        // The listener is cleared after its first call, so a repeated completion callback never
        // notifies twice; a null listener is allowed.
        if (listener != null) {
            listener.onScanFinish(path, uri);
            listener = null;
        }
    }

    public interface ScanListener {
        void onScanFinish(String path, Uri uri);
    }
}
