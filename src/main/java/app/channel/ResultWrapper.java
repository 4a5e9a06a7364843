/*
 * Sends replies to a call made by ChannelBridge.invoke back to a WebBridge.ResultCallback. The
 * delegate may be null, as it is for sendEvent, and then success, error and notImplemented are all
 * ignored.
 */
package app.channel;

import io.flutter.plugin.common.MethodChannel;

import app.bridge.WebBridge;

/**
 * flutter 方法调用结果回调，适配回调类型到[WebBridge.ResultCallback]
 */
public class ResultWrapper implements MethodChannel.Result {

    public final WebBridge.ResultCallback delegate;

    public ResultWrapper(WebBridge.ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void error(String code, String message, Object details) {
        if (this.delegate != null) this.delegate.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        if (this.delegate != null) this.delegate.notImplemented();
    }

    @Override
    public void success(Object o) {
        if (this.delegate != null) this.delegate.success(o);
    }
}
