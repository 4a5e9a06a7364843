/*
 * Declares the app's HTTP client contract. Every asynchronous method returns void and reports
 * through an HttpResponseListener, whose type is fixed to File for download, so the caller holds
 * no request handle and cancel works by String tag. synDownload is the only pair of methods that
 * hands its result back as a return value.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Network provider looked up through ARouter. Each verb comes in overloads that add a LifecycleOwner, a
 * header map and an HttpOpt. put and delete have no overload that takes an HttpOpt without a
 * header map, so pass a header map to set options there. Uploads send string values in map and
 * bytes or files as MultipartBody.Part entries in partList. T ties each call to its listener's
 * type, and nothing else in the signature names the response type.
 */
public interface HttpService extends IProvider {
    /**
     * Cancels by a String tag; no request method declared here takes a tag argument.
     */
    void cancel(String tag);

    /**
     * 下载文件, 保存路径需要包含保存的文件名, 例如:XXX/s.pdf
     *
     * @param url 请求地址
     */
    void download(String url, File saveFile, HttpResponseListener<File> listener);

    /**
     * Adds an HttpOpt to the basic download; saveFile must still include the file name.
     */
    void download(String url, File saveFile, HttpResponseListener<File> listener, HttpOpt opt);

    /**
     * The map overloads send headers with the download request. saveFile still needs the file
     * name.
     */
    void download(String url, Map<String, Object> map, File saveFile, HttpResponseListener<File> listener);

    /**
     * Takes both the header map and an HttpOpt, the longest download signature without a
     * LifecycleOwner.
     */
    void download(String url, Map<String, Object> map, File saveFile, HttpResponseListener<File> listener, HttpOpt opt);

    /**
     * The LifecycleOwner variants repeat the four overloads above with the owner as the first
     * argument.
     */
    void download(LifecycleOwner owner, String url, File saveFile, HttpResponseListener<File> listener);

    void download(LifecycleOwner owner, String url, File saveFile, HttpResponseListener<File> listener, HttpOpt opt);

    void download(LifecycleOwner owner, String url, Map<String, Object> map, File saveFile, HttpResponseListener<File> listener);

    /**
     * Takes every download argument: owner, url, header map, saveFile, listener and options.
     */
    void download(LifecycleOwner owner, String url, Map<String, Object> map, File saveFile, HttpResponseListener<File> listener, HttpOpt opt);

    /**
     * Returns the File to the caller instead of through a listener, and has no LifecycleOwner or
     * HttpOpt overload.
     */
    File synDownload(String url, File saveFile);

    /**
     * Adds a map, as the asynchronous download's map overloads do; saveFile still needs the file
     * name.
     */
    File synDownload(String url, Map<String, Object> map, File saveFile);

    <T> void get(String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void get(String url, Map<String, Object> map, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void get(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void get(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void get(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void get(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void get(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void get(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);


    <T> void post(String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void post(String url, Map<String, Object> map, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void post(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void post(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void post(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void post(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void post(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void post(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);


    <T> void put(String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void put(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void put(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void put(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void put(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void put(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void delete(String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void delete(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void delete(String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    <T> void delete(LifecycleOwner owner, String url, Map<String, Object> map, HttpResponseListener<T> listener);

    <T> void delete(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener);

    <T> void delete(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(String url, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(String url, Map<String, Object> map, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(String url, Map<String, Object> headers, Map<String, Object> params, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(String url, Map<String, Object> headers, Map<String, Object> params, List<MultipartBody.Part> partList, HttpResponseListener<T> listener, HttpOpt opt);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(LifecycleOwner owner, String url, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(LifecycleOwner owner, String url, Map<String, Object> map, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, List<MultipartBody.Part> partList, HttpResponseListener<T> listener);

    /**
     * map中传string类型的值,字节数组及文件数组放到partList中
     */
    <T> void upload(LifecycleOwner owner, String url, Map<String, Object> headers, Map<String, Object> params, List<MultipartBody.Part> partList, HttpResponseListener<T> listener, HttpOpt opt);

}
