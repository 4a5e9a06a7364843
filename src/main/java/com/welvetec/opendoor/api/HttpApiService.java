/*
 * Implements ApiService2 over OkHttp. Every method serializes its request bean with Gson, puts the
 * JSON into a single form field named "body", and POSTs it to a path under the environment's
 * primary URL (older calls) or backup URL (V4 calls). Each request goes through the shared
 * HttpClient singleton, and createCallback routes the asynchronous reply to the listener's
 * onSuccess or onError. The error code tells the failure stage apart: -99 for a transport failure,
 * -98 for a 2xx reply that could not be read or handled, the HTTP status for a non-2xx reply, and
 * the server's own code for a reported business failure.
 */
package com.welvetec.opendoor.api;

import com.google.gson.Gson;
import com.welvetec.opendoor.Logdeal;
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
import com.welvetec.opendoor.model.response.ApiResponse;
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
import com.welvetec.opendoor.net.HttpClient;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class HttpApiService extends BaseService implements ApiService2 {

    /**
     * 拼装带主机名的URL
     * @param uri 路径
     */
    private String buildApiUrl(String uri){

        return environment.getUrl()+uri;
    }

    /**
     * Same concatenation on the environment's backup URL; all V4 methods use this builder. In API,
     * QA and LOCAL the backup equals the primary, so the choice of builder only changes the host
     * in DEV.
     */
    private String buildFallbackUrl(String uri){

        return environment.getBackupUrl()+uri;
    }

    /**
     * 构建请求回调,并调用函数接口处理返回结果
     */
    private <T> okhttp3.Callback createCallback(final Class<T> tag, final ResultListener<T> handler) {
        // tag is the class that ApiResponse.fromJson parses the reply's data into. handler may be
        // null, in which case both outcomes are dropped by the null checks. When OkHttp completes
        // an enqueued call, these methods run on its worker thread rather than the caller's, so
        // any handler that touches UI must switch threads itself.
        return new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Connect errors, timeouts, TLS failures and HttpClient's "OkHttpClient init
                // failure" all arrive here and become code -99 with the exception's message. For
                // the init failure call is null, which this method never reads.
                dispatchError(-99, e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // isSuccessful means a status from 200 to 299; any other status skips JSON parsing
                // entirely.
                if (response.isSuccessful()) {
                    try {
                        // OkHttp's response body can be read only once, so this single string is
                        // used for both logging and parsing.
                        String body = response.body().string();
                        Logdeal.D("QdingDoorRequest","request:"+call.request().url()+", body:"+body);
                        // The cast to T below works only if tag matches the handler's type
                        // parameter. Each caller keeps this by passing the matching class, for
                        // example ResponseBase.class together with a ResultListener<ResponseBase>.
                        ApiResponse resp = ApiResponse.fromJson(body, tag);
                        // A 2xx reply can still be a business failure. isSuccess decides, and on
                        // failure the server's own code and message go to onError.
                        if (resp.isSuccess()) {
                            if (handler != null) {
                                // onSuccess is called inside the try, so an exception thrown by
                                // the handler is also caught below and reported as a -98 error.
                                handler.onSuccess((T)resp.getData());
                            }
                        } else {
                            dispatchError(resp.getCode(), resp.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // -98 covers any exception while reading, parsing or handling a 2xx reply,
                        // such as malformed JSON. The message is prefixed "IOException " whatever
                        // the exception's actual type.
                        dispatchError(-98, "IOException "+e.toString());
                    }
                } else {
                    // Example: a 502 with message "Bad Gateway" results in onError(502,
                    // "服务器异常:502,Bad Gateway").
                    dispatchError(response.code(), "服务器异常:" + response.code() + "," + response.message() );
                    // Closes the error response, whose body is never read.
                    response.close();
                }
            }

            // The transport, parse and HTTP-status paths, plus a server-reported failure, all pass
            // through here, so the null check on handler lives in one place.
            private void dispatchError(int code, String msg) {
                if (handler != null) {
                    handler.onError(code, msg);
                }
            }
        };
    }

    /**
     * Every method below follows the same steps: build the callback, build the URL from the
     * current environment, serialize with a new Gson, log, wrap the JSON as form field "body",
     * POST, and enqueue on the shared client. The interceptor installed by HttpClient is
     * constructed with the same field name, "body".
     */
    @Override
    public void submitUserPassLogs(PassLogRequest request, ResultListener<ResponseBase> resultListener) {
        Callback callback = createCallback(ResponseBase.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/brake_api/Brake_Pass_Api/set_user_pass_list/");
        String json = new Gson().toJson(request);
        Logdeal.D("QdingDoorRequest","submitUserPassLogList...url:"+url
                +"\ndata:"+json);
        // FormBody sends application/x-www-form-urlencoded data, so the JSON travels URL-encoded
        // as one form parameter, not as a raw JSON request body.
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        // The call returns immediately. The outcome arrives later through callback, or
        // synchronously as a -99 error if the shared client could not be built.
        HttpClient.getInstance().send(req, callback);
    }

    @Override
    public void getTransformedAppUserId(UserRequest request, ResultListener<UserAppIdResponse> resultListener) {
        Callback cb = createCallback(UserAppIdResponse.class, resultListener);
        // Like every method before getProjectTypeV4, it posts under the qdh-sentry-v2 path on the
        // primary URL.
        String url = buildApiUrl("/qdh-sentry-v2/appapi/basedata_api/Basedata_Bj_App_User_Api/get_app_user_id/");
        String json = new Gson().toJson(request);
        Logdeal.D("QdingDoorRequest","getTransformedAppUserId...url:"+url+"\n,data:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    @Override
    public void getUserDoorInfo(UserKeyRequest request, ResultListener<DoorRoomListResponse> resultListener) {
        Callback cb = createCallback(DoorRoomListResponse.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/basedata_api/Basedata_Bj_App_User_Api/get_app_user_can_open_door_list/");
        String json = new Gson().toJson(request);
        Logdeal.D("QdingDoorRequest","getUserDoorInfoByAppUserId...url:"+url+"\n,data:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    @Override
    public void getBlackAndWhiteList(UserQuery request, ResultListener<AccessListResponse> resultListener) {
        Callback cb = createCallback(AccessListResponse.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/brake_api/Brake_Card_Api/get_black_and_white_list/");
        String json = new Gson().toJson(request);
        // The log line is labelled getUserOpendoorRFCardsList rather than with this method's name,
        // so search the logs for that label to find these requests.
        Logdeal.D("QdingDoorRequest","getUserOpendoorRFCardsList...url:"+url
                +",\ndata:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    @Override
    public void syncRFCardStateOfList(CardLogRequest request, ResultListener<ResponseBase> resultListener) {
        Callback cb = createCallback(ResponseBase.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/brake_api/Brake_Card_Api/clear_or_add_open_door_list/");
        String json = new Gson().toJson(request);
        Logdeal.D("QdingDoorRequest","syncRFCardStateOfList...url:"+url
                +"\ndata:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    @Override
    public void uploadOpenTimeRecordsV2(RecordListRequest reqParam, ResultListener<ResponseBase> resultListener) {
        Callback cb = createCallback(ResponseBase.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/brake_api/Brake_Open_Time_Api/uploads/");
        String json = new Gson().toJson(reqParam);
        Logdeal.D("QdingDoorRequest","uploadOpenTimeRecordsV2...url:"+url+"\n,data:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    @Override
    public void getVisitorPassword(VisitorPass reqParam, ResultListener<VisitorPasswordResponse> resultListener) {
        Callback cb = createCallback(VisitorPasswordResponse.class, resultListener);
        String url = buildApiUrl("/qdh-sentry-v2/appapi/brake_api/Brake_Password_Api/add_password/");
        String json = new Gson().toJson(reqParam);
        // Only the URL is logged here; the serialized request is left out of the log.
        Logdeal.D("QdingDoorRequest","getVisitorPassword...url:"+url);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, cb);
    }

    /**
     * From here on every URL comes from buildFallbackUrl. The request builders are written inline,
     * but they produce the same single-field form POST as above.
     */
    @Override
    public void getProjectTypeV4(ProjectIdBody reqBean, ResultListener<ProjectResponse> handler) {
        Callback callback = createCallback(ProjectResponse.class, handler);
        // This path and the one in getInnerUserIdV4 sit under qdh-cloud-api, while the other V4
        // calls use qdh-sentry. All of them share the backup host.
        String url = buildFallbackUrl("/qdh-cloud-api/api/json/projectV2Api/getProjectType");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","getProjectTypeV4...url:"+url+"\n,data:"+json);
        FormBody fbd = new FormBody.Builder()
                .add("body",json)
                .build();
        Request req = new Request.Builder()
                .url(url)
                .post(fbd)
                .build();
        HttpClient.getInstance().send(req, callback);
    }

    @Override
    public void getInnerUserIdV4(OuterUserIdBody reqBean, ResultListener<InnerUserIdResponse> handler) {
        Callback callback = createCallback(InnerUserIdResponse.class, handler);
        String url = buildFallbackUrl("/qdh-cloud-api/api/json/userV2Api/getInnerUserId");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","getInnerUserIdV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void getOpenDoorListV4(InnerUserIdBody reqBean, ResultListener<BrakeMachineResponse> handler) {
        Callback callback = createCallback(BrakeMachineResponse.class, handler);
        // The endpoint name matches the one getUserDoorInfo uses, but this call posts under
        // qdh-sentry on the backup URL and parses the data as BrakeMachineResponse.
        String url = buildFallbackUrl("/qdh-sentry/appapi/appuser/AppUserApi/get_app_user_can_open_door_list/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","getOpenDoorListV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void openDoorByQrCodeV4(PassInfoBody reqBean, ResultListener<EmptyResponse> handler) {
        Callback callback = createCallback(EmptyResponse.class, handler);
        // Even with an EmptyResponse handler, a reply whose isSuccess is false goes to onError
        // with the server's code.
        String url = buildFallbackUrl("/qdh-sentry/appapi/appuser/AppUserApi/open_door_by_qrcode/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","openDoorByQrCodeV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void uploadUserPassListV4(PassLogListBody reqBean, ResultListener<ResponseBase> handler) {
        Callback callback = createCallback(ResponseBase.class, handler);
        // The V4 counterpart of submitUserPassLogs, using a different path prefix and the backup
        // URL.
        String url = buildFallbackUrl("/qdh-sentry/appapi/brake/BrakePassApi/set_user_pass_list/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","uploadUserPassListV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void getVisitorLinkUrlV4(VisitAuthBody reqBean, ResultListener<VisitUrlResponse> handler) {
        Callback callback = createCallback(VisitUrlResponse.class, handler);
        String url = buildFallbackUrl("/qdh-sentry/appapi/visitor/VisitorApi/get_visit_code/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","getVisitorLinkUrlV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void uploadOpenTimeRecordsV4(RecordListBody reqBean, ResultListener<ResponseBase> handler) {
        Callback callback = createCallback(ResponseBase.class, handler);
        // The V4 counterpart of uploadOpenTimeRecordsV2; only the bean type, path and host differ.
        String url = buildFallbackUrl("/qdh-sentry/appapi/brake/BrakeOpenTimeApi/set_brake_open_time_list/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","uploadOpenTimeRecordsV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void getVisitorInfoV4(VisitRecordBody reqBean, ResultListener<ProjectPasswordResponse> handler) {
        Callback callback = createCallback(ProjectPasswordResponse.class, handler);
        // Gson's default settings leave null fields out of the JSON, so any unset field of the
        // bean is simply absent from the "body" parameter.
        String url = buildFallbackUrl("/qdh-sentry/appapi/visitor/VisitorApi/get_union_visit_password/");
        String json = new Gson().toJson(reqBean);
        Logdeal.D("QdingDoorRequest","getVisitorInfoV4...url:"+url+"\n,data:"+json);
        FormBody body = new FormBody.Builder().add("body", json).build();
        Request request = new Request.Builder().url(url).post(body).build();
        HttpClient.getInstance().send(request, callback);
    }
}
