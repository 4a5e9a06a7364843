/*
 * Drives one barcode scan from the main thread. The constructor starts a background thread that
 * owns a DecodeHandler, starts the camera preview and asks for a first frame to be sent to that
 * handler with R.id.decode. Replies come back here as decode_succeeded, which carries a Result, or
 * decode_failed. A failure asks for another frame while running is true. A success clears running
 * and hands the Result to the activity. quitSynchronously stops the preview, tells the decode
 * thread to quit and drops replies still queued.
 */
package com.calsalia.app.maia.scancode.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.calsalia.app.maia.scancode.R;
import com.calsalia.app.maia.scancode.activity.ZXCaptureActivity;
import com.calsalia.app.maia.scancode.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码页的主线程Handler: starts the preview, feeds frames to the decode thread and passes a
 * decoded code to the page.
 */
public final class CaptureActivityHandler extends Handler {

    private final ZXCaptureActivity activity;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(ZXCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // built the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(activity, QRCodeParser.getHints(decodeFormats, characterSet));
        decodeThread.start();
        running = true;
        CameraManager.get().startPreview();
        // Only the first frame is requested here. Every later request comes from the decode_failed
        // branch of handleMessage.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            // Cleared before the result is delivered, so a decode_failed that arrives later does
            // not request another frame.
            running = false;
            activity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            if (running) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // getHandler blocks until the decode thread has built its handler, so this quit message
        // always has a target.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms. If the thread has not ended by then, shutdown goes on without
            // it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes replies already queued, so handleDecode is not called after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        activity.drawViewfinder();
    }

    /**
     * The thread that owns the DecodeHandler's looper.
     */
    private static final class DecodeThread extends Thread {
        private final ZXCaptureActivity activity;
        private final Hashtable<DecodeHintType, Object> hints;
        /**
         * A count of one, released once run() has set handler.
         */
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(ZXCaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
            this.activity = activity;
            this.hints = hints;
        }

        /**
         * Blocks until run() has published the handler. If the wait is interrupted, the interrupt
         * flag is restored and handler may still be null.
         */
        Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper must be prepared on this thread before its handler is built. loop() then
            // blocks until a quit ends it.
            Looper.prepare();
            handler = new DecodeHandler(activity, hints);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }
}
