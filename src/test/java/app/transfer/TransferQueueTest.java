/*
 * Runs the upload and download queues against the backend started by AppTestSupport. Each test
 * enqueues one task and waits until its state reaches 4 or 5. UploadManager is fetched by key, and
 * DownloadManager is the default instance. The last test checks that task changes notified from a
 * worker thread reach an observer once the main looper runs.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.calsalia.wii.core.CoreApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.api.ApiUrls;
import backend.AppBackend;

/**
 * The transfer queues: UploadManager sends a picked file to the attach service and keeps the
 * returned URL; DownloadManager fetches a file and records where it landed.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueTest {

    private AppBackend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // AppTestSupport.start returns the backend, which the download test uses to host a file.
        backend = AppTestSupport.start(CoreApplication.getInstance());
    }

    private static void awaitState(TransferTask task) throws Exception {
        // Stops waiting once the task reaches state 4 or 5. Both tests then require 4.
        AppTestSupport.await(() -> task.getState() == 4 || task.getState() == 5);
    }

    @Test
    public void uploadQueueSendsFileAndKeepsRemoteUrl() throws Exception {
        File file = new File(CoreApplication.getInstance().getCacheDir(), "report.txt");
        // Writes the 5 bytes "hello", so the upload has real content to send.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        UploadTask task = new UploadTask();
        task.setFileName(file.getAbsolutePath());
        task.setUri(Uri.fromFile(file));

        // In "prod" the helper posts to the fixed upload host; the test points it at the stand-in.
        UploadHelper.uploadUrl = ApiUrls.uploadUrl;
        // The manager is looked up or created by the key "qr-1", so calling again with the same
        // key reuses the queue.
        UploadManager manager = UploadManager.getOrCreate("qr-1");
        manager.enqueueTask(task);
        awaitState(task);

        assertEquals(4, task.getState());
        assertNotNull(task.getUrl());
        assertTrue(task.getUrl(), task.getUrl().contains("/files/"));
        // Exactly one task is held after a single enqueue.
        assertEquals(1, manager.getAllTasks().size());
    }

    @Test
    public void downloadQueueFetchesFileAndRecordsIt() throws Exception {
        // addFile returns the URL the backend serves these bytes at.
        String url = backend.addFile("manual.pdf", "application/pdf", "pdf-bytes".getBytes(StandardCharsets.UTF_8));
        DownloadTask task = new DownloadTask(url);

        DownloadManager.getDefault().enqueueTask(task);
        awaitState(task);

        assertEquals(4, task.getState());
        assertNotNull(task.getUri());
        assertTrue(DownloadHelper.isDownloaded("manual.pdf"));
        // isDownloaded is checked against a name that was never fetched, so the first assert
        // cannot pass for every name.
        assertFalse(DownloadHelper.isDownloaded("al.pdf"));
    }

    @Test
    public void eachTaskChangeReachesObservers() throws Exception {
        DownloadManager manager = DownloadManager.getDefault();
        List<DownloadTask> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the observer stays active for the whole
        // test.
        manager.getObservable().observeForever(seen::add);
        DownloadTask first = new DownloadTask("https://files.example/a.pdf");
        // Both changes are notified back to back from a thread other than main. The assertion
        // checks that the first is not lost to the second.
        Thread worker = new Thread(() -> {
            manager.notifyTaskChanged(first);
            manager.notifyTaskChanged(new DownloadTask("https://files.example/b.pdf"));
        });
        worker.start();
        worker.join();
        // Delivery to the observer happens on the main looper, so it must be idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(seen.contains(first));
    }
}
