/*
 * Converts between JSON strings and objects with Gson on an RxJava io thread and delivers the
 * results on the Android main thread through callbacks. Each conversion method builds a Flowable,
 * applies flowableToMain, subscribes, and returns the Disposable, or returns null when the input
 * is rejected up front. Results go to JsonCallBack.onResult. Failures are logged, and they are
 * forwarded only when the callback is a DataCallBack. OnBackGround lets a caller emit its own
 * items from the io thread before the parsed object.
 */
package com.calsalia.app.maia.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

@NBSInstrumented
public class RxUtils {
    /**
     * Identity mapping applied to parsed results in json2Bean.
     */
    public static Object identity(Object o) throws Exception {
        return o;
    }

    /**
     * Adds an error hook. The conversion methods check for this subtype with instanceof, so a
     * plain JsonCallBack is never told that a conversion failed.
     */
    public static abstract class DataCallBack<T> implements JsonCallBack<T> {

        public abstract void onError(Throwable throwable);
    }

    public interface JsonCallBack<T> {
        void onResult(T data);
    }

    /**
     * subscribeOn makes the source and the upstream maps, including the Gson work, run on an io
     * thread. observeOn moves onNext and onError to the main thread, so callbacks may touch views.
     */
    public static <T> FlowableTransformer<T, T> flowableToMain() {
        return upstream -> upstream
                // 指定后面的操作都是在io线程中进行
                .subscribeOn(Schedulers.io())
                // 下面回调结果注册到主线程
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * doBackGround gets the raw emitter on the io thread. Each item it emits, followed by the
     * parsed object, reaches doMain on the main thread.
     */
    public interface OnBackGround<T> {
        void doBackGround(FlowableEmitter<T> flowableEmitter);

        void doMain(T data);
    }

    /**
     * 用于最好的情况  有时候序列化的时候会失败
     */
    public static <T> Disposable json2Bean(final String json, final Class<T> data, final JsonCallBack<T> callBack) {
        // Both the literal text "null" and an empty or null string are rejected before any
        // Flowable exists. The caller then gets a null Disposable and no callback.
        if ("null".equals(json) || TextUtils.isEmpty(json)) {
            return null;
        }
        return Flowable.create((FlowableOnSubscribe<T>) emitter -> {
                    T t;
                    try {
                        t = NBSGsonInstrumentation.fromJson(new Gson(), json, data);
                        // A null parse result is turned into an error, so onResult never receives
                        // null.
                        if (t == null) {
                            emitter.onError(new Exception("解析返回了null" + json));
                        } else {
                            emitter.onNext(t);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                    // After onError has fired, the emitter ignores this onComplete, so it only
                    // ends the stream after a successful onNext.
                    emitter.onComplete();
                }, BackpressureStrategy.ERROR)
                .map(RxUtils::identity)
                .compose(RxUtils.flowableToMain())
                .subscribe(
                        t -> {
                            if (callBack != null) {
                                callBack.onResult((T) t);
                            }
                        },
                        throwable -> {
                            // Only DataCallBack learns of the failure, but every failure is
                            // logged.
                            if (callBack instanceof DataCallBack) {
                                ((DataCallBack) callBack).onError(throwable);
                            }
                            LogUtils.d("json2Bean出现问题了" + throwable.getMessage());
                        }
                );
    }

    public static <T> Disposable jsonToBean(final String json, final Class<T> data, final JsonCallBack<T> callBack) {
        if ("null".equals(json) || TextUtils.isEmpty(json)) {
            return null;
        }
        // Unlike json2Bean, parsing happens inside map, so a Gson exception arrives as onError
        // without a printed stack trace.
        return Flowable
                .just(json)
                .map(s -> NBSGsonInstrumentation.fromJson(new Gson(), json, data))
                .filter(Objects::nonNull)
                .compose(RxUtils.flowableToMain())
                .subscribe(
                        t -> {
                            if (callBack != null) {
                                callBack.onResult(t);
                            }
                        },
                        throwable -> {
                            if (callBack instanceof DataCallBack) {
                                ((DataCallBack) callBack).onError(throwable);
                            }
                            LogUtils.d("jsonToBean出现问题了" + throwable.getMessage());
                        }
                );
    }

    public static <T> Disposable beanToJson(T bean, final JsonCallBack<String> callBack) {
        // A null bean skips serialization and returns null, because Flowable.just rejects null.
        if (bean == null) {
            return null;
        }
        return Flowable
                .just(bean)
                .map(s -> NBSGsonInstrumentation.toJson(new Gson(), (Object) s))
                .compose(RxUtils.flowableToMain())
                .subscribe(t -> {
                            if (callBack != null) {
                                callBack.onResult(t);
                            }
                        },
                        throwable -> {
                            if (callBack instanceof DataCallBack) {
                                ((DataCallBack) callBack).onError(throwable);
                            }
                            LogUtils.d(throwable.getMessage());
                        }
                );

    }

    public static <T> Disposable doBackGround(String json, final Class<T> data, OnBackGround<T> backGround) {
        // There is no empty or "null" check here. The caller's own emissions run first, and then
        // the json goes straight to Gson.
        return Flowable.create((FlowableOnSubscribe<T>) t -> {
            backGround.doBackGround(t);
            try {
                T data1 = NBSGsonInstrumentation.fromJson(new Gson(), json, data);
                t.onNext(data1);
            } catch (Exception e) {
                // Only logged below; OnBackGround has no error callback, so doMain simply stops
                // receiving items.
                t.onError(e);
                e.printStackTrace();
            }
            t.onComplete();
        }, BackpressureStrategy.ERROR)
                .compose(RxUtils.flowableToMain())
                .subscribe(
                        t -> backGround.doMain(t),
                        throwable -> LogUtils.d("doBackGround出现问题了" + throwable.getMessage())
                );
    }
}
