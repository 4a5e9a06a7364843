/*
 * Builds the Retrofit-backed ApiService. getDefaultApiService stores the config in
 * HttpManagerConfig, creates the OkHttp client through Client, picks the Gson instance and
 * converter list, then hands them together with the RxJava2 call adapter to createApiService,
 * which assembles the Retrofit builder and generates the interface implementation.
 */
package com.calsalia.app.maia.network.biz.core;

import android.content.Context;

import com.google.gson.Gson;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.network.common.config.HttpManagerConfig;
import com.calsalia.app.maia.network.util.GsonUtils;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description: ApiService工厂类，完成ApiService的创建
 */

public class ApiServiceFactory {

    /**
     * 获取默认的ApiService实例
     *
     * @param config 组件网络请求配置项对象
     * @return {@link ApiService} 实例
     */
    public static ApiService getDefaultApiService(Context context, HttpConfig config) {
        HttpManagerConfig.getInstance().setHttpConfig(config);
        // 创建OkHttpClient
        Client client = new Client(context);
        OkHttpClient okHttpClient = client.createDefaultOkHttpClient(config);
        // Gson 管理
        Gson gson = config.gson;
        // A null gson leaves GsonUtils' current instance in place, and the default converter list
        // below uses whatever GsonUtils then holds.
        if (null != gson) {
            GsonUtils.setGson(gson);
        }
        // 添加转换器
        List<Converter.Factory> userConverterList = config.converterList;
        List<Converter.Factory> converterList;
        // A non-empty user list fully replaces the defaults instead of being added to them; a null
        // or empty list falls back to the string converter followed by Gson.
        if (null != userConverterList && !userConverterList.isEmpty()) {
            converterList = userConverterList;
        } else {
            // Retrofit asks converters in the order added, so the string converter gets the first
            // chance at a type before Gson does.
            converterList = Arrays.asList(StringConverterFactory.create(), GsonConverterFactory.create(GsonUtils.getGson()));
        }

        // 返回ApiService实例
        return createApiService(context, config.baseUrl, okHttpClient, RxJava2CallAdapterFactory.create(), converterList);
    }

    /**
     * 根据Retrofit及相关配置获取ApiService的实例
     *
     * @param baseUrl           设置服务器域名或IP地址
     * @param okHttpClient      okHttpClient 对象
     * @param callAdapter       设置Retrofit.CallAdapter.Factory 对象
     * @param converterFactories 设置Converter.Factory 对象集合
     * @return apiService {@link ApiService} 实例
     */
    public static ApiService createApiService(Context context, String baseUrl, OkHttpClient okHttpClient, CallAdapter.Factory callAdapter, List<Converter.Factory> converterFactories) {

        // Retrofit's builder rejects a base URL whose path does not end in '/', so config.baseUrl
        // must follow that even though ApiService methods pass full URLs with @Url.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(callAdapter);

        // Added in list order; for each type Retrofit uses the first factory that can handle it.
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        Retrofit retrofit = builder.client(okHttpClient).client(okHttpClient).build();
        return retrofit.create(ApiService.class);
    }

}
