/*
 * Wraps a RequestBody so that each chunk written to the network sink is counted and reported to an
 * HttpProgressListener as a ProgressEvent. Content type and length are delegated to the wrapped
 * body. writeTo wraps the given sink in a counting ForwardingSink, and the wrapped body writes
 * through it.
 */
package com.calsalia.app.maia.network.biz.request;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.base.common.http.ProgressEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

  private RequestBody requestBody;
  private HttpProgressListener progressListener;
  private BufferedSink bufferedSink;

  private ProgressRequestBody(RequestBody requestBody, HttpProgressListener progressListener) {
    this.requestBody = requestBody;
    this.progressListener = progressListener;
    }

    /**
     * The only way to construct one. progressListener may be null, in which case bytes are still
     * counted but nothing is reported.
     */
    public static ProgressRequestBody create(RequestBody requestBody, HttpProgressListener progressListener) {
      return new ProgressRequestBody(requestBody, progressListener);
  }

  private Sink sink(Sink sink) {
    return new ForwardingSink(sink) {

      long bytesWritten = 0L;
      // Cached on the first write and used only for the done test; progress and total call
      // contentLength() afresh each time.
      long contentLength = 0L;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        if (contentLength == 0) {
          contentLength = contentLength();
        }
        // Counted after super.write, so only bytes already passed downstream are included.
        bytesWritten += byteCount;
        if (progressListener != null) {
          ProgressEvent progressEvent = new ProgressEvent();
          // For example, 2,500 of 10,000 bytes gives (int)(100F * 2500 / 10000) = 25; has and
          // total are narrowed to int.
          progressEvent.progress = (int)(100F * bytesWritten / contentLength());
          progressEvent.has = (int)bytesWritten;
          progressEvent.total = (int)contentLength();
          // done becomes true on the write that brings the count level with the cached length.
          progressEvent.done = bytesWritten == contentLength;
          progressListener.onProgress(progressEvent);
        }
      }
    };
  }

  @Override
  public long contentLength() throws IOException {
    return requestBody.contentLength();
  }

  @Override
  public MediaType contentType() {
    return requestBody.contentType();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // The counting sink is built on each writeTo over the sink given, so a second write (a retry,
    // or a logging interceptor's buffer first) reaches its own sink and counts from zero.
    bufferedSink = Okio.buffer(sink(sink));
    requestBody.writeTo(bufferedSink);
    // The flush pushes buffered bytes through the counting sink, so the last progress event fires
    // before writeTo returns.
    bufferedSink.flush();
  }
}
