/*
 * Uploads a local content Uri as a multipart form to the upload endpoint, reporting progress
 * through the given ApiCallback. uploadFile supplies the app context, the endpoint, fixed form
 * fields and the part name. upload then builds the form request, attaches the file part and the
 * progress listener, and hands the request to HttpHelper with the callback.
 */
package app.transfer;

import android.content.Context;
import android.net.Uri;

import com.calsalia.wii.core.CoreApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.api.ApiUrls;
import app.plugin.core.ServiceLocator;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;

import com.rxjava.rxlife.Scope;

import rxhttp.RxHttpFormParam;

public class UploadHelper {

    /**
     * Cached after the first getUploadUrl call, so the debug or release choice is made only once.
     */
    public static String uploadUrl;

    /**
     * Fixed form fields sent with every uploadFile request. A new map is returned on each call, so
     * a caller may change it freely.
     */
    public static Map<String, Object> createParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("folder", "xdj");
        params.put("needLogin", "0");
        return params;
    }

    public static String getUploadUrl() {
        if (uploadUrl == null) {
            // Release builds use the configured API URL, while debug builds use a fixed endpoint.
            if (!ServiceLocator.getInstance().getShellService().isDebug()) {
                uploadUrl = ApiUrls.uploadUrl;
            } else {
                uploadUrl = "https://pms.upload.example/attach/resource/upload";
            }
        }
        return uploadUrl;
    }

    /**
     * Passes progress, current size and total size in that order; with a null
     * callback progress is dropped.
     */
    public static io.reactivex.functions.Consumer<rxhttp.wrapper.entity.Progress> createProgressListener(final ApiCallback callback) {
        return progress -> {
            if (callback != null) {
                callback.onProgress(progress.getProgress(), progress.getCurrentSize(), progress.getTotalSize());
            }
        };
    }

    public static void upload(Context context, Scope rxReq, String baseUrl, Map<String, Object> params, String keyName, Uri uri, ApiCallback callback) {
        RxHttpFormParam request = NetRequests.formParams(baseUrl);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // Null keys are skipped; values are passed through as given.
                if (key != null) {
                    request.add(key, params.get(key));
                }
            }
        }
        request.addPart(context, keyName, uri);
        request.upload(createProgressListener(callback));
        HttpHelper.requestRxForm(rxReq, request, callback);
    }

    public static void uploadFile(Uri uri, ApiCallback callback) {
        Context context = CoreApplication.getInstance();
        String baseUrl = getUploadUrl();
        String keyName = "file";
        upload(context, null, baseUrl, createParams(), keyName, uri, callback);
    }
}
