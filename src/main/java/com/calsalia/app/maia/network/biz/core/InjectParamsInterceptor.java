/*
 * Rewrites each outgoing request with fixed parameters collected through its Builder. Header
 * entries set or replace headers, and url entries are appended as query parameters. Body entries
 * are appended to the url-encoded form body of POST requests. The three maps are filled through
 * the Builder and read on every call.
 */
package com.calsalia.app.maia.network.biz.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the common parameters to every request: as headers, as url query parameters and, for
 * form posts, as form fields.
 */
public class InjectParamsInterceptor implements Interceptor {

    private final Map<String, String> headerParams = new HashMap<>();
    private final Map<String, String> urlParams = new HashMap<>();
    private final Map<String, String> bodyParams = new HashMap<>();

    private InjectParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            // Entries with a null key or value are skipped; header() replaces any existing header
            // of the same name.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (!urlParams.isEmpty()) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                // Query parameters are appended, so a name already present in the url appears
                // twice.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
        }
        RequestBody body = request.body();
        // Non-POST requests and bodies of any other kind, such as JSON or multipart, pass through
        // untouched.
        if (!bodyParams.isEmpty() && "POST".equals(request.method()) && body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (int i = 0; i < formBody.size(); i++) {
                // Existing fields are copied in their encoded form so they are not encoded a
                // second time; the injected fields follow them and are encoded by add().
                formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.post(formBuilder.build());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        /**
         * The builder fills this one instance directly, so build() returns that same object.
         */
        private final InjectParamsInterceptor interceptor = new InjectParamsInterceptor();

        public Builder addParamsMapToHeader(Map<String, String> params) {
            interceptor.headerParams.putAll(params);
            return this;
        }

        public Builder addUrlParamsMapToUrl(Map<String, String> params) {
            interceptor.urlParams.putAll(params);
            return this;
        }

        public Builder addParamsMapToBody(Map<String, String> params) {
            interceptor.bodyParams.putAll(params);
            return this;
        }

        public InjectParamsInterceptor build() {
            return interceptor;
        }
    }
}
