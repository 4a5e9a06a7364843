// Stand-in for RxHttp (rxhttp.wrapper.param.FormParam), which no registry here serves: form params, and a
// multipart body once a file part is added.
package rxhttp.wrapper.param;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rxhttp.wrapper.utils.UriRequestBody;

public class FormParam extends AbstractBodyParam<FormParam> {

    private final List<MultipartBody.Part> parts = new ArrayList<>();

    public FormParam(String url, Method method) {
        super(url, method);
    }

    /** Adds the content behind uri as a file part named key. */
    public FormParam addPart(Context context, String key, Uri uri) {
        String fileName = uri.getLastPathSegment();
        parts.add(MultipartBody.Part.createFormData(key, fileName == null ? key : fileName,
                new UriRequestBody(context, uri)));
        return this;
    }

    @Override
    public RequestBody getRequestBody() {
        Map<String, Object> params = getParams();
        if (parts.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (MultipartBody.Part part : parts) {
            multipart.addPart(part);
        }
        return multipart.build();
    }
}
