// Stand-in for the class RxHttp's annotation processor generates for the app's @Param class SignedJsonRequest
// (no registry here serves RxHttp or its compiler).
package rxhttp;

import app.network.request.SignedJsonRequest;

public class RxHttpSignedJsonRequest extends RxHttpJsonParam {

    public RxHttpSignedJsonRequest(SignedJsonRequest param) {
        super(param);
    }
}
