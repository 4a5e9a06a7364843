/*
 * Implements HttpService on top of HttpServiceBase through chains of overloads, in which each call
 * fills in one missing argument and moves one step closer to the full form of its verb. Missing
 * params, like missing headers, become a new HashMap on every call, so no map is shared between
 * requests. cancel works apart from the chains by broadcasting a tag over the default EventBus,
 * and init only logs. The synDownload pair are the only methods that return a value, the
 * downloaded File or null.
 */
package com.calsalia.app.maia.network.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.network.biz.response.RequestTag;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path so it can be looked up as an HttpService. Every overload
 * funnels into the six- or seven-argument form of its verb, which delegates to HttpServiceBase. An
 * omitted headers map becomes a fresh empty HashMap. An omitted opt becomes HttpOpt.create() when
 * a LifecycleOwner is passed. Without one, get, post, upload and download use HttpOpt.createUnbind().
 */
@Route(path = "/maia_http/service/http")
public class HttpServiceImpl extends HttpServiceBase implements HttpService {

    /**
     * The tag is wrapped by RequestTag.create and posted on the default EventBus, so only
     * subscribers registered at that moment receive it; this class keeps no record of requests by
     * tag.
     */
    @Override
    public void cancel(String tag) {
        EventBus.getDefault().post(RequestTag.create(tag));
    }

    /**
     * Every delete chain ends here; opt passes through unchanged, and a null opt is only replaced
     * later inside doDelete.
     */
    @Override
    public <T> void delete(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        doDelete(l, url, headers, params, listener, opt);
    }

    /**
     * Trace: delete(owner, url, params, listener) adds an empty headers map, the next form adds
     * HttpOpt.create(), and the chain reaches doDelete after three calls.
     */
    @Override
    public <T> void delete(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        delete(l, url, new HashMap<>(), params, listener);
    }

    @Override
    public <T> void delete(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        delete(l, url, headers, params, listener, HttpOpt.create());
    }

    /**
     * The null literal resolves to the LifecycleOwner form because that is the only six-argument
     * delete, and doDelete then binds nothing.
     */
    @Override
    public <T> void delete(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        delete(null, url, headers, params, listener, opt);
    }

    /**
     * The empty map fills the headers slot of the four-argument form below.
     */
    @Override
    public <T> void delete(String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        delete(url, new HashMap<>(), params, listener);
    }

    @Override
    public <T> void delete(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        // As with get and post, the form without a LifecycleOwner sends the request unbound.
        delete(url, headers, params, listener, HttpOpt.createUnbind());
    }

    /**
     * With breakpoint download on, doDownload writes a range entry into headers, so a map supplied
     * by the caller comes back holding it; the overloads that build their own HashMap keep that
     * entry private.
     */
    @Override
    public void download(LifecycleOwner lifecycle, String url, Map<String, Object> headers, File file,
            HttpResponseListener<File> listener, HttpOpt opt) {
        doDownload(lifecycle, url, headers, file, listener, opt);
    }

    @Override
    public void download(LifecycleOwner l, String url, File file, HttpResponseListener<File> listener, HttpOpt opt) {
        download(l, url, new HashMap<>(), file, listener, opt);
    }

    /**
     * HttpOpt.create() supplies the isBreakpointDown value that decides in doDownload between
     * resuming and deleting the file first.
     */
    @Override
    public void download(LifecycleOwner l, String url, File file, HttpResponseListener<File> listener) {
        download(l, url, file, listener, HttpOpt.create());
    }

    /**
     * With a null owner, down() binds no lifecycle.
     */
    @Override
    public void download(String url, Map<String, Object> headers, File file, HttpResponseListener<File> listener,
            HttpOpt opt) {
        download(null, url, headers, file, listener, opt);
    }

    /**
     * Trace: download(url, file, listener) gets createUnbind(), then an empty headers map here,
     * then a null owner, then doDownload.
     */
    @Override
    public void download(String url, File file, HttpResponseListener<File> listener, HttpOpt opt) {
        download(url, new HashMap<>(), file, listener, opt);
    }

