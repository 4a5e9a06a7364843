// Stand-in for RxHttp (rxhttp.wrapper.param.Method), which no registry here serves: the HTTP methods a param is sent with.
package rxhttp.wrapper.param;

public enum Method {
    GET, HEAD, POST, PUT, PATCH, DELETE;

    public boolean isGet() {
        return this == GET;
    }
}
