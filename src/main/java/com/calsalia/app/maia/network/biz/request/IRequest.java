package com.calsalia.app.maia.network.biz.request;

import android.view.View;

import com.calsalia.app.maia.base.common.http.HttpResponseListener;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 可自定义
 */

public interface IRequest {

    /**
    * 添加请求地址
    * @param url 请求地址
    * @return IRequest
    */

    IRequest setUrl(String url);

    /**
    * 添加headers请求头
    * @param headers 请求头
    */

    IRequest addHeader(Map<String, Object> headers);

    /**
     * 参数使用json或form表单提交，默认json提交
     */
    IRequest setParamsTypeJson(boolean isParamsTypeJson);

    /**
    * 添加请求参数（根据设置的格式不同，影响提交时的请求类型），默认是application/json，当为false时，使用form表单
    * @param params 请求参数
    */

    IRequest setRequestParams(Map<String, Object> params);

    /**
    * 设置请求体
    * @param body 请求体
    * @return IRequest
    */

    IRequest setRequestBody(RequestBody body);

    /**
    * 添加请求头
    * @param key 请求头key
    * @param value 请求头value
    * @return IRequest
    */

    IRequest addHeader(String key, Object value);

    /**
    * 添加单个请求参数
    * @param key 请求参数key
    * @param value 请求参数value
    * @return IRequest
    */

    IRequest addRequestParam(String key, Object value);

    /**
    * 使用MultipartBody设置分段表单数据
    * @return IRequest
    */

    IRequest setFormDataParts(List<MultipartBody.Part> partList);

    /**
    * 使用MultipartBody添加单个分段表单数据
    * @return IRequest
    */

    IRequest addFormDataPart(MultipartBody.Part part);

    /**
     * 使用MultipartBody添加多个分段表单数据
     *
     * @return IRequest
     */

    IRequest addFormDataPart(List<MultipartBody.Part> partList);

    /**
     * 是否开启取消
     */
    IRequest setCancelable(boolean isCancelable);

    /**
     * 是否显示自带的加载框
     */
    IRequest showLoadingView(boolean isShow);


    /**
     * 加载自定义加载框
     */

    IRequest setLoadingView(View view);

    /**
     * 设置非绑定生命周期
     */
    IRequest setCancelBindLife(boolean cancelBindLife);

    /**
     * 绑定生命周期
     *
     * @return IRequest
     */

    IRequest bindLifecycle(LifecycleOwner owner);

    /**
     * 断点下载
     */
    IRequest setBreakpointDown(boolean breakpointDown);

    /**
    * 发起请求
    * @param type 返回值的类型
    * @return Observable
    */

    <T> Observable<T> request(Type type) throws IllegalArgumentException;

    /**
    * 发起请求，带泛型
    * @param responseListener 请求结果回调
    */

    <T> void request(HttpResponseListener<T> responseListener);
}
