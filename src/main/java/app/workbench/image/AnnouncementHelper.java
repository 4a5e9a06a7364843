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

import w.j0.h.w_2;
import w.j0.h.z;

public class AnnouncementHelper {

    /**
     * Wraps the single id in a list because the request sends "ids" as an array. The caller's
     * callback may be null, so it is checked before each forward.
     */
    public static void markRead(Long announcementId, ApiCallback<JsonElement> callback) {
        List<Long> ids = new ArrayList<>();
        ids.add(announcementId);
        w_2 build = NetRequests.jsonParams(ApiUrls.messageReadUrl);
        build.i("ids", ids);
        build.i("userSource", "PMS");
        build.i("channelCode", AppConfig.getInstance().getChannelCode());
        HttpHelper.request((z) build, new ApiCallback<JsonElement>(false, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Base failure handling runs before the log and the forward. onSuccess skips
                // super.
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
