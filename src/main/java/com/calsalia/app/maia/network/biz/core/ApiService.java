package com.calsalia.app.maia.network.biz.core;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @Description: 服务调用接口，只需要定义业务接口的基础请求方法，不需增强或组合
 */
public interface ApiService {

    /**
     * 使用{@code DELETE}方法异步删除{@code url}中的内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return
     */
    @DELETE
    Observable<Response<String>> delete(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * 使用{@code DELETE}方法异步删除{@code url}中的内容，提交表单数据,带header信息。
     *
     * @param url
     * @param headers  header信息{@link Headers}
     * @param formsMap 除了文件之外的其他表单内容,{@link Field}
     * @return
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true)
    Observable<Response<String>> delete(@Url String url, @HeaderMap Map<String, Object> headers,
                                 @FieldMap Map<String, Object> formsMap);

    /**
     * 使用{@code DELETE}方法异步删除{@code url}中的内容，提交body内容,带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @param body    请求body{@link RequestBody}。
     * @return
     */
    @HTTP(method = "DELETE", hasBody = true)
    Observable<Response<String>> delete(@Url String url, @HeaderMap Map<String, Object> headers,
                                 @Body RequestBody body);

    /**
     * 使用{@code GET}方法异步获取{@code url}中的资源，异步处理下载内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return Call 对象
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> download(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * 使用{@code GET}方法异步获取{@code url}中的资源，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return
     */
    @GET
    Observable<Response<String>> get(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * 使用{@code GET}方法异步获取{@code url}中的资源，提交参数,带header信息。
     *
     * @param url
     * @param headers   header信息{@link Headers}
     * @param paramsMap 请求参数 {@link Query}
     * @return
     */
    @GET
    Observable<Response<String>> get(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> paramsMap);

    /**
     * 使用{@code POST}方法异步提交{@code url}中的内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return
     */
    @POST
    Observable<Response<String>> post(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * 使用{@code POST}方法异步提交{@code url}中的内容，提交表单数据,带header信息。
     *
     * @param url
     * @param headers  header信息{@link Headers}
     * @param formsMap 除了文件之外的其他表单内容,{@link Field}
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<Response<String>> post(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> formsMap);

    /**
     * 使用{@code POST}方法异步提交{@code url}中的内容，提交body内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @param body    请求body{@link RequestBody}。
     * @return
     */
    @POST
    Observable<Response<String>> post(@Url String url, @HeaderMap Map<String, Object> headers,
                               @Body RequestBody body);

    /**
     * 使用{@code PUT}方法异步提交{@code url}中的内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return
     */
    @PUT
    Observable<Response<String>> put(@Url String url, @HeaderMap Map<String, Object> headers);

    /**
     * 使用{@code PUT}方法异步提交{@code url}中的内容，提交参数,带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @param paramsMap 除了文件之外的其他表单内容,{@link Field}
     * @return rx call对象
     */
    @FormUrlEncoded
    @PUT
    Observable<Response<String>> put(@Url String url, @HeaderMap Map<String, Object> headers,
                              @FieldMap Map<String, Object> paramsMap);

    /**
     * 使用{@code PUT}方法异步提交{@code url}中的内容，提交body内容，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @param body    请求body{@link RequestBody}。
     * @return rx call对象
     */
    @PUT
    Observable<Response<String>> put(@Url String url, @HeaderMap Map<String, Object> headers,
                              @Body RequestBody body);

    /**
     * 上传文件，使用POST方法，异步处理响应内容，混合表单和文件形式参数
     * <p>
     * 注意：表单的参数key和文件的partName不能重复
     *
     * @param url       服务器地址
     * @param headers   请求头信息
     * @param paramsMap 表单参数内容集合
     * @param parts     文件对象集合
     * @return
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url,
                             @HeaderMap Map<String, Object> headers,
                             @PartMap Map<String, RequestBody> paramsMap,
                             @Part List<MultipartBody.Part> parts);

    /**
     * 上传文件，使用POST方法，异步处理响应内容，文件形式参数
     *
     * @param url     服务器地址
     * @param headers 请求头信息
     * @param parts   文件对象集合
     * @return
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url,
                             @HeaderMap Map<String, Object> headers,
                             @Part List<MultipartBody.Part> parts);

    // ----------------------------------------同步方法集合----------------------------------------

    /**
     * 使用{@code GET}方法 同步 获取{@code url}中的资源，带header信息。
     *
     * @param url
     * @param headers header信息{@link Headers}
     * @return Call 对象
     */
    @GET
    Call<ResponseBody> synDownload(@Url String url, @HeaderMap Map<String, Object> headers);

}
