// Stand-in for RxHttp (rxhttp.wrapper.callback.OutputStreamFactory), which no registry here serves: tells a
// download where its bytes go and what it yields (a path, a Uri ...).
package rxhttp.wrapper.callback;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class OutputStreamFactory<T> {

    /** Opens the destination for the response's body. */
    public abstract Target<T> openOutputStream(Response response) throws IOException;

    public static final class Target<T> {
        public final T result;
        public final OutputStream stream;

        public Target(T result, OutputStream stream) {
            this.result = result;
            this.stream = stream;
        }
    }
}
