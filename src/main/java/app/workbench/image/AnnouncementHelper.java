/*
 * Marks one announcement as read. It posts a JSON body to the message read URL. The body holds the
 * id, a fixed user source and the configured channel code. The outcome is logged and passed on to
 * the caller's callback, which may be null.
 */
package app.workbench.image;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.LogUtils2;
import workbench.api.ApiUrls;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class AnnouncementHelper {

    public static void markRead(Long announcementId, ApiCallback<JsonElement> callback) {
        // The "ids" field is a list, so a single id is sent as a one-element list.
        List<Long> ids = new ArrayList<>();
        ids.add(announcementId);
        RxHttp build = NetRequests.jsonParams(ApiUrls.messageReadUrl);
        build.add("ids", ids);
        build.add("userSource", "PMS");
        build.add("channelCode", AppConfig.getInstance().getChannelCode());
        // The inner callback logs each outcome before relaying it. A null caller callback only
        // skips the relay, so the request still runs and is still logged.
        HttpHelper.request((RxHttpJsonParam) build, new ApiCallback<JsonElement>(false, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                LogUtils2.logInfo("AnnouncementHelper", "readAnnouncement onFailure : " + errorInfo.errorMsg);
                if (callback != null) {
                    callback.onFailure(errorInfo);
                }
            }

            @Override
            public void onSuccess(JsonElement result) {
                LogUtils2.logInfo("AnnouncementHelper", "readAnnouncement onSuccess : " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
