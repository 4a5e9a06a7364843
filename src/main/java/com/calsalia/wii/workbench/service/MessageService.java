package com.calsalia.wii.workbench.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonElement;
import com.calsalia.wii.base.service.IMessageService;

import app.model.IntHolder;
import app.plugin.core.ServiceLocator;
import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import workbench.api.ApiUrls;
import app.workbench.image.AnnouncementHelper;

import u.b.a.c;

import w.j0.h.z;

/**
 * Callers find this service by this route string, so changing it breaks every lookup that uses the
 * old path.
 */
@Route(path = "/workbench/messageService")
public class MessageService implements IMessageService {

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void loadMessages(Long backLogId, ApiCallback<JsonElement> resultCallback) {
        AnnouncementHelper.markRead(backLogId, resultCallback);
    }

    @Override
    public void markRead(Long backLogId, ApiCallback<JsonElement> callback) {
        // When no user is logged in or the id is -1, this returns without calling the callback, so
        // a caller gets neither success nor failure.
        if (!ServiceLocator.getInstance().getUserService().isLogin()) {
            return;
        }
        int userId = ServiceLocator.getInstance().getUserService().getUserId();
        if (userId == -1) {
            return;
        }
        z request = (z) NetRequests.jsonParams(ApiUrls.readMessageUrl);
        request.i("userId", userId);
        request.i("channelCode", AppConfig.getInstance().getChannelCode());
        request.i("isAllRead", false);
        // A negative id marks every message as read
        if (backLogId < 0) {
            request.i("isAllRead", true);
        } else {
            request.i("isAllRead", false);
            request.i("backLogId", backLogId);
        }
        HttpHelper.request(request, new ApiCallback<JsonElement>(false, false) {

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (callback != null) {
                    callback.onFailure(errorInfo);
                }
            }

            @Override
            public void onSuccess(JsonElement result) {
                // The IntHolder(101) post happens before the caller's callback and only on
                // success.
                c.c().l(new IntHolder(101));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
