// Stand-in for RxHttp (rxhttp.RxHttp, the class its annotation processor generates), which no registry here serves:
// builds a request from a param and runs it over the served okhttp client as an RxJava Observable.
package rxhttp;

import java.io.IOException;
import java.util.Map;

import app.network.request.SignedJsonRequest;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.param.AbstractParam;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.Method;
import rxhttp.wrapper.param.NoBodyParam;

@SuppressWarnings("unchecked")
public class RxHttp<P extends AbstractParam<P>, R extends RxHttp<P, R>> {

    private static OkHttpClient okClient;
    private static boolean debug;

    protected final P param;

    protected RxHttp(P param) {
        this.param = param;
    }

    /** Sets the client every request goes through. */
    public static void init(OkHttpClient client, boolean debugMode) {
        okClient = client;
        debug = debugMode;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url, Method.GET));
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(new FormParam(url, Method.POST));
    }

    /** The factory made for the @Param(methodName = "postSignedJson") class SignedJsonRequest. */
    public static RxHttpSignedJsonRequest postSignedJson(String url) {
        return new RxHttpSignedJsonRequest(new SignedJsonRequest(url));
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public P getParam() {
        return param;
    }

    public R add(String key, Object value) {
        param.add(key, value);
        return (R) this;
    }

    public R addAll(Map<String, ?> map) {
        param.addAll(map);
        return (R) this;
    }

    public R addHeader(String key, String value) {
        param.addHeader(key, value);
        return (R) this;
    }

    public String getUrl() {
        return param.getUrl();
    }

    /** Runs the call on the io scheduler; emits the reply body, or an HttpStatusCodeException when not 2xx. */
    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful()) {
                    throw new HttpStatusCodeException(response, text);
                }
                return text;
            }
        }).subscribeOn(Schedulers.io());
    }

    protected Response execute() throws IOException {
        return getOkHttpClient().newCall(param.buildRequest()).execute();
    }
}
