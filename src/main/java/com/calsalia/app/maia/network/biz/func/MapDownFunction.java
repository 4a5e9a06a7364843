/*
 * Checks a download response and wraps it in a ProgressResponseBody that reports to the given
 * listener. An unsuccessful status or a missing body fails the stream with a ResponseException
 * carrying the status code and message.
 */
package com.calsalia.app.maia.network.biz.func;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.base.exception.ResponseException;
import com.calsalia.app.maia.network.biz.response.ProgressResponseBody;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Wraps a download response in a body that reports progress while it is read.
 */
public class MapDownFunction implements Function<Response<ResponseBody>, ProgressResponseBody> {

    private final Context context;
    private final HttpProgressListener progressListener;

    public MapDownFunction(Context context, HttpProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
    }

    @Override
    public ProgressResponseBody apply(Response<ResponseBody> response) throws Exception {
        // Example: a 404 becomes a ResponseException with code "404", so the error reaches the
        // subscriber before any body is read.
        if (!response.isSuccessful() || response.body() == null) {
            throw new ResponseException(String.valueOf(response.code()), response.message());
        }
        return new ProgressResponseBody(response, progressListener);
    }
}
