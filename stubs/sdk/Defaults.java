// Stand-in for the defaults of the analytics SDK that report.ExceptionReporter is written against
// (sdk.Defaults); no registry serves that SDK. The default upload address is the local host, so no
// vendor service is reached.
package sdk;

public final class Defaults {
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1/apipool";

    private Defaults() {
    }
}
