/*
 * Supplies RxJava ObservableTransformers that set threading, retry and mapping for Retrofit calls.
 * One turns a string response into a parsed object delivered on the Android main thread. The
 * others wrap a download response or an upload body in progress-reporting types and stay on the io
 * scheduler. Every chain hands retry decisions to MapRetryFunction.
 */
package com.calsalia.app.maia.network.util;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.network.biz.func.MapDownFunction;
import com.calsalia.app.maia.network.biz.func.MapNormalResonseFunction;
import com.calsalia.app.maia.network.biz.func.MapRetryFunction;
import com.calsalia.app.maia.network.biz.func.MapUpFunction;
import com.calsalia.app.maia.network.biz.request.ProgressRequestBody;
import com.calsalia.app.maia.network.biz.response.ProgressResponseBody;

import java.lang.reflect.Type;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class RequestTransformerUtils {

    public static <T> ObservableTransformer<Response<String>, T> transformerDown(final Type type) {
        return new ObservableTransformer<Response<String>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<Response<String>> upstream) {
                // retryWhen sits before map, so it resubscribes, and so repeats the request, only
                // for errors from the call itself. An error thrown while MapNormalResonseFunction
                // parses the body into the given type goes straight to the subscriber on the main
                // thread.
                return upstream.subscribeOn(Schedulers.io())
                        .retryWhen(new MapRetryFunction())
                        .map(new MapNormalResonseFunction<T>(type))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * This is the same chain as the listener overload, with a null listener. observeOn(io) keeps
     * MapDownFunction's stream handling off the main thread, and because retryWhen follows map, an
     * error inside the mapping also re-runs the request.
     */
    public static ObservableTransformer<Response<ResponseBody>, ProgressResponseBody> transformer(final Context context) {
        return new ObservableTransformer<Response<ResponseBody>, ProgressResponseBody>() {
            @Override
            public ObservableSource<ProgressResponseBody> apply(
                    Observable<Response<ResponseBody>> upstream) {
                //网络访问发生在io线程
                //下载完成发生在IO线程，是由流转换而来
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        //下载监听
                        .map(new MapDownFunction(context, null))
                        .retryWhen(new MapRetryFunction());
            }
        };
    }

    /**
     * progressListener is handed to MapDownFunction, which builds the ProgressResponseBody, and
     * the result is emitted on an io thread rather than the main thread.
     */
    public static ObservableTransformer<Response<ResponseBody>, ProgressResponseBody> transformerDown(final Context context, final HttpProgressListener progressListener) {
        return new ObservableTransformer<Response<ResponseBody>, ProgressResponseBody>() {
            @Override
            public ObservableSource<ProgressResponseBody> apply(
                    Observable<Response<ResponseBody>> upstream) {
                //网络访问发生在io线程
                //下载完成发生在IO线程，是由流转换而来
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        //下载监听
                        .map(new MapDownFunction(context, progressListener))
                        .retryWhen(new MapRetryFunction());
            }
        };
    }

    /**
     * This is the upload counterpart: each RequestBody is wrapped by MapUpFunction with no
     * progress listener, on the io scheduler, with the same retry placement after map.
     */
    public static ObservableTransformer<RequestBody, ProgressRequestBody> transformerUp(final Context context) {
        return new ObservableTransformer<RequestBody, ProgressRequestBody>() {
            @Override
            public ObservableSource<ProgressRequestBody> apply(
                    Observable<RequestBody> upstream) {
                //网络访问发生在io线程
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        //上传监听
                        .map(new MapUpFunction(context, null))
                        .retryWhen(new MapRetryFunction());
            }
        };
    }

}
