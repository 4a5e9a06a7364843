/*
 * Process-wide entry point that hands out request objects for GET, DELETE, PUT, POST, upload and
 * download. init must be called with a Context and an ApiService before any of these factory
 * methods. Each one first checks that a context was stored, then builds a new request that shares
 * the same application context and ApiService.
 */
package com.calsalia.app.maia.network.biz.core;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.network.biz.request.DeleteRequest;
import com.calsalia.app.maia.network.biz.request.DownloadRequest;
import com.calsalia.app.maia.network.biz.request.GetRequest;
import com.calsalia.app.maia.network.biz.request.IRequest;
import com.calsalia.app.maia.network.biz.request.PostRequest;
import com.calsalia.app.maia.network.biz.request.PutRequest;
import com.calsalia.app.maia.network.biz.request.UploadRequest;

import java.io.File;

/**
 * 管理网络请求的方法
 */

public class HttpManager {

    private ApiService mApiService;
    private Context mContext;

    public static final class InstanceHolder {
        /**
         * The JVM initialises InstanceHolder once, on first access, so only one HttpManager is
         * ever created.
         */
        private static final HttpManager INSTANCE = new HttpManager();

        private InstanceHolder() {
        }
    }

    private void checkInit() {
        // Only mContext is tested, so the check passes once init has stored a context, whatever
        // apiService was given.
        if (null == mContext) {
            throw new IllegalArgumentException("Call the init method first to complete the initialization");
        }
    }

    /**
     * 获取HttpManager实例
     *
     * @return The return value is 'INSTANCE'
     */
    public static HttpManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * HttpManager的私有构造方法
     */
    private HttpManager() {

    }

    /**
     * Get 请求构造
     *
     * @return IRequest
     */
    public IRequest get() {
        checkInit();
        return new GetRequest(mContext, mApiService);
    }

    /**
     * DELETE 请求构造器
     *
     * @return IRequest
     */
    public IRequest delete() {
        checkInit();
        return new DeleteRequest(mContext, mApiService);
    }

    /**
     * PUT 请求构造器
     *
     * @return IRequest
     */
    public IRequest put() {
        checkInit();
        return new PutRequest(mContext, mApiService);
    }

    /**
     * POST 一般请求构造器
     *
     * @return IRequest
     */
    public IRequest post() {
        checkInit();
        return new PostRequest(mContext, mApiService);
    }

    /**
     * 文件上传请求构造器
     *
     * @return IRequest
     */
    public IRequest upload() {
        checkInit();
        return new UploadRequest(mContext, mApiService);
    }

    /**
     * 文件下载请求构造器
     *
     * @return IRequest
     */
    public IRequest download(File file, HttpProgressListener httpProgressListener) {
        checkInit();
        // Download also takes the target file and a progress listener, passed unchanged to the
        // request.
        return new DownloadRequest(mContext, mApiService, file, httpProgressListener);
    }

    /**
     * Does not call checkInit, so it returns null before init.
     */
    public ApiService getApiService() {
        return mApiService;
    }

    public void init(Context context, ApiService apiService) {
        // Only the application context is kept; calling init again replaces both fields for
        // requests created afterwards.
        mContext = context.getApplicationContext();
        mApiService = apiService;
    }


}
