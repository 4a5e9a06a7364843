/*
 * Issues an HTTP DELETE through ApiService, choosing among four call shapes from the params and
 * body state built in BaseRequest, then composing the result with transformerDown(type). The
 * listener overload infers the type from the listener's first generic argument and builds a
 * RequestTag from the "request_tag" header. It then subscribes either unbound, or tied to owner's
 * ON_DESTROY with the loading options.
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

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import okhttp3.RequestBody;

public class DeleteRequest extends BaseRequest {

    public DeleteRequest(Context ctx, ApiService apiService) {
        super(ctx, apiService);
    }
    
    @Override
    public <T> Observable<T> request(Type type) throws IllegalArgumentException {

        // Both checks run before any call is built; a missing owner is allowed only when
        // mCancelBindLife is true.
        if (null == mUrl) {
            throw new IllegalArgumentException("未设置url");
        }
        if (!mCancelBindLife && null == owner) {
            throw new IllegalArgumentException("未绑定LifecycleOwner");
        }
        //参数为null且没有请求体时，不带请求体
        if ((null == mParams && null == mRequestBody)) {
            return mApiService.delete(mUrl, mHeaders).compose(RequestTransformerUtils.transformerDown(type));
        }
        // A non-null but empty map, such as one from setRequestParams(new HashMap<>()), is still
        // sent as a serialized JSON body, whatever mRequestParamsFormatJson says.
        if ((null != mParams && mParams.size() == 0 && null == mRequestBody)) {
            return mApiService.delete(mUrl, mHeaders, RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(mParams))).compose(RequestTransformerUtils.transformerDown(type));
        }
        //RequestBody请求方式的优先处理
        if (null != mRequestBody) {
            return mApiService.delete(mUrl, mHeaders, mRequestBody).compose(RequestTransformerUtils.transformerDown(type));
        }
        //参数使用json方式提交，否则直接提交参数Map
        if (mRequestParamsFormatJson && mParams.size() > 0) {
            return mApiService.delete(mUrl, mHeaders, RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(mParams))).compose(RequestTransformerUtils.transformerDown(type));
        } else {
            // With JSON off, the raw map goes to the map overload of ApiService.delete.
            return mApiService.delete(mUrl, mHeaders, mParams).compose(RequestTransformerUtils.transformerDown(type));
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> void request(HttpResponseListener<T> responseListener) {

        // The tag is read when this runs, so addHeader("request_tag", ...) must come first, and
        // its value must be a String for the cast.
        RequestTag currRequestTag = RequestTag.empty();
        if (null != mHeaders && mHeaders.containsKey("request_tag")) {
            currRequestTag = RequestTag.create((String) mHeaders.get("request_tag"));
        }
        // The Observable is built synchronously, so the url and owner checks throw here, before
        // any subscription.
        Observable<T> observable = request(GenericTypeUtils.getFirstGenericType(responseListener));
        // Unbound path: no owner and no loading view, and errors are logged by message only.
        if (mCancelBindLife) {
            observable.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                    LogUtils.e(throwable.getMessage());
                }
            }).subscribe(new UnbindResponseObserver(currRequestTag, responseListener));
        } else {
            // Bound path: errors are logged with their stack, and the subscription is disposed at
            // owner's ON_DESTROY. ResponseObserver receives the loading options.
            observable.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                    LogUtils.e(throwable.getMessage(), throwable);
                }
            }).as(autoDisposable(owner)).subscribe(new ResponseObserver<T>(owner, mShowDefaultLoading, mLoadingView, mCancelable, currRequestTag, responseListener));
        }
    }
}
