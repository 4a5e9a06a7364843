/*
 * Collects analytics events, keeps them in a persisted pre-submit cache, and uploads that cache as
 * a gzip-compressed POST. An upload happens when a size or time threshold is met, or at once when
 * the caller asks for it. Every write overload and the begin/end duration pair build a
 * SharpCacheEventModel and pass it to saveDateAndReport, which saves it and then calls
 * reportEvent. reportEvent checks the network and the thresholds, and doReportEvent sends the
 * whole cached list, asking the cache to delete that list when the server answers with code "0". A
 * time-tick receiver registered when the singleton is built repeats the threshold check, and
 * writeUVEvent sends a separate visitor-count GET.
 */
package com.calsalia.app.maia.sharp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calsalia.app.maia.sharp.cache.SharpCacheTypeOfEvent;
import com.calsalia.app.maia.sharp.cache.SharpCacheTypeOfRequest;
import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;
import com.calsalia.app.maia.sharp.env.SharpEnvironmentType;
import com.calsalia.app.maia.sharp.model.SharpCacheEventModel;
import com.calsalia.app.maia.sharp.model.SharpReportResultModel;
import com.calsalia.app.maia.sharp.util.ExecutorUtils;
import com.calsalia.app.maia.sharp.util.JsonUtils;
import com.calsalia.app.maia.sharp.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpAppUtils;
import com.calsalia.app.maia.sharp.util.SharpExecutorUtils;
import com.calsalia.app.maia.sharp.util.SharpGZIPUtils;
import com.calsalia.app.maia.sharp.util.SharpNetRequestUtils;
import com.calsalia.app.maia.sharp.util.SharpPhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton built through SharpManagerHolder, so the constructor, and the receiver registration
 * inside it, runs on the first getInstance call. SharpGlobalConfig must already hold an
 * application context by then.
 */
@NBSInstrumented
public final class SharpManager {

    /**
     * Pending duration events, keyed by each model's generated id rather than by name. Starting
     * the same name twice therefore leaves two entries, and each end call consumes only one of
     * them.
     */
    private Map<String, SharpCacheEventModel> eventDurationsCache = new ArrayMap<>();
    /**
     * Created lazily by getDefaultHttpClient and reused afterwards. Event uploads derive per-call
     * clients from it with longer timeouts, while UV requests use it as is.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * 上报事件回调
     */
    public interface ReportEventCallback {

        /**
         * requestParams is the decompressed request body once a payload exists, or null when the
         * list or the payload was empty.
         */
        void onReportEventFail(String requestParams, String errorMessage);

        void onReportEventSuccess();
    }

    /**
     * Lazy-holder idiom: the JVM initializes MANAGER when this class is first used, which happens
     * in getInstance, so construction runs once even under concurrent calls.
     */
    public static class SharpManagerHolder {
        private static final SharpManager MANAGER = new SharpManager();

        private SharpManagerHolder() {

        }
    }

    private SharpManager() {

        // Registration uses the application context, so ticks are tied to the process rather than
        // to any screen.
        registerTimeTickReceiver();
    }

    public static SharpManager getInstance() {
        return SharpManagerHolder.MANAGER;
    }

    /**
     * 事件操作:仅包括事件名称
     */
    public void writeEvent(String eventName, long durations, String extKey, String otherExtKey, Map<String, Object> eventMapping) {

        // Passes null for source tag and component version; durations goes through unchanged.
        writeEvent(eventName, durations, null, null, extKey, otherExtKey, eventMapping);
    }

    /**
     * 事件操作:仅包括事件名称,立即上传
     */
    public void writeEventImmediately(String eventName, String extKey, String otherExtKey, Map<String, Object> eventMapping) {

        // Passes zero durations, so the built model never gets a duration set.
        writeEventImmediately(null, null, eventName, extKey, otherExtKey, 0L, eventMapping);
    }

    /**
     * 事件操作:包括事件名称、来源标签、组件版本、事件时间、事件扩展参数
     */
    public void writeEvent(String eventName, long durations, String sourceTag, String componentVersion, String extKey, String otherExtKey, Map<String, Object> eventMapping) {

        // Reorders the arguments into the private signature with isImmediately false, so the
        // upload waits for a threshold.
        writeEvent(sourceTag, componentVersion, eventName, extKey, otherExtKey, durations, eventMapping, false);
    }

