/*
 * Batches events that a subclass defines, caches them and uploads them to a server as
 * gzip-compressed JSON POSTs through OkHttp. writeEvent stamps each event and puts it in an
 * in-memory map, and a handler message posted one second after the latest write runs
 * collectionData. collectionData moves the map into the event cache and starts an upload when the
 * cached data is large enough or the last request is old enough. An upload is a chain: gzip bodies
 * stored from earlier failures are resent one per request, then cached events go in size-limited
 * batches, and each next step is submitted from the request callback after a 500 ms pause.
 * mIsDispatching stays set until the chain ends; subclasses supply the URL, the headers, the body
 * mapping and the model classes.
 */
package com.calsalia.app.maia.base.common.report;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalia.app.maia.base.common.report.cache.ReportCacheTypeOfEvent;
import com.calsalia.app.maia.base.common.report.cache.ReportCacheTypeOfGzip;
import com.calsalia.app.maia.base.common.report.cache.ReportCacheTypeOfRequest;
import com.calsalia.app.maia.base.common.report.model.BaseReportModel;
import com.calsalia.app.maia.base.common.report.model.BaseReportResultModel;
import com.calsalia.app.maia.base.common.report.model.ReportGzipModel;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * M is the event type kept in the caches, and R is the parsed server reply whose isOk decides
 * success; the three cache objects are all built from the name passed to the constructor.
 */
@NBSInstrumented
public abstract class MaiaReporter<M extends BaseReportModel, R extends BaseReportResultModel> {

    /**
     * Events waiting for upload; collectionData saves into it, and the event chain deletes each
     * batch once it is either uploaded or moved to the gzip cache.
     */
    private final ReportCacheTypeOfEvent<M> mCacheTypeOfEvent;

    /**
     * Compressed bodies of event batches whose upload failed, stored as ISO-8859-1 strings and
     * resent one per request at the start of each chain; an entry is deleted only after its resend
     * succeeds.
     */
    private final ReportCacheTypeOfGzip mCacheTypeOfGzip;

    /**
     * Holds the time of the last finished non-immediate request, which collectionData compares
     * with the interval threshold.
     */
    private final ReportCacheTypeOfRequest mCacheTypeOfRequest;

    /**
     * Debounces collection: each writeEvent replaces the pending collection message.
     */
    private final ReporterHandler mReporterHandler;

    /**
     * Created lazily by getDefaultHttpClient and then reused for every request.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Keyed by event time in milliseconds, which writeEvent keeps distinct, so every written event
     * keeps its own entry. Insertion order is kept for the batch.
     */
    private final Map<Long, M> mDataMap = new LinkedHashMap<>();

    /**
     * Time given to the previous event, so two writes in the same millisecond still get distinct
     * keys.
     */
    private long mLastEventTime;

    /**
     * Set when collectionData starts a chain; cleared when the event step runs past its list, or
     * when buildRequestUrl is empty for a non-immediate request. While it is set, collectionData
     * only caches.
     */
    private volatile boolean mIsDispatching;

    private final Gson GSON = new Gson();

    /**
     * Size limit in compressed bytes: it decides which events are cached, when an upload starts
     * and how many events go into one batch.
     */
    private long mThresholdOfContentLength;

    /**
     * Milliseconds since the last request after which collectionData uploads even below the size
     * threshold.
     */
    private long mThresholdOfInterval;

    /**
     * Default of 50 * 1024 = 51200 bytes.
     */
    private static final long THRESHOLD_CONTENT_LENGTH = 50 * 1024;

    /**
     * Default of 3 * 60 * 1000 = 180000 ms.
     */
    private static final long THRESHOLD_INTERVAL = 3 * 60 * 1000;

    /**
     * The only message ReporterHandler acts on.
     */
    private static final int MESSAGE_WHAT_COLLECTION_DATA = 999;

    /**
     * The Handler is created with no Looper, so under Android's Handler rules the reporter must be
     * built on a thread that has one; getReportActualClass is called from here, before any
     * subclass field initializers have run.
     */
    public MaiaReporter(String cacheName) {
        this.mCacheTypeOfEvent = new ReportCacheTypeOfEvent<>(cacheName, getReportActualClass());
        this.mCacheTypeOfGzip = new ReportCacheTypeOfGzip(cacheName);
        this.mCacheTypeOfRequest = new ReportCacheTypeOfRequest(cacheName);
        this.mReporterHandler = new ReporterHandler(this);
        this.mThresholdOfContentLength = THRESHOLD_CONTENT_LENGTH;
        this.mThresholdOfInterval = THRESHOLD_INTERVAL;
    }

