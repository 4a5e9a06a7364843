// Stand-in for RxHttp (rxhttp.wrapper.param.AbstractBodyParam), which no registry here serves: a param with a body,
// whose upload progress can be watched.
package rxhttp.wrapper.param;

import io.reactivex.functions.Consumer;
import okhttp3.Request;
import okhttp3.RequestBody;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.utils.ProgressRequestBody;

public abstract class AbstractBodyParam<P extends AbstractBodyParam<P>> extends AbstractParam<P> {

    private Consumer<Progress> progressCallback;

    public AbstractBodyParam(String url, Method method) {
        super(url, method);
    }

    @SuppressWarnings("unchecked")
    public P setProgressCallback(Consumer<Progress> callback) {
        this.progressCallback = callback;
        return (P) this;
    }

    @Override
    public Request buildRequest() {
        Request request = super.buildRequest();
        RequestBody body = request.body();
        if (progressCallback == null || body == null) {
            return request;
        }
        return request.newBuilder()
                .method(request.method(), new ProgressRequestBody(body, progressCallback))
                .build();
    }
}