    /**
     * 事件操作:包括事件名称、来源标签、事件扩展参数,立即上传
     */
    public void writeEventImmediately(String sourceTag, String eventName, String extKey, String otherExtKey, Map<String, Object> eventMapping) {

        writeEventImmediately(sourceTag, null, eventName, extKey, otherExtKey, 0L, eventMapping);
    }

    /**
     * 事件操作:包括事件名称、来源标签、组件版本、事件时间、事件扩展参数
     */
    private void writeEvent(String sourceTag, String componentVersion, String eventName, String extKey, String otherExtKey, long durations, Map<String, Object> eventMapping, boolean isImmediately) {

        // eventName must be non-null because trim is called on it. A blank name such as "  " drops
        // the event without saving or reporting anything.
        if (TextUtils.isEmpty(eventName.trim())) {
            return;
        }

        SharpCacheEventModel eventModel = SharpCacheEventModel.create();
        eventModel.setEventName(eventName);
        eventModel.setEventMapping(eventMapping);
        // The event time is the wall clock at write time, not at upload time.
        eventModel.setEventTime(System.currentTimeMillis());
        eventModel.setExtKey(extKey);
        eventModel.setOtherExtKey(otherExtKey);
        eventModel.setSourceTag(sourceTag);
        eventModel.setComponentVersion(componentVersion);
        // Zero means "no duration", so the setter is skipped and the model keeps whatever its
        // factory set.
        if (durations != 0L) {
            eventModel.setDurations(durations);
        }
        // Saving and reporting run through the executor, so this method can return before the
        // event is persisted.
        saveDateAndReport(eventModel, isImmediately);
    }

    /**
     * 事件操作:包括事件名称、来源标签、组件版本、事件时间、事件扩展参数,立即上传
     */
    public void writeEventImmediately(String sourceTag, String componentVersion, String eventName, String extKey, String otherExtKey, long durations, Map<String, Object> eventMapping) {

        writeEvent(sourceTag, componentVersion, eventName, extKey, otherExtKey, durations, eventMapping, true);
    }

    /**
     * 开始事件时长统计
     */
    public void beginEventDuration(String eventName) {

        // Re-creates the map if it was ever nulled; the field is otherwise initialized at
        // declaration.
        if (eventDurationsCache == null) {
            eventDurationsCache = new ArrayMap<>();
        }
        SharpCacheEventModel eventModel = SharpCacheEventModel.create();
        eventModel.setEventName(eventName);
        eventModel.setStartTime(System.currentTimeMillis());
        // Keyed by the new model's id, so an earlier begin for the same name is kept and not
        // replaced.
        eventDurationsCache.put(eventModel.getId(), eventModel);
    }

    /**
     * 结束事件时间统计
     */
    public void endEventDuration(String eventName, Map<String, Object> eventMapping) {

        endEventDuration(eventName, null, null, eventMapping);
    }

    public void endEventDuration(String eventName, String sourceTag, String componentVersion, Map<String, Object> eventMapping) {
        endEventDuration(eventName, sourceTag, componentVersion, eventMapping, false);
    }

    /**
     * 结束事件时间统计,立即上传
     */
    public void endEventDurationImmediately(String eventName, String sourceTag, String componentVersion, Map<String, Object> eventMapping) {
        endEventDuration(eventName, sourceTag, componentVersion, eventMapping, true);
    }

    /**
     * Finds the first pending entry whose name equals eventName, stamps its duration and event
     * time, reports it and drops it from the cache. If no name matches, nothing is reported.
     * Example: a begin at 1000 ms and an end at 1750 ms gives durations 750.
     */
    private void endEventDuration(String eventName, String sourceTag, String componentVersion, Map<String, Object> eventMapping, boolean isImmediately) {

        // This check runs before the name check, so when nothing is pending, even a null name
        // returns quietly.
        if ((null == eventDurationsCache) || eventDurationsCache.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(eventName.trim())) {
            return;
        }

        for (SharpCacheEventModel item : eventDurationsCache.values()) {
            if (TextUtils.equals(item.getEventName(), eventName)) {
                long endTime = System.currentTimeMillis();
                item.setEventName(eventName);
                item.setEventTime(System.currentTimeMillis());
                item.setDurations(endTime - item.getStartTime());
                item.setSourceTag(sourceTag);
                item.setComponentVersion(componentVersion);
                item.setEventMapping(eventMapping);
                saveDateAndReport(item, isImmediately);
                // The return right after removal means the values iterator is never advanced once
                // the map has changed.
                eventDurationsCache.remove(item.getId());
                return;
            }
        }
    }

