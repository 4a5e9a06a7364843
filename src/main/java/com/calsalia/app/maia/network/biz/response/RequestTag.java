/*
 * Holds the optional tag the request classes read from a request_tag header; empty() supplies the
 * default when that header is absent, and create wraps its value.
 */
package com.calsalia.app.maia.network.biz.response;

import com.calsalia.app.maia.base.util.StringUtils;

public class RequestTag {
    private String tag;

    private RequestTag(String tag) {
        this.tag = tag;
    }

    public static RequestTag create(String tag) {
        return new RequestTag(tag);
    }

    public static RequestTag empty() {
        return new RequestTag("");
    }

    public String getTag() {
        return tag;
    }

    public boolean isEmpty() {
        return StringUtils.isEmpty(this.tag);
    }

}
