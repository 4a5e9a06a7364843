// Stand-in for RxHttp (rxhttp.wrapper.utils), which no registry here serves: a request body that reports how much
// of it has been written.
package rxhttp.wrapper.utils;

import java.io.IOException;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.entity.Progress;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final Consumer<Progress> callback;

    public ProgressRequestBody(RequestBody body, Consumer<Progress> callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;
            int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                Progress progress = new Progress(written, total);
                if (progress.getProgress() != lastProgress) {
                    lastProgress = progress.getProgress();
                    try {
                        callback.accept(progress);
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            }
        });
        body.writeTo(counting);
        counting.flush();
    }
}