    /**
     * 构造请求地址
     * 不可以为空
     *
     * @return
     */
    public abstract String buildRequestUrl();

    /**
     * 构造请求头
     *
     * @return
     */
    public abstract Map<String, String> buildRequestHeader();

    /**
     * 构造请求 body
     * 不可以为空
     *
     * @return
     */
    public abstract List<Map<String, Object>> buildRequestBody(List<M> mList);

    /**
     * 获取该类泛型约定自动并解析的反序列化目标类
     *
     * @return
     */
    public abstract Class<M> getReportActualClass();

    /**
     * 获取该类泛型约定自动并解析的反序列化目标类
     *
     * @return
     */
    public abstract Class<R> getReportResultActualClass();

    /**
     * Drains the map through a size filter into the event cache; then, if the network is up and no
     * chain is running, it may start an upload.
     */
    private void collectionData() {

        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {

                List<M> collectionList = new ArrayList<>();
                // Null values are skipped, and the map is cleared afterwards so each event moves
                // only once.
                for (Map.Entry<Long, M> entry : mDataMap.entrySet()) {

                    M data = entry.getValue();
                    if (data == null) {
                        continue;
                    }

                    collectionList.add(data);
                }
                mDataMap.clear();

                // The compressed size of the whole batch decides whether it can be cached as it
                // is.
                byte[] requestBody = buildCompressedRequestBody(collectionList);
                if (requestBody.length < getThresholdOfContentLength()) {

                    mCacheTypeOfEvent.savePreSummitData(collectionList);
                } else {

                    // 当前的数据大小已超过阈值，逐条检查，
                    // 只缓存单条压缩后小于阈值的数据

                    final List<M> eventList = new ArrayList<>();
                    // With the 51200-byte threshold, three events that compress together to 60000
                    // bytes are checked one by one; one that compresses alone to 52000 bytes is
                    // dropped and never uploaded, and the rest are cached.
                    for (int i = 0; i < collectionList.size(); i++) {

                        M data = collectionList.get(i);
                        if (data == null) {
                            continue;
                        }
                        requestBody = buildCompressedRequestBody(Collections.singletonList(data));
                        if (requestBody == null) {
                            continue;
                        }
                        if (requestBody.length < getThresholdOfContentLength()) {

                            eventList.add(data);
                        }
                    }
                    mCacheTypeOfEvent.savePreSummitData(eventList);
                }

                // Offline, the data just stays in the caches until a later collection.
                if (!PhoneUtils.isNetworkConnected()) {

                    return;
                }

                // A running upload chain already covers the cache; the data waits for the next
                // collection.
                if (mIsDispatching) {

                    return;
                }

                // The total is the whole event cache recompressed as one body plus the stored gzip
                // bodies.
                long preSummitEventContentLength = getPreSummitEventContentLength();
                long preSummitGzipContentLength = getPreSummitGzipContentLength();

                long totalContentLength = preSummitEventContentLength + preSummitGzipContentLength;
                // For example, 30000 event bytes plus 25000 gzip bytes is 55000, which is at least
                // 51200, so a chain starts at once; below the threshold a chain starts only if
                // 180000 ms have passed since the recorded request time.
                if (totalContentLength >= getThresholdOfContentLength()) {

                    LogUtils.i("\u5f00\u59cb\u4e0a\u4f20\uff0c\u5f53\u524d\u7f13\u5b58\u4e2d\u6570\u636e\u4e00\u5171\u5305\u542b\uff1a gzip\u6570\u636e"
                            + mCacheTypeOfGzip.getPreSummitDataList().size()
                            + "\u6761\uff0cevent\u6570\u636e" + mCacheTypeOfEvent.getPreSummitDataList().size() + "\u6761");
                    // Set before the first request, so a collection during the chain does not
                    // start a second one.
                    mIsDispatching = true;
                    // The chain starts at gzip index 0; the gzip step hands over to the event step
                    // once its index passes the end.
                    startDispatchReportGzip(mCacheTypeOfGzip.getPreSummitDataList(), 0, false);
                } else {

                    // Only non-immediate requests record this time, so writeEventImmediately does
                    // not put off the interval upload.
                    long lastRequestTime = mCacheTypeOfRequest.getLastRequestTime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if ((currentTimeMillis - lastRequestTime) >= getThresholdOfInterval()) {

                        LogUtils.i("\u5f00\u59cb\u4e0a\u4f20\uff0c\u5f53\u524d\u7f13\u5b58\u4e2d\u6570\u636e\u4e00\u5171\u5305\u542b\uff1a gzip\u6570\u636e"
                                + mCacheTypeOfGzip.getPreSummitDataList().size()
                                + "\u6761\uff0cevent\u6570\u636e" + mCacheTypeOfEvent.getPreSummitDataList().size() + "\u6761");
                        mIsDispatching = true;
                        startDispatchReportGzip(mCacheTypeOfGzip.getPreSummitDataList(), 0, false);
                    }
                }
            }
        });
    }

    /**
     * 写入一条事件数据
     *
     * @param data
     */
    public void writeEvent(M data) {

        // writeEvent and collectionData both touch mDataMap, and both do so only inside
        // ExecutorUtils.submitSync tasks.
        ExecutorUtils.submitSync(new Runnable() {
            @Override
            public void run() {

                // A null event is ignored and does not reschedule collection.
                if (data == null) {
                    return;
                }

                // The event time is overwritten with the current time, at least one millisecond
                // after the previous event, and becomes the map key and the event cache's key.
                data.setEventTime(Math.max(System.currentTimeMillis(), mLastEventTime + 1));
                mLastEventTime = data.getEventTime();
                mDataMap.put(data.getEventTime(), data);

                // Removing and then reposting the message means collection runs one second after
                // the last write, so a burst of writes lands in one batch.
                mReporterHandler.removeMessages(MESSAGE_WHAT_COLLECTION_DATA);
                mReporterHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_COLLECTION_DATA, 1000L);
            }
        });
    }

    /**
     * 立即上报一条事件数据，不经过缓存
     *
     * @param data
     */
    public void writeEventImmediately(M data) {

        // Sends one event at once and bypasses the map, the caches and mIsDispatching; since
        // isImmediately is true the request time is not recorded, and a failed payload is only
        // logged, not saved for a retry.
        startReportEvent(Collections.singletonList(data), true, new ReportEventCallback() {
            @Override
            public void onReportEventSuccess() {

                LogUtils.i("\u4e0a\u62a5\u6210\u529f");
            }

            @Override
            public void onReportEventFail(String errorGzipString, String errorMessage) {

                LogUtils.i("\u4e0a\u62a5\u5931\u8d25, " + errorMessage);
            }
        });
    }

    /**
     * Maps the list through the subclass's buildRequestBody, serializes it with Gson and gzips the
     * JSON; a null or empty list gives null.
     */
    private byte[] buildCompressedRequestBody(List<M> list) {

        if (list == null || list.isEmpty()) {

            return null;
        }

        String string = NBSGsonInstrumentation.toJson(GSON, buildRequestBody(list));
        return compressRequestBody(string);
    }

    public final long getThresholdOfContentLength() {
        return mThresholdOfContentLength;
    }

    public final long getThresholdOfInterval() {
        return mThresholdOfInterval;
    }

    /**
     * The value is in compressed bytes and is read again at each collection and each batch.
     */
    public void setThresholdOfContentLength(long thresholdOfContentLength) {
        mThresholdOfContentLength = thresholdOfContentLength;
    }

    /**
     * The value is in milliseconds and is compared at each collection.
     */
    public void setThresholdOfInterval(long thresholdOfInterval) {
        mThresholdOfInterval = thresholdOfInterval;
    }

    /**
     * Gzips the UTF-8 bytes of the string, and null or empty input gives null; close() runs before
     * toByteArray so that the gzip trailer is written into the buffer.
     */
    private byte[] compressRequestBody(String relation) {

        if (relation == null || relation.length() <= 0) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(relation.getBytes(StandardCharsets.UTF_8));
            gos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return os.toByteArray();
    }

    /**
     * Returns the response text, gunzipped when the stream begins with the gzip magic bytes and
     * read as plain UTF-8 otherwise; any exception is printed and gives null.
     */
    private String uncompressResponseBody(InputStream is) {

        String jsonResult = null;
        BufferedInputStream bs = null;
        InputStreamReader reader = null;
        try {
            byte[] header = new byte[2];
            bs = new BufferedInputStream(is);
            // mark and reset let the two header bytes be peeked, so the decoder chosen below still
            // reads them.
            bs.mark(2);
            int result = bs.read(header);//读取头两个字节
            bs.reset();
            // Joins the two bytes big-endian; the gzip magic bytes are 0x1f and 0x8b, so a gzip
            // stream gives 0x1f8b.
            int headerData = (header[0] << 8) | (header[1] & 0xff);

            if (result != -1 && headerData == 0x1f8b) {//gzip流
                reader = new InputStreamReader(
                        new GZIPInputStream(bs), StandardCharsets.UTF_8);
            } else {//非 gzip 流
                reader = new InputStreamReader(
                        bs, StandardCharsets.UTF_8);
            }
            char[] data = new char[100];
            int readSize;
            StringBuilder sb = new StringBuilder();
            while ((readSize = reader.read(data)) > 0) {
                sb.append(data, 0, readSize);
            }
            jsonResult = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bs != null) {
                try {
                    bs.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonResult;
    }

    private OkHttpClient getDefaultHttpClient() {

        if (mOkHttpClient == null) {

            mOkHttpClient = NBSOkHttp3Instrumentation.init();
        }

        return this.mOkHttpClient;
    }

    /**
     * Compresses the whole event cache as one body only to measure it, so the cost grows with the
     * cache; an empty cache counts as zero.
     */
    private long getPreSummitEventContentLength() {

        List<M> eventList = mCacheTypeOfEvent.getPreSummitDataList();
        if (eventList.isEmpty()) {
            return 0L;
        }
        byte[] bytes = buildCompressedRequestBody(eventList);
        if (bytes == null) {
            return 0L;
        }
        return bytes.length;
    }

    private long getPreSummitGzipContentLength() {
        return mCacheTypeOfGzip.getPreSummitDataContentLength();
    }

    /**
     * Result of one request; errorGzipString carries the exact compressed body as an ISO-8859-1
     * string, or null when nothing was sent.
     */
    public interface ReportEventCallback {

        void onReportEventSuccess();

        void onReportEventFail(String errorGzipString, String errorMessage);
    }

    /**
     * Resends stored gzip bodies one per request, by index; a null or empty list, or an index past
     * the end, hands over to the event step with the event cache's current list. Success deletes
     * the entry and failure keeps it, and either way the next index follows, so a failing body
     * waits for the next chain.
     */
    private void startDispatchReportGzip(final List<ReportGzipModel> list, final int index, boolean isImmediately) {

        if (list == null || list.isEmpty() || !(index >= 0 && index <= (list.size() - 1))) {

            startDispatchReportEvent(mCacheTypeOfEvent.getPreSummitDataList(), 0, isImmediately);
            return;
        }

        final List<Integer> targetReportIndexes = Collections.singletonList(index);
        final ReportGzipModel targetReportGzipModel = list.get(index);
        if (targetReportGzipModel == null) {

            startDispatchReportGzip(list, index + 1, isImmediately);
            return;
        }

        byte[] gzipBytes = null;
        try {
            // ISO-8859-1 maps each char to one byte, which restores the exact bytes that the event
            // step's failure branch stored.
            gzipBytes = targetReportGzipModel.getGzipString().getBytes(StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the string could not be read, the bytes stay null, startReportEvent fails at its
        // empty check, and the entry is kept.
        startReportEvent(gzipBytes, isImmediately, new ReportEventCallback() {

            @Override
            public void onReportEventSuccess() {

                LogUtils.i("\u4e0a\u4f20\u7b2c" + index + "\u6761gzip\u6570\u636e\u6210\u529f.");
                notifyReportEventCompleted(true);
            }

            @Override
            public void onReportEventFail(String errorGzipString, String errorMessage) {

                LogUtils.i("\u4e0a\u4f20\u7b2c" + index + "\u6761gzip\u6570\u636e\u5931\u8d25...");
                notifyReportEventCompleted(false);
            }

            private void notifyReportEventCompleted(boolean isDeleteCacheData) {

                // Goes on in an executor task rather than on the OkHttp callback, with a 500 ms
                // pause between requests.
                ExecutorUtils.submitSync(new Runnable() {
                    @Override
                    public void run() {

                        if (isDeleteCacheData) {

                            mCacheTypeOfGzip.deletePreSummitData(targetReportGzipModel);
                        }

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        startDispatchReportGzip(list, targetReportIndexes.get(0) + 1, isImmediately);
                    }
                });
            }
        });
    }

    /**
     * Uploads events from index onward in batches that stay within the size threshold, removing
     * each batch from the event cache as it resolves, and clears mIsDispatching once index passes
     * the end.
     */
    private void startDispatchReportEvent(final List<M> list, final int index, boolean isImmediately) {

        if (list == null || list.isEmpty() || !(index >= 0 && index <= (list.size() - 1))) {

            LogUtils.i("\u4e0a\u4f20\u7ed3\u675f" + ", gzip \u6570\u636e\u8fd8\u5269" + mCacheTypeOfGzip.getPreSummitDataList().size() + "\u6761\uff0c"
                    + "event \u6570\u636e\u8fd8\u5269\u5269" + mCacheTypeOfEvent.getPreSummitDataList().size() + "\u6761");
            mIsDispatching = false;
            return;
        }

        final List<M> targetReportList = new ArrayList<>();
        M targetRecord;
        // Events are added one at a time and the batch is recompressed each time; the one that
        // pushes it over the threshold is taken back out and starts the next batch. If events 0
        // and 1 compress to 40000 bytes and events 0 to 2 to 53000, the batch is events 0 and 1
        // and the next call starts at index 2.
        for (int i = index; i < list.size(); i++) {

            targetRecord = list.get(i);
            if (targetRecord == null) {
                continue;
            }
            targetReportList.add(targetRecord);

            byte[] bytes = buildCompressedRequestBody(targetReportList);
            if (bytes != null && bytes.length > getThresholdOfContentLength()) {

                targetReportList.remove(targetReportList.size() - 1);
                break;
            }
        }

        // If the first event alone is over the threshold, the batch is empty and startReportEvent
        // fails with a null gzip string; the failure branch then deletes that one event and moves
        // on.
        startReportEvent(targetReportList, isImmediately, new ReportEventCallback() {

            @Override
            public void onReportEventSuccess() {

                ExecutorUtils.submitSync(new Runnable() {
                    @Override
                    public void run() {

                        // num is the 1-based number of the batch's first event and rank that of
                        // its last, which is also the 0-based index where the next batch starts.
                        final int num = index + 1;
                        final int rank = index + targetReportList.size();
                        if (num == rank) {
                            LogUtils.i("\u4e0a\u4f20\u7b2c" + num + "\u6761event\u6570\u636e\u6210\u529f");
                        } else {
                            LogUtils.i("\u4e0a\u4f20\u7b2c" + num + "\u5230" + rank + "\u6761event\u6570\u636e\u6210\u529f");
                        }

                        mCacheTypeOfEvent.deletePreSummitData(targetReportList);

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        startDispatchReportEvent(list, rank, isImmediately);
                    }
                });
            }

            @Override
            public void onReportEventFail(String errorGzipString, String errorMessage) {

                ExecutorUtils.submitSync(new Runnable() {
                    @Override
                    public void run() {

                        final int num = index + 1;
                        final int rank = index + targetReportList.size();
                        if (num == rank) {
                            LogUtils.i("\u4e0a\u4f20\u7b2c" + num + "\u6761event\u6570\u636e\u5931\u8d25...");
                        } else {
                            LogUtils.i("\u4e0a\u4f20\u7b2c" + num + "\u5230" + rank + "\u6761event\u6570\u636e\u5931\u8d25...");
                        }

                        // Nothing was sent, as with an empty batch, so only the event at index is
                        // dropped and the chain resumes at the next index.
                        if (TextUtils.isEmpty(errorGzipString)) {

                            // 没有可保存的压缩数据，删除当前这条后继续上报下一条
                            mCacheTypeOfEvent.deletePreSummitData(list.get(index));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startDispatchReportEvent(list, num, isImmediately);
                        } else {

                            // The batch leaves the event cache, and its exact compressed body goes
                            // to the gzip cache stamped with the current time, so the next chain's
                            // gzip step resends it.
                            mCacheTypeOfEvent.deletePreSummitData(targetReportList);
                            // Gzip 的数据，要自己保存下，将来可能重新上报一遍
                            ReportGzipModel gzipDbData = new ReportGzipModel();
                            gzipDbData.setEventTime(System.currentTimeMillis());
                            gzipDbData.setGzipString(errorGzipString);
                            mCacheTypeOfGzip.savePreSummitData(gzipDbData);

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            startDispatchReportEvent(list, rank, isImmediately);
                        }
                    }
                });
            }
        });
    }

    /**
     * Compresses the list and sends it; a null or empty list fails at once with a null gzip
     * string.
     */
    private void startReportEvent(List<M> list, boolean isImmediately, ReportEventCallback callback) {

        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onReportEventFail(null, "The parameter of list is empty");
            }
            return;
        }

        startReportEvent(buildCompressedRequestBody(list), isImmediately, callback);
    }

    /**
     * POSTs the compressed body asynchronously and calls the callback from OkHttp's callback
     * thread.
     */
    private void startReportEvent(final byte[] gzipBytes, boolean isImmediately, final ReportEventCallback callback) {

        String requestUrl = buildRequestUrl();
        // With an empty URL nothing is sent and the callback is not called, so a running chain
        // stops here; for a non-immediate call mIsDispatching is cleared so that a later
        // collection can start a new chain.
        if (TextUtils.isEmpty(requestUrl)) {
            if (!isImmediately) {
                mIsDispatching = false;
            }
            return;
        }

        if (gzipBytes == null || gzipBytes.length <= 0) {
            if (callback != null) {
                callback.onReportEventFail(null, "The parameter of gzipBytes is empty");
            }
            return;
        }

        Request.Builder builder = new Request.Builder().url(requestUrl);
        Map<String, String> header = buildRequestHeader();
        if (header != null && !header.isEmpty()) {

            String key;
            String value;
            for (Map.Entry<String, String> entry : header.entrySet()) {

                key = entry.getKey();
                value = entry.getValue();
                // Headers with an empty key or value are skipped, and builder.header replaces any
                // earlier value under the same name.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.header(key, value);
                }
            }
        }
        // The gzip encoding headers are always set, since the body is always gzip-compressed.
        builder.header("Accept-Encoding", "gzip");
        builder.header("Content-Encoding", "gzip");

        // The gzip bytes are sent as they are, with a JSON media type.
        getDefaultHttpClient().newCall(builder
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzipBytes))
                        .build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Every non-immediate request that ends updates the request time, whether
                        // the server accepted it or not.
                        if (!isImmediately) {
                            mCacheTypeOfRequest.updateRequestTime(System.currentTimeMillis());
                        }
                        if (callback != null) {
                            // The body is passed back as an ISO-8859-1 string so that the event
                            // step can store it byte for byte.
                            callback.onReportEventFail(new String(gzipBytes, StandardCharsets.ISO_8859_1), e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (!isImmediately) {
                            mCacheTypeOfRequest.updateRequestTime(System.currentTimeMillis());
                        }
                        try {
                            InputStream is = response.body().byteStream();
                            String responseBody = uncompressResponseBody(is);
                            // Success needs the parsed result's isOk to be true; a missing body,
                            // an unparsable reply or a null result throws into the catch below and
                            // is reported as a failure along with the body.
                            R reportResult = NBSGsonInstrumentation.fromJson(GSON, responseBody, getReportResultActualClass());
                            if (reportResult.isOk()) {

                                if (callback != null) {
                                    callback.onReportEventSuccess();
                                }
                            } else {

                                if (callback != null) {
                                    callback.onReportEventFail(new String(gzipBytes, StandardCharsets.ISO_8859_1), reportResult.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onReportEventFail(new String(gzipBytes, StandardCharsets.ISO_8859_1), e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Runs collection when the debounce message arrives; it holds the reporter through a
     * WeakReference and ignores the message once the reporter has been collected.
     */
    public static final class ReporterHandler extends Handler {

        private WeakReference<MaiaReporter> reference;

        public ReporterHandler(MaiaReporter instance) {
            reference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {

            if (reference == null) {
                return;
            }

            MaiaReporter instance = reference.get();
            if (instance == null) {
                return;
            }

            if (msg.what == MESSAGE_WHAT_COLLECTION_DATA) {

                instance.collectionData();
            }
        }
    }
}
