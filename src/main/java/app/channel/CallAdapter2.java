/*
 * Wraps a Flutter MethodCall as a WebBridge.Request2, so bridge handlers can read the method name
 * and arguments; each method forwards straight to the wrapped call.
 */
package app.channel;

import io.flutter.plugin.common.MethodCall;

import app.bridge.WebBridge;

public class CallAdapter2 implements WebBridge.Request2 {

    public final MethodCall call;

    public CallAdapter2(MethodCall call) {
        this.call = call;
    }

    @Override
    public boolean supports(String name) {
        return call.hasArgument(name);
    }

    @Override
    public <T> T getParam(String name) {
        // T is inferred by the caller, so a wrong expected type fails at the caller's assignment,
        // not here.
        return call.argument(name);
    }

    @Override
    public <T> T getData() {
        return call.arguments();
    }

    @Override
    public String method() {
        return call.method;
    }
}
