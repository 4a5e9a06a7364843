/*
 * Wraps a Retrofit response body so that reading it reports download progress to an
 * HttpProgressListener. The constructor captures the status code and headers and derives the total
 * length. source() lazily wraps the underlying source in a counting ForwardingSource. For a 206
 * partial response, the count starts at the range's first byte and the total comes from
 * Content-Range, so progress covers the whole file rather than just this chunk.
 */
package com.calsalia.app.maia.network.biz.response;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.StringUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

import okio.Source;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    private static final int CODE_416 = 416;
    private static final int CODE_200 = 200;
    private static final int CODE_206 = 206;

    private ResponseBody responseBody;

    private HttpProgressListener progressListener;

    private BufferedSource bufferedSource;

    private long totalLength = 0;

    private Headers headers;

    private int code;

    public ProgressResponseBody(Response<ResponseBody> response, HttpProgressListener progressListener) {
        this.responseBody = response.body();
        this.code = response.code();
        this.headers = response.headers();
        this.progressListener = progressListener;
        // Must run after code and headers are assigned, since totalLength() reads both.
        this.totalLength = totalLength();
    }

    private long totalLength() {
        long totalLength = 0;
        // For Content-Range "bytes 100-199/1000", the split on "/" gives 1000 as the total. A
        // status other than 200 or 206 leaves the total at 0, and for 200 it is whatever the
        // wrapped body reports, which OkHttp gives as -1 when unknown.
        if (isRangeResponse()) {
            if (headers != null && headers.get("Content-Range") != null) {
                String range = headers.get("Content-Range");
                if (StringUtils.isNotEmpty(range)) {
                    String[] rangeItem = range.split("/");
                    totalLength = Long.parseLong(rangeItem[1]);
                }
            }
        } else if (isNormalResponse()) {
            totalLength = responseBody.contentLength();
        }
        return totalLength;
    }

    @Override
    public long contentLength() {
        return this.totalLength;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    public boolean isNormalResponse() {
        return code == CODE_200;
    }

    public boolean isRangeResponse() {
        return code == CODE_206;
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated calls share one counting source and the byte count
        // is not reset.
        if (bufferedSource == null && responseBody != null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    public long totalBytesRead() {
        long totalBytesRead = 0;
        if (isRangeResponse()) {
            if (headers != null && headers.get("Content-Range") != null) {
                String range = headers.get("Content-Range");
                if (StringUtils.isNotEmpty(range)) {
                    // With "bytes 100-199/1000", the last space is at 5 and the dash at 9, so
                    // substring(6, 9) yields 100 as the bytes already held.
                    int total = range.lastIndexOf(" ");
                    int current = range.indexOf("-");
                    if (total != -1 && current != -1) {
                        totalBytesRead = Long.parseLong(range.substring(total + 1, current));
                    }
                    LogUtils.d(total + "|" + current + "|" + totalBytesRead);
                }
            }
        }

        return totalBytesRead;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            public long totalBytesRead = totalBytesRead();

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    ProgressEvent event = new ProgressEvent();
                    // Continuing the example, after 100 more bytes the count is 200 and progress
                    // is 200 * 100 / 1000 = 20; the byte counts are truncated to int.
                    event.progress = (int) (totalBytesRead * 100F / contentLength());
                    event.has = (int) totalBytesRead;//已下载字节数
                    event.total = (int) ProgressResponseBody.this.contentLength();
                    // When a read reaches the end of the stream, the listener gets one extra event
                    // with done set, carrying the final counts.
                    event.done = bytesRead == -1;
                    //回调进度
                    progressListener.onProgress(event);
                }
                return bytesRead;
            }
        };
    }
}
