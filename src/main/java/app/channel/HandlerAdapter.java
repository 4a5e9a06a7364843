/*
 * Turns each incoming Flutter method call into WebBridge types: the call is wrapped in
 * CallAdapter2 and its reply in CallbackAdapter, and both go to the Handler2 given at
 * construction, which must be non-null.
 */
package app.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.bridge.WebBridge;

/**
 * 使用[MethodChannel.MethodCallHandler]实现的[WebBridge.Handler2]适配器
 * @see WebBridge.Handler2
 */
public class HandlerAdapter implements MethodChannel.MethodCallHandler {

    public final WebBridge.Handler2 handler;

    public HandlerAdapter(WebBridge.Handler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        handler.handle(new CallAdapter2(methodCall), new CallbackAdapter(result));
    }
}
