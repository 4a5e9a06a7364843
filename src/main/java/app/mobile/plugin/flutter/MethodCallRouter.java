/*
 * Routes Flutter method-channel calls, chosen by method name, to native features. These include
 * HTTP GET and POST through HttpHelper, network status, toasts, logging, crash reports, analytics,
 * phone calls, a loading dialog and image sharing. Network handlers answer the Result later from
 * ApiCallback, while others answer at once or return without calling result at all, as show, the
 * log methods, showLoading and the trackers do. The plugin keeps the activity field current
 * through setActivity, and getTopActivity falls back to the ActivityStack top when that field is
 * null or finishing. One loadingDialog field is shared by the show, hide and cancel handlers.
 */
package app.mobile.plugin.flutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.calsalia.wii.core.CoreApplication;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.dialog.LoadingDialog;
import app.common.util.ActivityStack;
import app.common.util.AnalyticsUtils;
import app.common.util.CollectionUtil;
import app.common.util.DeviceUtil;
import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.common.util.ToastUtil;

import org.json.JSONObject;

import rxhttp.RxHttpJsonParam;

public final class MethodCallRouter implements MethodChannel.MethodCallHandler {
    /**
     * Context supplied at construction; used for permission checks, toasts and starting the call
     * intent.
     */
    public final Context context;
    public LoadingDialog loadingDialog;
    /**
     * Set and cleared by the plugin through setActivity; may be null at any time.
     */
    public Activity activity;

