/*
 * Declares the asynchronous calls to the gate-machine backend. Each method takes a request bean
 * and a ResultListener, returns nothing, and reports its outcome only through that listener. In
 * HttpApiService, the methods without a V4 suffix post to the environment's primary URL and the V4
 * methods post to its backup URL. Callers must therefore act on the result inside onSuccess or
 * onError, not after the call returns.
 */
package com.welvetec.opendoor.api;

import com.welvetec.opendoor.api.request.CardLogRequest;
import com.welvetec.opendoor.api.request.PassLogRequest;
import com.welvetec.opendoor.api.request.RecordListRequest;
import com.welvetec.opendoor.api.request.UserKeyRequest;
import com.welvetec.opendoor.api.request.UserQuery;
import com.welvetec.opendoor.api.request.UserRequest;
import com.welvetec.opendoor.api.request.VisitorPass;
import com.welvetec.opendoor.model.request.InnerUserIdBody;
import com.welvetec.opendoor.model.request.OuterUserIdBody;
import com.welvetec.opendoor.model.request.PassInfoBody;
import com.welvetec.opendoor.model.request.PassLogListBody;
import com.welvetec.opendoor.model.request.ProjectIdBody;
import com.welvetec.opendoor.model.request.RecordListBody;
import com.welvetec.opendoor.model.request.VisitAuthBody;
import com.welvetec.opendoor.model.request.VisitRecordBody;
import com.welvetec.opendoor.model.response.ResponseBase;
import com.welvetec.opendoor.model.response.access.AccessListResponse;
import com.welvetec.opendoor.model.response.access.DoorRoomListResponse;
import com.welvetec.opendoor.model.response.access.UserAppIdResponse;
import com.welvetec.opendoor.model.response.access.VisitorPasswordResponse;
import com.welvetec.opendoor.model.response.device.BrakeMachineResponse;
import com.welvetec.opendoor.model.response.device.EmptyResponse;
import com.welvetec.opendoor.model.response.device.InnerUserIdResponse;
import com.welvetec.opendoor.model.response.device.ProjectPasswordResponse;
import com.welvetec.opendoor.model.response.device.ProjectResponse;
import com.welvetec.opendoor.model.response.device.VisitUrlResponse;

/**
 * Two families of request beans share this one interface: api.request types for the older calls
 * and model.request types for the V4 calls. HttpApiService implements all of them.
 */
public interface ApiService2 {

    // 闸机相关业务服务API

    void getTransformedAppUserId(UserRequest req, ResultListener<UserAppIdResponse> handler);

    /**
     * The handler receives the DoorRoomListResponse parsed from the reply's data field.
     */
    void getUserDoorInfo(UserKeyRequest req, ResultListener<DoorRoomListResponse> handler);

    void getBlackAndWhiteList(UserQuery req, ResultListener<AccessListResponse> handler);

    /**
     * The result type is the bare ResponseBase, so onSuccess carries no payload beyond the base
     * fields.
     */
    void syncRFCardStateOfList(CardLogRequest req, ResultListener<ResponseBase> handler);

    /**
     * uploadOpenTimeRecordsV4 is the V4 counterpart. It takes a RecordListBody and goes to the
     * backup URL instead.
     */
    void uploadOpenTimeRecordsV2(RecordListRequest req, ResultListener<ResponseBase> handler);

    void getVisitorPassword(VisitorPass req, ResultListener<VisitorPasswordResponse> handler);

    /**
     * This call and uploadUserPassListV4 both post to a set_user_pass_list endpoint, on the
     * primary and the backup URL respectively.
     */
    void submitUserPassLogs(PassLogRequest req, ResultListener<ResponseBase> handler);

    // 闸机相关业务服务API, v4

    void getProjectTypeV4(ProjectIdBody reqBean, ResultListener<ProjectResponse> handler);

    /**
     * Like every V4 call here, it is served from the backup URL of the current environment.
     */
    void getInnerUserIdV4(OuterUserIdBody reqBean, ResultListener<InnerUserIdResponse> handler);

    void getOpenDoorListV4(InnerUserIdBody reqBean, ResultListener<BrakeMachineResponse> handler);

    /**
     * The handler is typed on EmptyResponse, but the server's success flag is still checked before
     * onSuccess runs.
     */
    void openDoorByQrCodeV4(PassInfoBody reqBean, ResultListener<EmptyResponse> handler);

    void uploadUserPassListV4(PassLogListBody reqBean, ResultListener<ResponseBase> handler);

    void getVisitorLinkUrlV4(VisitAuthBody reqBean, ResultListener<VisitUrlResponse> handler);

    void uploadOpenTimeRecordsV4(RecordListBody reqBean, ResultListener<ResponseBase> handler);

    /**
     * The handler receives a ProjectPasswordResponse parsed from the reply's data field.
     */
    void getVisitorInfoV4(VisitRecordBody reqBean, ResultListener<ProjectPasswordResponse> handler);

}
