/*
 * Builds and sends HTTP requests for each verb by taking a request builder from the HttpManager
 * singleton, copying the url, headers, params and HttpOpt fields onto it, and handing the listener
 * to request(). A null opt is replaced by HttpOpt.create() before any of its fields is read. Each
 * builder-based method ends with the same tail: bind the LifecycleOwner when opt.cancelbindLife is
 * false and an owner is given, set opt.loadingView when present, then send. doDownload prepares
 * the target file and headers before going through the private down(), while doSynDownload waits
 * on a Retrofit call and writes the body itself.
 */
package com.calsalia.app.maia.network.biz.service;

import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.core.HttpManager;
import com.calsalia.app.maia.network.biz.request.IRequest;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class HttpServiceBase {
    public <T> void doDelete(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        // Without this fallback, the opt field reads below would throw NullPointerException.
        if (opt == null) {
            opt = HttpOpt.create();
        }
        IRequest request = HttpManager.getInstance().delete()
                .setUrl(url).addHeader(headers).setRequestParams(params).setParamsTypeJson(opt.isJsonParams)
                .showLoadingView(opt.showLoading)
                .setCancelBindLife(opt.cancelbindLife)
                .setCancelable(opt.loadingCancelable);
        // Binding needs both conditions, so nothing is bound when cancelbindLife is true or when
        // the owner is null, as it is from HttpServiceImpl's overloads that take no owner.
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        // setLoadingView is reached only for a non-null loadingView, so it never receives null.
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        // request() comes after every setter and the optional bind, so all settings are in place
        // before the listener is handed over.
        request.request(listener);
    }

    /**
     * With breakpoint download enabled, resumes from the size of the existing file via a range header;
     * otherwise the existing file is deleted first.
     */
    public void doDownload(LifecycleOwner l, String url, Map<String, Object> headers, File file,
            HttpResponseListener<File> listener, HttpOpt opt) {
        // A null opt takes the else branch: the file is deleted, and down() later substitutes
        // HttpOpt.create().
        if (opt != null && opt.isBreakpointDown) {
            // A fresh ArrayMap holds the range entry when no headers were given; a non-null map
            // from the caller is changed in place and keeps that entry afterwards.
            if (headers == null) {
                headers = new ArrayMap<>();
            }
            // file must be non-null in either branch, because its path is read before any request
            // is built.
            long length = FileUtils.getFileSize(file.getPath());
            // A size of -1 is clamped to 0, which makes the header bytes=0- and asks for the whole
            // body.
            if (length == -1) {
                length = 0L;
            }
            // Example: an existing 2048-byte file yields range: bytes=2048-, an open-ended HTTP
            // byte range from offset 2048 to the end of the resource.
            headers.put("range", "bytes=" + length + "-");
            down(l, url, headers, file, listener, opt);
        } else {
            // Without resume, any earlier content is removed so the download does not build on an
            // old file.
            FileUtils.deleteFile(file.getPath());
            down(l, url, headers, file, listener, opt);
        }
    }

    public <T> void doGet(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        if (opt == null) {
            opt = HttpOpt.create();
        }
        // Unlike delete, post and put, GET never calls setParamsTypeJson, so opt.isJsonParams has
        // no effect here.
        IRequest request = HttpManager.getInstance().get()
                .setUrl(url).addHeader(headers).setRequestParams(params)
                .setCancelBindLife(false).showLoadingView(opt.showLoading)
                .setCancelBindLife(opt.cancelbindLife)
                .setCancelable(opt.loadingCancelable);
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        request.request(listener);
    }

    public <T> void doPost(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        if (opt == null) {
            opt = HttpOpt.create();
        }
        IRequest request = HttpManager.getInstance().post()
                .setUrl(url).setRequestParams(params).addHeader(headers).setParamsTypeJson(opt.isJsonParams)

                .showLoadingView(opt.showLoading)
                .setCancelBindLife(opt.cancelbindLife)
                .setCancelable(opt.loadingCancelable);
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        request.request(listener);
    }

    public <T> void doPut(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        if (opt == null) {
            opt = HttpOpt.create();
        }
        IRequest request = HttpManager.getInstance().put()
                .setUrl(url).addHeader(headers).setRequestParams(params).setParamsTypeJson(opt.isJsonParams)
                .showLoadingView(opt.showLoading)
                .setCancelBindLife(opt.cancelbindLife)
                .setCancelable(opt.loadingCancelable);
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        request.request(listener);
    }

    /**
     * Downloads synchronously into the given file.
     *
     * @return the file, or null if the download failed
     */
    public File doSynDownload(String url, Map<String, Object> params, File file) {
        if (file.exists()) {// 每次先删除掉本地的文件
            FileUtils.deleteFile(file.getPath());
        }
        // A null ApiService means no call is made, and the method falls through to return null.
        ApiService apiService = HttpManager.getInstance().getApiService();
        if (apiService != null) {
            // execute() is Retrofit's synchronous call, so the calling thread waits here for the
            // whole response.
            Call<ResponseBody> call = apiService.synDownload(url, params);
            try {
                ResponseBody body = call.execute().body();
                // Retrofit gives a null body for a non-2xx response, so an error status ends in
                // null just like a failed writeFile.
                boolean success = body != null && FileUtils.writeFile(file, body.byteStream());
                if (success) {
                    return file;
                }

            } catch (IOException e) {
                // Only IOException is caught and logged; any other exception propagates to the
                // caller.
                LogUtils.e(e.getLocalizedMessage());
            }
        }
        return null;
    }

    public <T> void doUpload(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            List<MultipartBody.Part> parts, HttpResponseListener<T> listener, HttpOpt opt) {
        if (opt == null) {
            opt = HttpOpt.create();
        }
        IRequest request = HttpManager.getInstance().upload()
                .setUrl(url).addHeader(headers).setRequestParams(params)
                .setCancelBindLife(opt.cancelbindLife).showLoadingView(opt.showLoading)
                .setCancelable(opt.loadingCancelable);
        // A null or empty parts list skips addFormDataPart, leaving only the params and headers on
        // the request.
        if (parts != null && !parts.isEmpty()) {
            request.addFormDataPart(parts);
        }
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        request.request(listener);
    }

    private void down(LifecycleOwner l, String url, Map<String, Object> headers, File file,
            HttpResponseListener<File> listener, HttpOpt opt) {
        // doDownload passes opt through even when it is null, so the fallback is repeated here.
        if (opt == null) {
            opt = HttpOpt.create();
        }
        // The listener goes both to download(), together with the target file, and to request()
        // below; no params are set, and setBreakpointDown repeats the flag doDownload used to
        // choose between resuming and deleting.
        IRequest request = HttpManager.getInstance().download(file, listener)
                .setUrl(url).addHeader(headers)
                .setCancelBindLife(opt.cancelbindLife)
                .showLoadingView(opt.showLoading)
                .setCancelable(opt.loadingCancelable)
                .setBreakpointDown(opt.isBreakpointDown);
        if (!opt.cancelbindLife && l != null) {
            request.bindLifecycle(l);
        }
        if (opt.loadingView != null) {
            request.setLoadingView(opt.loadingView);
        }
        request.request(listener);
    }
}
