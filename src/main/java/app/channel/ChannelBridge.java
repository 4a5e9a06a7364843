/*
 * Implements WebBridge over a Flutter MethodChannel on the FlutterBoost engine's Dart executor.
 * Outgoing calls go through invoke, which wraps the caller's callback in ResultWrapper, and
 * sendEvent is invoke with no callback. Incoming calls reach the registered Handler2 through
 * HandlerAdapter.
 */
package app.channel;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import com.idlefish.flutterboost.FlutterBoost;
import app.bridge.WebBridge;

/**
 * 通过{@link MethodChannel}方式实现的[WebBridge]的实现
 */
public class ChannelBridge implements WebBridge {

    public final MethodChannel channel;

    public ChannelBridge(String channelName) {
        channel = new MethodChannel(
                FlutterBoost.instance().getEngine().getDartExecutor(),
                channelName);
    }

    public static WebBridge create(String channelName) {
        return new ChannelBridge(channelName);
    }

    @Override
    public Activity getActivity() {
        return FlutterBoost.instance().currentActivity();
    }

    @Override
    public void sendEvent(String method, Object args) {
        invoke(method, args, null);
    }

    @Override
    public void invoke(String method, Object args, ResultCallback callback) {
        if (channel == null){
            if (callback != null) callback.error("000", "methodChannel is null", "");
            return;
        }
        // A ResultWrapper is passed even when callback is null; in that case the wrapper ignores
        // every reply.
        channel.invokeMethod(method, args, new ResultWrapper(callback));
    }

    @Override
    public void register(Handler2 handler) {
        if (channel == null) return;
        if (handler == null) return;
        // Setting a handler replaces any earlier one on this channel, so only the last registered
        // Handler2 receives calls.
        channel.setMethodCallHandler(new HandlerAdapter(handler));
    }
}
