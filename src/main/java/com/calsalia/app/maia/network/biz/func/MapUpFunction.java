/*
 * Wraps an upload body through ProgressRequestBody.create so that the given listener is told how
 * far the body has been written. The content of the body passes through unchanged.
 */
package com.calsalia.app.maia.network.biz.func;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.network.biz.request.ProgressRequestBody;

import io.reactivex.functions.Function;
import okhttp3.RequestBody;

/**
 * Wraps an upload body in one that reports progress while it is written.
 */
public class MapUpFunction implements Function<RequestBody, ProgressRequestBody> {

    private final Context context;
    private final HttpProgressListener progressListener;

    public MapUpFunction(Context context, HttpProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
    }

    @Override
    public ProgressRequestBody apply(RequestBody requestBody) {
        // Each call creates a new wrapper around the given body, and every wrapper shares the one
        // listener.
        return ProgressRequestBody.create(requestBody, progressListener);
    }
}
