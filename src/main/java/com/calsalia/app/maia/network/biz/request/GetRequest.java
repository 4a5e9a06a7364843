/*
 * Issues an HTTP GET through ApiService, sending params as a map only when at least one was added,
 * and composes the result with transformerDown(type). The listener overload follows the same steps
 * as the other request types: build the tag from headers, infer the type from the listener, then
 * subscribe unbound or bound to owner.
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
import com.calsalia.app.maia.network.util.RequestTransformerUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class GetRequest extends BaseRequest {

    public GetRequest(Context ctx, ApiService apiService) {
        super(ctx, apiService);
        // request(Type) calls size() on this map without a null check, so params must stay
        // non-null; setRequestParams(null) would fail there.
        mParams = new HashMap<>();
    }
    
    @Override
    public <T> Observable<T> request(Type type) throws IllegalArgumentException {

        // The url is always required; the owner is required only when mCancelBindLife is false.
        if (null == mUrl) {
            throw new IllegalArgumentException("未设置url");
        }
        if (!mCancelBindLife && null == owner) {
            throw new IllegalArgumentException("未绑定LifecycleOwner");
        }
        //参数为空时不带参数请求，否则带上参数Map
        if (mParams.size() == 0) {
            // For GET, mRequestParamsFormatJson and mRequestBody are not consulted; only the size
            // of the map decides.
            return mApiService.get(mUrl, mHeaders).compose(RequestTransformerUtils.transformerDown(type));
        } else {
            return mApiService.get(mUrl, mHeaders, mParams).compose(RequestTransformerUtils.transformerDown(type));
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> void request(HttpResponseListener<T> responseListener) {

        // The tag must be set with addHeader("request_tag", ...) before this call, and its value
        // must be a String.
        RequestTag currRequestTag = RequestTag.empty();
        if (null != mHeaders && mHeaders.containsKey("request_tag")) {
            currRequestTag = RequestTag.create((String) mHeaders.get("request_tag"));
        }
        // Building the Observable runs the url and owner checks, which throw before anything is
        // subscribed.
        Observable<T> observable = request(GenericTypeUtils.getFirstGenericType(responseListener));
        // Unbound path: errors are logged by message, with no owner or loading view.
        if (mCancelBindLife) {
            observable.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                    LogUtils.e(throwable.getMessage());
                }
            }).subscribe(new UnbindResponseObserver(currRequestTag, responseListener));
        } else {
            // Bound path: errors are logged with their stack, and the subscription ends at owner's
            // ON_DESTROY.
            observable.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                    LogUtils.e(throwable.getMessage(), throwable);
                }
            }).as(autoDisposable(owner)).subscribe(new ResponseObserver<T>(owner, mShowDefaultLoading, mLoadingView, mCancelable, currRequestTag, responseListener));
        }
    }
}