    public MethodCallRouter(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Answers with the cached department data string, or an empty string when nothing is
        // stored under that key.
        if (call.method.equals("getDeptData")) {
            result.success(SpUtils.getString("dept_data", ""));
        } else if (call.method.equals("get")) {
            // Arguments that are not a Map are ignored, and the call never receives a reply.
            if (call.arguments instanceof Map) {
                Map map = (Map) call.arguments;
                String path = (String) map.get("path");
                String baseURL = (String) map.get("baseURL");
                // An empty or missing baseURL falls back to the configured API base. The path is
                // concatenated with no separator, so for base B and path "/list" the result is
                // "B/list".
                String url = (TextUtils.isEmpty(baseURL)
                        ? AppConfig.getInstance().getApiBaseUrl() : baseURL) + path;

                // Both flags default to true when the key is absent; a present value must be a
                // Boolean or the cast throws.
                boolean showError = map.get("showError") == null || (boolean) map.get("showError");
                boolean needEncrypt = map.get("needEncrypt") == null || (boolean) map.get("needEncrypt");
                url = appendQueryParams(url, (Map<String, String>) map.get("query"));
                getRequest(result, url, showError, needEncrypt);
            }

        } else if (call.method.equals("post")) {
            if (call.arguments instanceof Map) {
                Map map = (Map) call.arguments;
                String path = (String) map.get("path");
                String baseURL = (String) map.get("baseURL");
                String url = (TextUtils.isEmpty(baseURL)
                        ? AppConfig.getInstance().getApiBaseUrl() : baseURL) + path;

                boolean showError = map.get("showError") == null || (boolean) map.get("showError");
                boolean needEncrypt = map.get("needEncrypt") == null || (boolean) map.get("needEncrypt");
                // Any JSON-serialisable value is accepted; null sends no body fields.
                Object body = map.get("body");
                postRequest(result, url, body, showError, needEncrypt);
            }

        } else if (call.method.equals("getNetworkStatus")) {
            getNetworkStatus(result);
        } else if (call.method.equals("show")) {
            // The msg argument is required, because calling toString on a missing argument throws
            // a NullPointerException.
            ToastUtil.showToast(call.argument("msg").toString());
        } else if (call.method.equals("showLong")) {
            ToastUtil.showLongToast(call.argument("msg").toString());
        } else if (call.method.equals("checkCallPhone")) {
            // Answers true only if CALL_PHONE is already granted. Otherwise it shows a hint toast
            // and, when an activity is attached, asks for the permission with request code 10111.
            // It still answers false at once, without waiting for the user's choice.
            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(context, "若无响应：请在应用管理开启拨打电话权限", Toast.LENGTH_SHORT).show();
                if(null!=activity){
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10111);
                }
            }
            result.success(permissionCheck == PackageManager.PERMISSION_GRANTED? true:false);

        } else if (call.method.equals("phonecall")) {
            // Before API 23 the permission is granted at install time, so it dials directly. On
            // API 23 and later without the grant it only requests the permission and does not
            // dial.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(context, "若无响应：请在应用管理开启拨打电话权限", Toast.LENGTH_SHORT).show();
                    if(null!=activity){
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 10111);
                    }
                }else{
                    dial(call.argument("msg").toString());
                }

            } else {
                dial(call.argument("msg").toString());

            }
        } else if (call.method.equals("postException")) {
            // Reports a custom exception to Bugly with category 8 and the module, message and
            // detail arguments, then answers 0.
            CrashReport.postException(8, (String)  call.argument("module"), (String)  call.argument("crash_message"), (String)  call.argument("crash_detail"), null);
            result.success(0);
        } else if(call.method.equals("getNetworkStatus")){
            getNetworkStatus(result);
        } else if(call.method.equals("logE")){
            LogUtils2.error(call.argument("tag").toString(), call.argument("msg").toString());
        } else if(call.method.equals("logI")){
            LogUtils2.info(call.argument("tag").toString(), call.argument("msg").toString());
        } else if(call.method.equals("logD")){
            LogUtils2.debug(call.argument("tag").toString(), call.argument("msg").toString());
        } else if(call.method.equals("showLoading")){
            // Uses the attached activity if it is still alive, else the top of ActivityStack; does
            // nothing when neither can be used.
            Activity activity = getTopActivity();
            if (activity != null) {
                showLoadingDialog(activity);
            }
        } else if(call.method.equals("hideLoading")){
            Activity activity = getTopActivity();
            if (activity != null) {
                dismissDialog(activity);
            }
        }
        else if(call.method.equals("cancelLoading")){
            cancelLoadingDialog();
        }
        else if(call.method.equals("open")){
            if (call.arguments instanceof Map) {
                Map map = (Map) call.arguments;
                String url = (String) map.get("url");

                openUrl(url);
            }
        } else if(call.method.equals("shareImage")){

            shareImage(call, result);

        } else if(call.method.equals("eventTracker")){

            // The param map is sent to AnalyticsUtils as a fastjson string.
            String eventid = (String)  call.argument("eventName").toString();
            final Map<String, String> params = (Map<String, String>) call.argument("param");
            AnalyticsUtils.trackWithJson(eventid, JSON.toJSONString(params));

        } else if(call.method.equals("beginPageTracker")){

            String pageName = (String)  call.argument("pageName").toString();
            // Only the page name is passed to zhugeIdentify; no param map is read here.
            AnalyticsUtils.zhugeIdentify(pageName);
        } else if(call.method.equals("endPageTracker")){

            String pageName = (String)  call.argument("pageName").toString();
            Map<String, String> params = (Map<String, String>) call.argument("param");
            // Without params only the page name is tracked; otherwise the map is wrapped in an
            // org.json JSONObject and sent as event properties.
            if(params == null){
                AnalyticsUtils.trackZhugeEvent(pageName);
            }else {
                AnalyticsUtils.trackZhugeEventWithProps(pageName, new JSONObject(params));
            }

        }else {
            // Any method name not matched above is reported back to Dart as not implemented.
            result.notImplemented();
        }
    }


    public static Uri getImageUri(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), String.valueOf(System.currentTimeMillis()), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            uri = Uri.fromFile(new File(file.getPath()));
        }
        return uri;
    }


    /**
     * Reads picUriList and shares through the application instance rather than the attached
     * activity. It answers "ok" right away, so the reply does not say whether sharing actually
     * started; a non-Map argument gets no reply.
     */
    public void shareImage(MethodCall call, MethodChannel.Result result){
        if (call.arguments instanceof Map) {
            Map map = (Map) call.arguments;
            List<String> datas = (List<String>)map.get("picUriList");

            shareImages(CoreApplication.getInstance(), datas);

            result.success("ok");
        }
    }

    /**
     * Chooses a path by list size: 0 returns, 1 goes to shareSingleImage, and 2 or more go to
     * shareMultipleImages.
     */
    public final void shareImages(Context context, List<String> imagePathList) {
        //传入的分享图片路径
        LogUtils2.log("SharePlugin", String.valueOf(imagePathList));

        final int sizeOf = CollectionUtil.sizeOf(imagePathList);
        if (sizeOf == 0) {
            return;
        }
        if (sizeOf == 1) {
            shareSingleImage(context, CollectionUtil.getItemAt(imagePathList, 0));
            return;
        }
        shareMultipleImages(context, imagePathList);
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent that targets a fixed explicit share component and
     * wraps it in a chooser. NEW_TASK is set on both intents because the context passed in is not
     * an Activity.
     */
    public final void shareMultipleImages(Context context, List<String> imagePathList) {
        //传入的分享图片路径
        LogUtils2.log("SharePlugin", String.valueOf(imagePathList));

        final int sizeOf = CollectionUtil.sizeOf(imagePathList);
        if (sizeOf == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> uriList = new ArrayList<>();
        for (String path : imagePathList) {
            File file;
            if (path.startsWith("file://")) {
                file = new File(path.replace("file://", ""));
            } else {
                file = new File(path);
            }
            Uri uri = getImageUri(context, file);
            // Paths whose URI could not be made are skipped; if every one fails, the intent is
            // still sent with an empty list.
            if (uri == null) {
                continue;
            }
            LogUtils2.log("SharePlugin", "uri : " + uri.toString());
            uriList.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        // Grants the receiving app access to the content URIs that getImageUri produces.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(componentName);
        context.startActivity(Intent.createChooser(intent, "分享图片").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }



    /**
     * Single-image variant of shareMultipleImages using ACTION_SEND and one EXTRA_STREAM. A null
     * URI from getImageUri is still put into the intent rather than skipped.
     */
    public final void shareSingleImage(Context context, String imagePath) {
        //传入的分享图片路径
        LogUtils2.log("SharePlugin", "imagePath : " + imagePath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        /*
         * Intent  FLAG_ACTIVITY_NEW_TASK
         * If set, this activity will become the start of a new task on this history stack.
         *
         * <p>This is ignored if the activity's process is already running,
         * in which case the new activity is still added to the existing task.
         * So, you can use this flag to launch an activity into its own task
         * regardless of whether it is already running.  Using this flag
         * guarantees that the launched activity will appear in a new task.
         */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file;
        if (imagePath.startsWith("file://")) {
            file = new File(imagePath.replace("file://", ""));
        } else {
            file = new File(imagePath);
        }
        Uri uri = getImageUri(context, file);
        LogUtils2.log("SharePlugin", "file.exists() : " + file.exists());
        LogUtils2.log("SharePlugin", "uri : " + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(componentName);
        context.startActivity(Intent.createChooser(intent, "分享图片").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * Places the call at once with ACTION_CALL from the stored context. The lint suppression
     * relies on callers having checked CALL_PHONE on API 23 and later. The phone string is
     * inserted into the tel: URI as given.
     */
    @SuppressLint({ "MissingPermission"})
    public void dial(String phone){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void openUrl(String url){
    }

    /**
     * A null or empty map returns url unchanged. Otherwise Uri.Builder encodes and appends each
     * entry. Values go through String.valueOf, so a numeric 5 from Dart becomes "5" and a null
     * value becomes "null".
     */
    public final String appendQueryParams(String url, Map<String,String> query){
        if(query != null && !query.isEmpty()){
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();

            for(String key : query.keySet()){
                builder.appendQueryParameter(key, String.valueOf(query.get(key)));
            }
            return builder.toString();
        }

        return url;
    }


    /**
     * Keeps a single dialog, created on the first activity passed in and reused until dismiss or
     * cancel clears the field. A later show on a different activity therefore reuses the dialog
     * bound to the earlier one.
     */
    public void showLoadingDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Prefers the activity attached by the plugin; if that is null or finishing, it peeks at the
     * ActivityStack top, and returns null if that is also unusable.
     */
    public final Activity getTopActivity(){
        if(null!=activity && !activity.isFinishing()){
            return activity;
        }
        Stack<Activity> activities = ActivityStack.getInstance().getActivities();
        if(null != activities && !activities.isEmpty()){
            Activity act = activities.peek();
            if(null!=act && !act.isFinishing()){
                return act;
            }
        }
        return null;
    }

    /**
     * Dismisses only while the given activity is not finishing; otherwise the dialog and the field
     * are both left as they are.
     */
    public void dismissDialog(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Unlike dismissDialog, this has no showing or finishing checks: any held dialog is cancelled
     * and forgotten.
     */
    public final void cancelLoadingDialog(){
        if(loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Sends the request through HttpHelper.post, with the query string already in the url.
     * ApiCallback relays either the response string or the error code and message, using a fixed
     * fallback message when errorMsg is null.
     */
    public final void getRequest(MethodChannel.Result result, String url, boolean showError, boolean needEncrypt) {
        HttpHelper.post(url, new ApiCallback<String>(showError, needEncrypt) {
            @Override
            public void onSuccess(String s) {
                result.success(s);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                result.error(error.errorCode, error.errorMsg == null ? "请求失败" : error.errorMsg, null);
            }
        });
    }

    /**
     * Builds JSON params for the url, merges the body after fastjson serialisation, and sends them
     * through HttpHelper.request; results are relayed the same way as in getRequest.
     */
    public final void postRequest(MethodChannel.Result result, String url, Object body, boolean showError, boolean needEncrypt) {
        RxHttpJsonParam params = NetRequests.jsonParams(url);
        if (body != null) {
            params.addAll(JSON.toJSONString(body));
        }
        HttpHelper.request(params, new ApiCallback<String>(showError, needEncrypt) {
            @Override
            public void onSuccess(String s) {
                result.success(s);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                result.error(error.errorCode, error.errorMsg == null ? "请求失败" : error.errorMsg, null);
            }
        });
    }

    public final void getNetworkStatus(MethodChannel.Result result) {
        // Answers with a boolean taken from the application context, regardless of which activity
        // is attached.
        result.success(DeviceUtil.isNetworkAvailable(CoreApplication.getInstance()));
    }

    /**
     * Cancels first, because any existing dialog was created on the activity that is being
     * replaced.
     */
    public void setActivity(Activity activity){
        cancelLoadingDialog();
        this.activity = activity;
    }
}
