/*
 * Exposes workbench message operations as a routed service. loadMessages hands the id straight to
 * AnnouncementHelper.markRead, while markRead builds a JSON request to the read-message endpoint
 * with the user id and channel code and sends it through HttpHelper. On success it posts an
 * IntHolder event on the default EventBus before relaying the result; on failure it relays the
 * error.
 */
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

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttpJsonParam;

@Route(path = "/workbench/messageService")
public class MessageService implements IMessageService {

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void loadMessages(Long backLogId, ApiCallback<JsonElement> resultCallback) {
        AnnouncementHelper.markRead(backLogId, resultCallback);
    }

    /**
     * backLogId must be non-null because the sign test unboxes it. With no logged-in user, or a
     * user id of -1, the method returns without a request and the callback is never invoked.
     */
    @Override
    public void markRead(Long backLogId, ApiCallback<JsonElement> callback) {
        if (!ServiceLocator.getInstance().getUserService().isLogin()) {
            return;
        }
        int userId = ServiceLocator.getInstance().getUserService().getUserId();
        if (userId == -1) {
            return;
        }
        RxHttpJsonParam request = (RxHttpJsonParam) NetRequests.jsonParams(ApiUrls.readMessageUrl);
        request.add("userId", userId);
        request.add("channelCode", AppConfig.getInstance().getChannelCode());
        request.add("isAllRead", false);
        // A negative id marks every message as read
        if (backLogId < 0) {
            // An all-read request carries no backLogId; for an id such as 42 the body instead has
            // isAllRead false and backLogId 42.
            request.add("isAllRead", true);
        } else {
            request.add("isAllRead", false);
            request.add("backLogId", backLogId);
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
                // The event goes out before the caller's callback runs, so subscribers see it
                // first, and it is posted even when callback is null.
                EventBus.getDefault().post(new IntHolder(101));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