    @Override
    public void download(String url, File file, HttpResponseListener<File> listener) {
        // No LifecycleOwner, so the default is createUnbind().
        download(url, file, listener, HttpOpt.createUnbind());
    }

    /**
     * Uses the same default as the four-argument owner form but keeps the caller's headers, which
     * may gain a range entry.
     */
    @Override
    public void download(LifecycleOwner l, String url, Map<String, Object> headers, File file,
            HttpResponseListener<File> listener) {
        download(l, url, headers, file, listener, HttpOpt.create());
    }

    @Override
    public void download(String url, Map<String, Object> headers, File file, HttpResponseListener<File> listener) {
        download(url, headers, file, listener, HttpOpt.createUnbind());
    }

    /**
     * Terminal get form; every get chain, with or without an owner, reaches doGet from here.
     */
    @Override
    public <T> void get(LifecycleOwner lifecycle, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        doGet(lifecycle, url, headers, params, listener, opt);
    }

    /**
     * Example: get(owner, url, params, listener) arrives here with HttpOpt.create(), gains an
     * empty headers map, then reaches doGet through the form above.
     */
    @Override
    public <T> void get(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt) {
        get(l, url, new HashMap<>(), params, listener, opt);
    }

    @Override
    public <T> void get(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        get(l, url, params, listener, HttpOpt.create());
    }

    @Override
    public <T> void get(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        get(l, url, headers, params, listener, HttpOpt.create());
    }

    /**
     * Only one six-argument get exists, so the null owner is typed as LifecycleOwner without a
     * cast.
     */
    @Override
    public <T> void get(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        get(null, url, headers, params, listener, opt);
    }

    /**
     * Adds the empty headers map; the caller's opt, even a null one, passes through to doGet.
     */
    @Override
    public <T> void get(String url, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt) {
        get(url, new HashMap<>(), params, listener, opt);
    }

    @Override
    public <T> void get(String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        get(url, params, listener, HttpOpt.createUnbind());
    }

    @Override
    public <T> void get(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        get(url, headers, params, listener, HttpOpt.createUnbind());
    }

    /**
     * The context is ignored and no setup happens, so nothing in this class depends on init having
     * run.
     */
    @Override
    public void init(Context context) {
        LogUtils.d("init");
    }

    /**
     * Terminal post form; opt, including null, is handed to doPost unchanged.
     */
    @Override
    public <T> void post(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        doPost(l, url, headers, params, listener, opt);
    }

    @Override
    public <T> void post(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener,
            HttpOpt opt) {
        post(l, url, new HashMap<>(), params, listener, opt);
    }

    /**
     * Chain: HttpOpt.create() is added here, an empty headers map next, and then doPost is reached
     * through the full form.
     */
    @Override
    public <T> void post(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        post(l, url, params, listener, HttpOpt.create());
    }

    @Override
    public <T> void post(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        post(l, url, headers, params, listener, HttpOpt.create());
    }

    @Override
    public <T> void post(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        post(null, url, headers, params, listener, opt);
    }

    @Override
    public <T> void post(String url, Map<String, Object> params, HttpResponseListener<T> listener, HttpOpt opt) {
        post(url, new HashMap<>(), params, listener, opt);
    }

    /**
     * Without an owner the default is createUnbind(), applied before the empty headers map is
     * added one step later.
     */
    @Override
    public <T> void post(String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        post(url, params, listener, HttpOpt.createUnbind());
    }

    @Override
    public <T> void post(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        post(url, headers, params, listener, HttpOpt.createUnbind());
    }

    /**
     * Terminal put form, reached by every put overload.
     */
    @Override
    public <T> void put(LifecycleOwner lifecycle, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        doPut(lifecycle, url, headers, params, listener, opt);
    }

    /**
     * Headers are filled in before opt here, the same order delete uses; the five-argument form
     * then adds HttpOpt.create().
     */
    @Override
    public <T> void put(LifecycleOwner l, String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        put(l, url, new HashMap<>(), params, listener);
    }

