/*
 * Sends replies from code that uses WebBridge.ResultCallback to a Flutter MethodChannel.Result;
 * HandlerAdapter creates one for each incoming call. All three methods forward only when the
 * wrapped result is non-null, and otherwise drop the reply silently.
 */
package app.channel;

import io.flutter.plugin.common.MethodChannel;

import app.bridge.WebBridge;

/**
 * 使用[MethodChannel.Result]实现的WebBridge.ResultCallback的适配器
 * @see WebBridge.ResultCallback
 */
public class CallbackAdapter implements WebBridge.ResultCallback {
    public final MethodChannel.Result result;

    public CallbackAdapter(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        if (this.result != null) this.result.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        if (this.result != null) this.result.notImplemented();
    }

    @Override
    public void success(Object o) {
        if (this.result != null) this.result.success(o);
    }
}
