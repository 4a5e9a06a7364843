// Stand-in for RxHttp (rxhttp.wrapper.param.NoBodyParam), which no registry here serves: params go into the query.
package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class NoBodyParam extends AbstractParam<NoBodyParam> {

    public NoBodyParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public String getUrl() {
        HttpUrl httpUrl = HttpUrl.parse(getSimpleUrl());
        if (httpUrl == null || getParams().isEmpty()) {
            return getSimpleUrl();
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : getParams().entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }
}
