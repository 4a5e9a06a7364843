// Stand-in for RxHttp (rxhttp.wrapper.exception.HttpStatusCodeException), which no registry here serves: a reply
// whose HTTP status is not 2xx, with its body.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class HttpStatusCodeException extends IOException {
    private final String statusCode;
    private final String result;
    private final String requestUrl;

    public HttpStatusCodeException(Response response, String result) {
        super(response.message());
        this.statusCode = String.valueOf(response.code());
        this.result = result;
        this.requestUrl = response.request().url().toString();
    }

    public String getStatusCode() {
        return statusCode;
    }

    /** The body of the failed reply. */
    public String getResult() {
        return result;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
