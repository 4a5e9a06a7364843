// Stand-in for RxHttp (rxhttp.wrapper.param.AbstractParam), which no registry here serves: url, method, headers and
// params of one request, turned into an okhttp3.Request.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class AbstractParam<P extends AbstractParam<P>> {

    private final String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public AbstractParam(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public P add(String key, Object value) {
        params.put(key, value);
        return (P) this;
    }

    public P addAll(Map<String, ?> map) {
        params.putAll(map);
        return (P) this;
    }

    public P addHeader(String key, String value) {
        headers.add(key, value);
        return (P) this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Method getMethod() {
        return method;
    }

    public String getSimpleUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public abstract RequestBody getRequestBody();

    public Request buildRequest() {
        RequestBody body = getRequestBody();
        if (body == null && !method.isGet() && method != Method.HEAD) {
            body = RequestBody.create(new byte[0], null);
        }
        return new Request.Builder()
                .url(getUrl())
                .headers(getHeaders())
                .method(method.name(), body)
                .build();
    }
}
