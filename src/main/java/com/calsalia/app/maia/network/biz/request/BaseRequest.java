/*
 * Shared builder state for HTTP requests: the setters store the URL, headers, params, body,
 * multipart parts, lifecycle owner and loading or cancel flags in public fields and return this,
 * so calls can be chained. Subclasses read those fields in request(Type) to pick an ApiService
 * call. Params and a RequestBody are kept apart when they are set: setRequestParams refuses once a
 * body exists, and setRequestBody refuses once params or parts exist. In each subclass, the
 * listener form of request subscribes either unbound or through autoDisposable, which ties the
 * subscription to the owner's ON_DESTROY.
 */
package com.calsalia.app.maia.network.biz.request;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.response.RequestTag;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BaseRequest implements IRequest {

    /**
     * JSON media type used by subclasses when params are serialized with Gson into a request body.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Passed whole to every ApiService call; subclasses also look up its "request_tag" key to
     * build the RequestTag handed to the observer.
     */
    public Map<String, Object> mHeaders = new HashMap<>();
    public String mUrl;
    public LifecycleOwner owner;
    /**
     * Null until set or added. GetRequest and DownloadRequest create an empty map in their
     * constructors, while Post and Delete treat null as "no body" and an empty map as "empty JSON
     * body".
     */
    public Map<String, Object> mParams;
    public RequestBody mRequestBody;
    /**
     * Parts collected by the addFormDataPart calls; once any part is present, setRequestBody
     * refuses.
     */
    public List<MultipartBody.Part> mMultipartBodyParts = new ArrayList<>();
    public boolean mShowDefaultLoading = true;//默认展示loading框
    public boolean mCancelable = false;//默认loading不可取消
    public View mLoadingView = null;
    public Context ctx;
    public ApiService mApiService;
    /**
     * When true, Post and Delete serialize non-empty params as a JSON body; when false, they hand
     * the map to ApiService as it is.
     */
    public boolean mRequestParamsFormatJson = true;
    /**
     * When true, subclasses skip the owner check and subscribe with UnbindResponseObserver instead
     * of binding to owner.
     */
    public boolean mCancelBindLife = false; //取消绑定生命周期
    /**
     * DownloadRequest writes from the saved position only when this is true and the response is a
     * range response.
     */
    public boolean mBreakpointDown = false; //文件下载是否使用断点下载，只有响应的URL是Range请求，断点下载才生效
    
    public BaseRequest(Context ctx, ApiService apiService) {

        this.ctx = ctx;
        this.mApiService = apiService;
        new TypeToken<Map<String, String>>() {
        }.getType();
        RequestTag.empty();
        if (null != mHeaders && mHeaders.containsKey("request_tag")) {
            RequestTag.create((String) mHeaders.get("request_tag"));
        }
    }
    
    @Override
    public IRequest setRequestBody(RequestBody body) {

        // Together with the next check, this throws whenever params are non-empty or any part
        // exists. For example, params {a=1} with no parts fails here, and parts alone fail below,
        // so a body can only be set on a request that has neither.
        if (mParams != null && mParams.size() > 0 && mMultipartBodyParts.size() == 0) {
            throw new IllegalArgumentException("已通过form表单方式设置了请求参数");
        }
        if (mMultipartBodyParts.size() > 0) {
            throw new IllegalArgumentException("已通过MultipartBody方式添加了上传的文件，不能同时使用RequestBody方式添加上传文件");
        }
        this.mRequestBody = body;
        return this;
    }
    
    @Override
    public IRequest addFormDataPart(List<MultipartBody.Part> partList) {

        // Parts accumulate across calls; setFormDataParts replaces them instead.
        mMultipartBodyParts.addAll(partList);
        return this;
    }
    
    @Override
    public IRequest addFormDataPart(MultipartBody.Part part) {

        mMultipartBodyParts.add(part);
        return this;
    }
    
    @Override
    public IRequest setFormDataParts(List<MultipartBody.Part> partList) {

        mMultipartBodyParts.clear();
        mMultipartBodyParts.addAll(partList);
        return this;
    }
    
    @Override
    public IRequest addHeader(String name, Object value) {

        mHeaders.put(name, value);
        return this;
    }

    @Override
    public IRequest addHeader(Map<String, Object> headers) {

        // Null or empty maps are ignored; a key already present is overwritten by the new value.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                mHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }
    
    @Override
    public IRequest setRequestParams(Map<String, Object> params) {

        // Only a body blocks params; parts do not, so params may sit alongside multipart parts.
        if (this.mRequestBody != null) {
            throw new IllegalArgumentException("已通过RequestBody方式设置了请求参数");
        }
        this.mParams = params;
        return this;
    }
    
    @Override
    public IRequest addRequestParam(String name, Object value) {

        // Creating the map here moves Post and Delete out of their no-body branch; a later
        // setRequestParams replaces the whole map.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(name, value);
        return this;
    }
    
    @Override
    public IRequest setUrl(String url) {

        this.mUrl = url;
        return this;
    }
    
    @Override
    public abstract <T> Observable<T> request(Type type) throws IllegalArgumentException;
    
    @Override
    public abstract <T> void request(HttpResponseListener<T> responseListener);

    @Override
    public IRequest bindLifecycle(LifecycleOwner owner) {
        // Required unless mCancelBindLife is true; otherwise subclasses throw in request(Type)
        // when it is null.
        this.owner = owner;
        return this;
    }

    /**
     * 设置AutoDispose，在ON_DESTROY时取消订阅
     */
    public <T> AutoDisposeConverter<T> autoDisposable(LifecycleOwner owner) {
        // Subscriptions converted with this are disposed when owner reaches ON_DESTROY.
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY));
    }


    @Override
    public IRequest showLoadingView(boolean isShow) {
        // The loading options are only passed to ResponseObserver on the bound path, so they have
        // no effect when mCancelBindLife is true.
        this.mShowDefaultLoading = isShow;
        return this;
    }

    @Override
    public IRequest setLoadingView(View view) {
        this.mLoadingView = view;
        return this;
    }

    @Override
    public IRequest setCancelable(boolean isCancelable) {
        this.mCancelable = isCancelable;
        return this;
    }

    @Override
    public IRequest setParamsTypeJson(boolean isParamsTypeJson) {
        this.mRequestParamsFormatJson = isParamsTypeJson;
        return this;
    }

    @Override
    public IRequest setCancelBindLife(boolean cancelBindLife) {
        this.mCancelBindLife = cancelBindLife;
        return this;
    }

    @Override
    public IRequest setBreakpointDown(boolean breakpointDown) {
        this.mBreakpointDown = breakpointDown;
        return this;
    }
}