    @Override
    public <T> void put(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        put(l, url, headers, params, listener, HttpOpt.create());
    }

    @Override
    public <T> void put(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener, HttpOpt opt) {
        put(null, url, headers, params, listener, opt);
    }

    @Override
    public <T> void put(String url, Map<String, Object> headers, Map<String, Object> params,
            HttpResponseListener<T> listener) {
        // Like delete, put without a LifecycleOwner sends the request unbound.
        put(url, headers, params, listener, HttpOpt.createUnbind());
    }

    /**
     * put(url, params, listener) gains empty headers, then createUnbind() from the form above,
     * then a null owner.
     */
    @Override
    public <T> void put(String url, Map<String, Object> params, HttpResponseListener<T> listener) {
        put(url, new HashMap<>(), params, listener);
    }

    /**
     * On success the returned File is the same object that was passed in.
     */
    @Override
    public File synDownload(String url, Map<String, Object> params, File file) {
        return doSynDownload(url, params, file);
    }

    /**
     * Adds an empty params map; the caller waits for the whole download and gets the file or null.
     */
    @Override
    public File synDownload(String url, File file) {
        return synDownload(url, new HashMap<>(), file);
    }

    /**
     * Terminal upload form; parts may be null or empty, in which case doUpload adds no form-data
     * parts.
     */
    @Override
    public <T> void upload(LifecycleOwner lifecycle, String url, Map<String, Object> headers, Map<String, Object> params,
            List<MultipartBody.Part> parts, HttpResponseListener<T> listener, HttpOpt opt) {
        doUpload(lifecycle, url, headers, params, parts, listener, opt);
    }

    /**
     * Inserts the empty headers map, and the next form adds HttpOpt.create().
     */
    @Override
    public <T> void upload(LifecycleOwner l, String url, Map<String, Object> params, List<MultipartBody.Part> parts,
            HttpResponseListener<T> listener) {
        upload(l, url, new HashMap<>(), params, parts, listener);
    }

    /**
     * Trace: upload(owner, url, parts, listener) adds empty params, then empty headers, then
     * HttpOpt.create(), then reaches doUpload, four calls before the base class.
     */
    @Override
    public <T> void upload(LifecycleOwner l, String url, List<MultipartBody.Part> parts, HttpResponseListener<T> listener) {
        upload(l, url, new HashMap<>(), parts, listener);
    }

    @Override
    public <T> void upload(LifecycleOwner l, String url, Map<String, Object> headers, Map<String, Object> params,
            List<MultipartBody.Part> parts, HttpResponseListener<T> listener) {
        upload(l, url, headers, params, parts, listener, HttpOpt.create());
    }

    /**
     * A null owner reaches the seven-argument form, the only one with that arity, and doUpload
     * binds no lifecycle.
     */
    @Override
    public <T> void upload(String url, Map<String, Object> headers, Map<String, Object> params,
            List<MultipartBody.Part> parts, HttpResponseListener<T> listener, HttpOpt opt) {
        upload(null, url, headers, params, parts, listener, opt);
    }

    /**
     * Supplies empty headers; the five-argument form below then adds createUnbind().
     */
    @Override
    public <T> void upload(String url, Map<String, Object> params, List<MultipartBody.Part> parts,
            HttpResponseListener<T> listener) {
        upload(url, new HashMap<>(), params, parts, listener);
    }

    @Override
    public <T> void upload(String url, List<MultipartBody.Part> parts, HttpResponseListener<T> listener) {
        // As with the LifecycleOwner form, the empty map is params and headers are filled in one step later.
        upload(url, new HashMap<>(), parts, listener);
    }

    @Override
    public <T> void upload(String url, Map<String, Object> headers, Map<String, Object> params,
            List<MultipartBody.Part> parts, HttpResponseListener<T> listener) {
        // No LifecycleOwner, so the default is createUnbind().
        upload(url, headers, params, parts, listener, HttpOpt.createUnbind());
    }
}
