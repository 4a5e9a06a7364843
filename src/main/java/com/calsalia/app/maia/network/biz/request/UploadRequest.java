/*
 * Uploads multipart parts through ApiService and delivers the raw ResponseBody to an
 * HttpResponseListener. request(type) turns each plain parameter into a JSON-typed part, calls the
 * upload endpoint, runs it on the IO scheduler and retries through MapRetryFunction.
 * request(callback) resolves the request tag, switches delivery to the Android main thread, and
 * subscribes either an unbound observer or a ResponseObserver given the LifecycleOwner. Unlike
 * PutRequest, no AutoDispose converter is applied; the owner is only handed to ResponseObserver.
 */
package com.calsalia.app.maia.network.biz.request;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.func.MapRetryFunction;
import com.calsalia.app.maia.network.biz.observer.ResponseObserver;
import com.calsalia.app.maia.network.biz.observer.UnbindResponseObserver;
import com.calsalia.app.maia.network.biz.response.RequestTag;
import com.calsalia.app.maia.network.util.GenericTypeUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadRequest extends BaseRequest {

    /**
     * 上传参数
     */
    private Map<String, RequestBody> mUploadRequest = new HashMap<>();

    public UploadRequest(Context context, ApiService apiService) {
        super(context, apiService);
        // Replaces the inherited params with an empty map so request(type) can read its size
        // without a null check.
        mParams = new HashMap<>();
    }

    @Override
    public Observable<ResponseBody> request(Type type) throws IllegalArgumentException {
        if (mUrl == null) {
            throw new IllegalArgumentException("未设置url");
        }
        if (!mCancelBindLife && owner == null) {
            throw new IllegalArgumentException("未绑定LifecycleOwner");
        }
        if (mParams.size() > 0) {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {

                // Each value goes through String.valueOf, so a number 5 becomes the part text "5"
                // and a null value the text "null", all labelled with the JSON media type.
                RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, String.valueOf(entry.getValue()));
                mUploadRequest.put(entry.getKey(), body);
            }
            // Both branches subscribe and observe on Schedulers.io(); request(callback) moves
            // delivery to the main thread afterwards.
            return mApiService.upload(mUrl, mHeaders, mUploadRequest, mMultipartBodyParts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .retryWhen(new MapRetryFunction());
        } else if (mParams.size() == 0) {
            // With no plain parameters, only the multipart parts are sent.
            return mApiService.upload(mUrl, mHeaders, mMultipartBodyParts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .retryWhen(new MapRetryFunction());
        } else {
            throw new IllegalArgumentException("未设置上传参数");
        }
    }

    @Override
    public <T> void request(HttpResponseListener<T> callback) {
        RequestTag requestTag = RequestTag.empty();
        if (mHeaders != null && mHeaders.containsKey("request_tag")) {
            String tag = (String) mHeaders.get("request_tag");
            requestTag = RequestTag.create(tag);
        }

        // Both branches do the same type lookup and build the same chain; only the observer
        // differs, and the unbound one gets no LifecycleOwner or loading settings.
        if (mCancelBindLife) {
            // 获取HTTP_RESPONSE的第一个泛型类型
            Type type = GenericTypeUtils.getFirstGenericType(callback);
            request(type)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable.getMessage());
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    // 不受生命周期约束
                    .subscribe(new UnbindResponseObserver(requestTag, callback));
        } else {
            // 获取HTTP_RESPONSE的第一个泛型类型
            Type type = GenericTypeUtils.getFirstGenericType(callback);
            request(type)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable.getMessage());
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver(owner, mShowDefaultLoading, mLoadingView, mCancelable, requestTag, callback));
        }

    }
}
