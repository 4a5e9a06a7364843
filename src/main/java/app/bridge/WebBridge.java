/*
 * Declares a two-way call channel. Handlers added through register receive a Request2 and answer
 * through ResultCallback's success, error or notImplemented. sendEvent and invoke push calls the
 * other way.
 */
package app.bridge;

import android.app.Activity;

public interface WebBridge {
    interface Request2 {
        String method();
        <T> T getParam(String key);
        <T> T getData();
        boolean supports(String methodName);
    }

    interface ResultCallback {
        void success(Object data);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void notImplemented();
    }

    interface Handler2 {
        void handle(Request2 request, ResultCallback result);
    }

    void register(Handler2 handler);
    void sendEvent(String event, Object data);
    void invoke(String method, Object args, ResultCallback callback);
    Activity getActivity();
}
