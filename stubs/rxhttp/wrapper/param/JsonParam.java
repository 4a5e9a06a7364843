// Stand-in for RxHttp (rxhttp.wrapper.param.JsonParam), which no registry here serves: params sent as one JSON object.
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rxhttp.wrapper.utils.GsonUtil;

public class JsonParam extends AbstractBodyParam<JsonParam> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public JsonParam(String url, Method method) {
        super(url, method);
    }

    /** Adds every member of a JSON object string as a param. */
    public JsonParam addAll(String jsonObject) {
        JsonObject object = JsonParser.parseString(jsonObject).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            add(entry.getKey(), GsonUtil.fromJson(entry.getValue().toString(), Object.class));
        }
        return this;
    }

    @Override
    public RequestBody getRequestBody() {
        Map<String, Object> params = getParams();
        String json = params == null ? "" : GsonUtil.toJson(params);
        return RequestBody.create(json, MEDIA_TYPE_JSON);
    }
}
