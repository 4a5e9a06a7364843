/*
 * Sends a PUT through ApiService and delivers the result to an HttpResponseListener.
 * request(callback) reads an optional request_tag header and takes the response type from the
 * listener's first generic type. It builds the Observable with request(type), then subscribes
 * either unbound or tied to the LifecycleOwner through AutoDispose. request(type) checks the URL
 * and lifecycle binding first, then picks one of four body forms: none, an explicit RequestBody,
 * JSON of the params, or the params map as is.
 */
package com.calsalia.app.maia.network.biz.request;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.observer.ResponseObserver;
import com.calsalia.app.maia.network.biz.observer.UnbindResponseObserver;
import com.calsalia.app.maia.network.biz.response.RequestTag;
import com.calsalia.app.maia.network.util.GenericTypeUtils;
import com.calsalia.app.maia.network.util.GsonUtils;
import com.calsalia.app.maia.network.util.RequestTransformerUtils;

import java.lang.reflect.Type;

import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import okhttp3.RequestBody;

public class PutRequest extends BaseRequest {

    public PutRequest(Context context, ApiService apiService) {
        super(context, apiService);
    }

    @Override
    public <T> Observable<T> request(Type type) throws IllegalArgumentException {
        // Both checks throw before any call is built, so request(callback) passes the exception to
        // its own caller rather than to the listener.
        if (mUrl == null) {
            throw new IllegalArgumentException("未设置url");
        }
        if (!mCancelBindLife && owner == null) {
            throw new IllegalArgumentException("未绑定LifecycleOwner");
        }
        //传参
        if (mParams == null && mRequestBody == null) {
            return mApiService.put(mUrl, mHeaders).compose(RequestTransformerUtils.transformerDown(type));
        }
        // An empty params map with no body is still sent as a JSON body holding the serialized
        // empty map, not as an empty field map.
        if (mParams != null && mParams.size() == 0 && mRequestBody == null) {
            return mApiService.put(mUrl, mHeaders, RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(mParams))).compose(RequestTransformerUtils.transformerDown(type));
        }
        // An explicit body takes precedence, so any params set alongside it are ignored.
        if (mRequestBody != null) {
            return mApiService.put(mUrl, mHeaders, mRequestBody).compose(RequestTransformerUtils.transformerDown(type));
        }
        // Past the checks above, mParams is known to be non-null and non-empty; the flag chooses a
        // JSON body over passing the map directly.
        if (mRequestParamsFormatJson && mParams.size() > 0) {
            return mApiService.put(mUrl, mHeaders, RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(mParams)))
                    .compose(RequestTransformerUtils.transformerDown(type));
        }
        return mApiService.put(mUrl, mHeaders, mParams).compose(RequestTransformerUtils.transformerDown(type));
    }

    @Override
    public <T> void request(HttpResponseListener<T> callback) {
        // The tag defaults to empty and is replaced only when the headers hold request_tag, whose
        // value must be a String or the cast throws ClassCastException.
        RequestTag requestTag = RequestTag.empty();
        if (mHeaders != null && mHeaders.containsKey("request_tag")) {
            String tag = (String) mHeaders.get("request_tag");
            requestTag = RequestTag.create(tag);
        }
        Observable observable;
        // 获取HTTP_RESPONSE的第一个泛型类型
        Type type = GenericTypeUtils.getFirstGenericType(callback);
        // The type comes from the listener's generic parameter and drives transformerDown, so the
        // listener's declared type decides how the response is converted.
        observable = request(type);
        /*
         是否需要取消订在在生命周期中
         1、为false 时会在Activity/Fragment 生命周期销毁时取消订阅
         2、为true 在生命周期中不会取消订阅
         */
        if (mCancelBindLife) {
            observable.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.e(throwable.getMessage());
                }
            }).subscribe(new UnbindResponseObserver(requestTag, callback));
        } else {
            // Bound: the converter from owner goes through as(), whose result is cast to ObservableSubscribeProxy
            // before subscribing.
            AutoDisposeConverter autoDisposeConverter = autoDisposable(owner);
            ((ObservableSubscribeProxy) observable
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable.getMessage(), throwable);
                        }
                    })
                    .as(autoDisposeConverter))
                    .subscribe(new ResponseObserver(owner, mShowDefaultLoading, mLoadingView, mCancelable, requestTag, callback));
        }
    }

}
