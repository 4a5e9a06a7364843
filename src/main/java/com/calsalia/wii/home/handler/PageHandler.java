/*
 * Bridge handler that opens an app page on request from web content. Only the "/openPage" path
 * with a query map is handled, by passing its pageUrl value to UrlRouter and returning true; a
 * null message, missing query map or other path returns false.
 */
package com.calsalia.wii.home.handler;

import android.content.Context;

import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;

import app.core.UrlRouter;

/**
 * 打开页面 处理器
 */
public class PageHandler implements IBridgehandler {

    public final Context context;

    public PageHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }

        if ("/openPage".equals(message.getPath())) {
            if (message.getQueryMap() == null) {
                return false;
            }
            // The value is cast to String, so a non-string pageUrl throws ClassCastException, and
            // a missing one passes null to UrlRouter.
            String pageUrl = (String) message.getQueryMap().get("pageUrl");
            UrlRouter.openUrl(context, pageUrl);
            return true;
        }

        return false;
    }
}
