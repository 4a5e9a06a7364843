package app.transfer;

import android.net.Uri;
import com.calsalia.wii.core.CoreApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import app.AppTestSupport;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import backend.AppBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class App2DebugTmpTest {
    @Test
    public void t() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        File file = new File(CoreApplication.getInstance().getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(1); }
        AtomicReference<Object> r = new AtomicReference<>();
        System.out.println("UPLOADURL " + UploadHelper.getUploadUrl());
        UploadHelper.uploadFile(Uri.fromFile(file), new ApiCallback<Object>(false, false) {
            public void onSuccess(Object o) { r.set("OK " + o); }
            public void onFailure(ErrorInfo e) { r.set("FAIL " + e.errorCode + " " + e.errorMsg); }
        });
        AppTestSupport.await(() -> r.get() != null);
        System.out.println("RESULT " + r.get());
        AtomicReference<Object> r2 = new AtomicReference<>();
        String url = backend.addFile("manual.pdf", "application/pdf", "pdf".getBytes());
        System.out.println("DLURL " + url);
        DownloadHelper.download(url, new ApiCallback<com.calsalia.wii.base.file.FileDownloadResult>(false, false) {
            public void onSuccess(com.calsalia.wii.base.file.FileDownloadResult o) { r2.set("OK " + o.getPath() + " " + o.getUri() + " " + o.getFileName()); }
            public void onFailure(ErrorInfo e) { r2.set("FAIL " + e.errorCode + " " + e.errorMsg); }
        });
        AppTestSupport.await(() -> r2.get() != null);
        System.out.println("RESULT2 " + r2.get());
    }
}