    /**
     * 注册定时上报
     */
    private void registerTimeTickReceiver() {

        // The system broadcasts ACTION_TIME_TICK once a minute, and only receivers registered in
        // code can get it, which is why this is done at runtime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        SharpGlobalConfig.getApplicationContext().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // The work is moved off onReceive to the executor, so the cache and network
                    // checks do not run inside the broadcast callback.
                    ExecutorUtils.executeSync(() -> onTimeTick());
                }
            }

            private void onTimeTick() {

                LogUtils.i("定时触发上报事件逻辑|reportEvent()");
                // Uses the non-immediate mode, so a tick uploads only when the size or interval
                // threshold is reached.
                SharpManager.this.reportEvent(false);
            }
        }, intentFilter);
    }

    /**
     * 将事件数据保存缓存,并尝试上传
     */
    private void saveDateAndReport(final SharpCacheEventModel eventModel, final boolean isImmediately) {

        // Saving, reading back for the log and reporting share one task, so reportEvent sees the
        // event that was just saved.
        ExecutorUtils.executeSync(new Runnable() {
            @Override
            public void run() {

                LogUtils.i("saveDateAndReport|新增普通事件|" + eventModel.getEventName() + "|" + JsonUtils.toJson(eventModel));
                // The save result is only logged; reportEvent still runs if saving failed.
                LogUtils.i("saveDateAndReport|将数据保存到缓存|是否成功|" + SharpCacheTypeOfEvent.savePreSummitData(eventModel));
                List<SharpCacheEventModel> preSummitDataList = SharpCacheTypeOfEvent.getPreSummitDataList();
                LogUtils.i("saveDateAndReport|将数据保存到缓存|缓存数据|" + preSummitDataList.size() + "|" + JsonUtils.toJson(preSummitDataList));
                SharpManager.this.reportEvent(isImmediately);
            }
        });
    }

    /**
     * 上报事件
     */
    public void reportEvent(boolean isImmediately) {

        // Immediate mode uploads whatever is cached, ignoring the thresholds. Otherwise it uploads
        // when the cached content length reaches the size threshold or when the time since the
        // last request reaches the interval threshold. Example: with a 60000 ms interval, a
        // request 45000 ms ago and a size below the limit, nothing is sent; a tick 15 s later
        // sends. A disconnected network stops both modes.
        LogUtils.i("触发上报事件逻辑|立即上传|" + isImmediately);

        //网络不可用,直接返回
        if (!SharpPhoneUtils.isNetworkConnected()) {
            LogUtils.i("触发上报事件逻辑|立即上传|" + isImmediately + "|当前网络未连接");
            return;
        }

        if (isImmediately) {
            LogUtils.i("触发上报事件逻辑|立即上传|" + isImmediately + "|大小|" + SharpCacheTypeOfEvent.getPreSummitDataContentLength());
            doReportEvent(isImmediately);
        } else {
            boolean isContentLengthThreshold = SharpCacheTypeOfEvent.getPreSummitDataContentLength() >= SharpGlobalConfig.getThresholdOfContentLength();
            long currRequestInterval = System.currentTimeMillis() - SharpCacheTypeOfRequest.getLastRequestTime();
            boolean isIntervalThreshold = (System.currentTimeMillis() - SharpCacheTypeOfRequest.getLastRequestTime()) >= SharpGlobalConfig.getThresholdOfInterval();
            LogUtils.i("触发上报事件逻辑|立即上传|" + isImmediately + "|大小|" + SharpCacheTypeOfEvent.getPreSummitDataContentLength() + "|" + SharpGlobalConfig.getThresholdOfContentLength() + "|是否触发上传|" + isContentLengthThreshold);
            LogUtils.i("触发上报事件逻辑|立即上传|" + isImmediately + "|时间|" + currRequestInterval + "|" + SharpGlobalConfig.getThresholdOfInterval() + "|是否触发上传|" + isIntervalThreshold);
            // The request time is recorded when an upload starts, not when it succeeds, and only
            // on this threshold path. Immediate uploads leave the interval clock unchanged.
            if (isContentLengthThreshold || isIntervalThreshold) {
                doReportEvent(isImmediately);
                SharpCacheTypeOfRequest.updateRequestTime(System.currentTimeMillis());
            }
        }
    }

    public void setThresholdOfContentLength(long thresholdOfContentLength) {
        // Zero or negative values are ignored, and the previous threshold stays in effect.
        if (thresholdOfContentLength <= 0L) {
            return;
        }
        SharpGlobalConfig.setThresholdOfContentLength(thresholdOfContentLength);
    }

    public void setThresholdOfInterval(long thresholdOfInterval) {
        // Zero or negative values are ignored. reportEvent compares this value against differences
        // of System.currentTimeMillis values, which are in milliseconds.
        if (thresholdOfInterval <= 0L) {
            return;
        }
        SharpGlobalConfig.setThresholdOfInterval(thresholdOfInterval);
    }

    private void doReportEvent(boolean isImmediately) {

        LogUtils.i("上报事件|开始|数据条数：" + SharpCacheTypeOfEvent.getPreSummitDataList().size() + "条|数据内容：" + JsonUtils.toJson(SharpCacheTypeOfEvent.getPreSummitDataList()));
        // This exact list object is what the success path later passes to deletePreSummitData.
        final List<SharpCacheEventModel> preSummitDataList = SharpCacheTypeOfEvent.getPreSummitDataList();
        // An empty cache returns before any request is built, so no callback fires.
        if (preSummitDataList.isEmpty()) {
            LogUtils.i("上报事件|数据为空不执行");
            return;
        }
        startReportEvent(preSummitDataList, isImmediately, new ReportEventCallback() {

            @Override
            public void onReportEventSuccess() {

                // OkHttp delivers these callbacks on its own threads, so the cache deletion is
                // handed to SharpExecutorUtils.
                SharpExecutorUtils.submit(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.i("上报事件|成功|删除缓存|删除前|" + SharpCacheTypeOfEvent.getPreSummitDataList().size() + "|" + JsonUtils.toJson(SharpCacheTypeOfEvent.getPreSummitDataList()));
                        SharpCacheTypeOfEvent.deletePreSummitData(preSummitDataList);
                        LogUtils.i("上报事件|成功|删除缓存|删除后|" + SharpCacheTypeOfEvent.getPreSummitDataList().size() + "|" + JsonUtils.toJson(SharpCacheTypeOfEvent.getPreSummitDataList()));
                    }
                });
            }

            @Override
            public void onReportEventFail(String requestParams, String msg) {

                // Nothing is deleted on failure, so the same entries are sent again with the next
                // upload that qualifies.
                SharpExecutorUtils.submit(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.i("上传数据|失败|" + JsonUtils.toJson(preSummitDataList));
                        //发送失败: 暂时先不重新发送
                        LogUtils.i("上传数据|失败|缓存数据|" + SharpCacheTypeOfEvent.getPreSummitDataList().size() + "|" + JsonUtils.toJson(SharpCacheTypeOfEvent.getPreSummitDataList()));
                    }
                });
            }
        });
    }

    /**
     * 请求中台埋点接口
     *
     * @param eventDataList 请求数据
     * @param isAsyncStream 是否立即上传(未使用)
     * @param callback      回调
     */
    private void startReportEvent(List<SharpCacheEventModel> eventDataList, boolean isAsyncStream, final ReportEventCallback callback) {

        // A null or empty list fails through the callback with null params and a message, and no
        // request is made.
        if (null != eventDataList && !eventDataList.isEmpty()) {
            startReportEvent(SharpNetRequestUtils.buildCompressedRequestBody(eventDataList), isAsyncStream, callback);
        } else {
            if (null != callback) {
                callback.onReportEventFail(null, "The parameter of list is empty");
            }
        }
    }

    /**
     * 请求中台埋点接口
     *
     * @param gzipBytes     请求数据
     * @param isAsyncStream 是否立即上传(未使用)
     * @param callback      回调
     */
    private void startReportEvent(final byte[] gzipBytes, boolean isAsyncStream, final ReportEventCallback callback) {
        // An empty upload URL returns before any callback runs, so the caller gets neither success
        // nor failure.
        final String requestUrl = SharpEnvironmentType.get().getDataUploadUri();
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        if (null == gzipBytes || gzipBytes.length <= 0) {
            if (null != callback) {
                callback.onReportEventFail(null, "The parameter of gzipBytes is empty");
            }
            return;
        }

        // App and device details go in headers taken from SharpGlobalConfig and the phone
        // utilities. Screen size is height then width, e.g. "2400*1080". The body is the gzip
        // bytes sent with a JSON media type.
        Request.Builder requestBuild = new Request.Builder()
                .url(requestUrl)
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_PLATFORM, SharpNetRequestUtils.PARAM_MAIA_ANDROID)
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_APP_KEY, SharpGlobalConfig.getAppKey())
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_APP_VERSION, SharpAppUtils.getVersionName(SharpGlobalConfig.getApplicationContext()))
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_APP_BUILD_VERSION, String.valueOf(SharpAppUtils.getVersionCode(SharpGlobalConfig.getApplicationContext())))
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_DEVICE_ID, SharpPhoneUtils.getDeviceId(SharpGlobalConfig.getApplicationContext()))
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_BRAND, Build.BRAND)
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_MODEL, Build.MODEL)
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_SCREEN_SIZE, SharpPhoneUtils.getScreenHeightPixels(SharpGlobalConfig.getApplicationContext()) + "*" + SharpPhoneUtils.getScreenWidthPixels(SharpGlobalConfig.getApplicationContext()))
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_OS_VERSION, Build.VERSION.RELEASE)
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_SDK_VERSION, "3.0.0.4")
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_ACCEPT_ENCODING, "gzip")
                .addHeader(SharpNetRequestUtils.PARAM_MAIA_CONTENT_ENCODING, "gzip")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gzipBytes));

        String apiKey = SharpEnvironmentType.get().getApiKey();
        // The API key header is added only when the current environment defines one.
        if (!TextUtils.isEmpty(apiKey)) {
            requestBuild.addHeader(SharpNetRequestUtils.PARAM_MAIA_X_GAIA_API_KEY, apiKey);
        }

        // newBuilder starts from the shared client's settings; connect, read and write each get 60
        // seconds.
        OkHttpClient.Builder okHttpClientBuilder = getDefaultHttpClient()
                .newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);


        okhttp3.OkHttpClient client = !(okHttpClientBuilder instanceof okhttp3.OkHttpClient.Builder) ? okHttpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(okHttpClientBuilder);
        client.newCall(requestBuild.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != callback) {
                    callback.onReportEventFail(SharpGZIPUtils.uncompressToString(gzipBytes), e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The response body is decompressed and parsed. The string code "0" counts as
                    // success, and any other code fails with the server's message. A missing body
                    // or a parse error lands in the catch block, which also fails.
                    String uncompressText = SharpGZIPUtils.uncompressResponseBody(response.body().byteStream());
                    SharpReportResultModel resultModel = JsonUtils.fromJson(uncompressText, SharpReportResultModel.class);
                    if (TextUtils.equals(resultModel.getCode(), String.valueOf(0))) {
                        if (null != callback) {
                            callback.onReportEventSuccess();
                        }
                    } else {
                        if (null != callback) {
                            callback.onReportEventFail(SharpGZIPUtils.uncompressToString(gzipBytes), resultModel.getMessage());
                        }
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onReportEventFail(SharpGZIPUtils.uncompressToString(gzipBytes), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 用户访问量:根据设备标识和当前用户
     *
     * @param appId    应用标识
     * @param deviceId 设备标识
     * @param userId   用户标识
     */
    public void writeUVEvent(String appId, String deviceId, String userId) {

        // Without a UV URL for the current environment, nothing is sent.
        final String requestUrl = SharpEnvironmentType.get().getUVStatisticsUri();
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        // Uri.Builder encodes each query value, so ids containing spaces or '&' stay intact.
        Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
        builder.appendQueryParameter("appId", appId);
        builder.appendQueryParameter("deviceId", deviceId);
        builder.appendQueryParameter("userId", userId);

        Request request = new Request.Builder()
                .url(builder.build()
                        .toString())
                .addHeader("apiKey", SharpEnvironmentType.get().getUVStatisticsApiKey())
                .addHeader("Origin", "app.example")
                .get()
                .build();
        // Uses the shared client directly, with its default timeouts rather than the 60-second
        // ones used for uploads.
        getDefaultHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtils.e("UV上报失败, " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                LogUtils.i("UV上报成功," + response.message());
                // onResponse runs for any HTTP status. Closing the response releases its
                // connection, since the body is never read.
                response.close();
            }
        });
    }

    /**
     * 获取请求客户端
     *
     * @return http请求客户端
     */
    private OkHttpClient getDefaultHttpClient() {

        // Built on first use and cached in mOkHttpClient; later calls return that same client.
        if (null == mOkHttpClient) {
            mOkHttpClient = NBSOkHttp3Instrumentation.init();
        }
        return mOkHttpClient;
    }
}
