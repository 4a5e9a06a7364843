package com.calsalia.app.maia.facepro.network;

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

/**
 * @description: 上传文件进度
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * 实际的待包装请求体
     */
    private RequestBody requestBody;
    /**
     * 进度回调接口
     */
    private HttpProgressListener progressListener;
    /**
     * 包装完成的BufferedSink
     */
    private BufferedSink bufferedSink;

    /**
     * This is private; instances come from create().
     */
    private ProgressRequestBody(RequestBody requestBody, HttpProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    public static ProgressRequestBody create(RequestBody requestBody, HttpProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }

    /**
     * 重写调用实际的请求体的contentType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     * sink代理实现输出流
     *
     * @param sink sink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The counting sink is built on each write over the sink given, so a second write (a retry,
        // or a logging interceptor's buffer first) reaches its own sink and counts from zero.
        bufferedSink = Okio.buffer(sink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 代理sink
     *
     * @param sink sink
     * @return sink
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            /**
             * 当前写入字节数
             */
            long bytesWritten = 0L;
            /**
             * 总字节长度
             */
            long contentLength = 0L;

            /**
             * 重写调用实际的sink的write方法
             *
             * @param source byte来源
             * @param byteCount byte
             * @throws IOException exception
             */
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The downstream write comes first, so progress counts only bytes already passed
                // on.
                super.write(source, byteCount);
                // A value of 0 means the length has not been read yet.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (null != progressListener) {
                    ProgressEvent progressEvent = new ProgressEvent();
                    // Multiplying by a float avoids integer truncation. For example, 50,000 of
                    // 200,000 bytes gives 25.
                    progressEvent.progress = (int) (bytesWritten * 100f / contentLength());
                    // has and total are ints, so they do not hold sizes above Integer.MAX_VALUE.
                    progressEvent.has = (int) bytesWritten;
                    progressEvent.total = (int) contentLength();
                    // done becomes true only when the bytes written exactly match the stored
                    // content length.
                    progressEvent.done = bytesWritten == contentLength;
                    progressListener.onProgress(progressEvent);
                }
            }
        };
    }
}
