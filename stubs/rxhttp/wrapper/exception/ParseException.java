// Stand-in for RxHttp (rxhttp.wrapper.exception.ParseException), which no registry here serves: a reply that could
// not be turned into the wanted result.
package rxhttp.wrapper.exception;

import java.io.IOException;

public class ParseException extends IOException {
    private final String errorCode;

    public ParseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
