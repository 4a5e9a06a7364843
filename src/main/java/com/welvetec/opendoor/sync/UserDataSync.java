/*
 * Given an outer user id, sync fires two independent door cloud calls: one for the v4 inner id and
 * one for the v2 app user id. Each answer is written into UserManager under that same outer id.
 * The callbacks run in whatever order the cloud answers, and either can fail alone; errors are
 * only logged. sync does nothing until setApiService has supplied the client, which
 * DoorManager.init does.
 */
package com.welvetec.opendoor.sync;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.UserManager;
import com.welvetec.opendoor.api.ApiService2;
import com.welvetec.opendoor.api.ResultListener;
import com.welvetec.opendoor.api.request.UserRequest;
import com.welvetec.opendoor.model.request.OuterUserIdBody;
import com.welvetec.opendoor.model.response.access.UserAppIdResponse;
import com.welvetec.opendoor.model.response.device.InnerUserIdResponse;

/**
 * Fetches the door cloud's inner user ids (v2 and v4) of an outer user id into UserManager.
 */
public class UserDataSync {

    private static final UserDataSync instance = new UserDataSync();
    /**
     * Null until setApiService runs; sync checks it before every use.
     */
    private ApiService2 apiService;

    public static UserDataSync getInstance() {
        return instance;
    }

    public void setApiService(ApiService2 apiService) {
        this.apiService = apiService;
    }

    public void sync(final String outerUserId) {
        if (apiService == null) {
            return;
        }
        // Runs without waiting for the v2 call below, so neither result depends on the other.
        apiService.getInnerUserIdV4(new OuterUserIdBody(outerUserId), new ResultListener<InnerUserIdResponse>() {
            @Override
            public void onSuccess(InnerUserIdResponse resp) {
                // A null response or null id leaves the stored v4 id unchanged.
                if (resp != null && resp.getInnerUserId() != null) {
                    UserManager.getInstance().updateInnerAppUserIdV4(outerUserId, resp.getInnerUserId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Failures are logged only, with no retry, so the ids stay as they were until the
                // next sync.
                Logdeal.D("UserDataSync", "getInnerUserIdV4...code:" + code + ", msg:" + msg);
            }
        });
        apiService.getTransformedAppUserId(new UserRequest(outerUserId), new ResultListener<UserAppIdResponse>() {
            @Override
            public void onSuccess(UserAppIdResponse resp) {
                // Any non-null response is written, whatever app user id it carries.
                if (resp != null) {
                    UserManager.getInstance().updateInnerAppUserIdV2(outerUserId, resp.getApp_user_id());
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logdeal.D("UserDataSync", "getTransformedAppUserId...code:" + code + ", msg:" + msg);
            }
        });
    }
}
