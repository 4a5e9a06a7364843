/*
 * Connects the Flutter speech-recognition channels to a SpeechRecognitionHandler and keeps that
 * handler told which Activity is current. On engine attach it creates a method channel and an
 * event channel and routes both to one handler instance; the event channel's listen and cancel
 * callbacks set and clear the handler's sink. Activity attach and detach, including the
 * configuration-change variants, pass the Activity or null to the handler, skipping the call while
 * no handler exists.
 */
package speech.plugin;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class SpeechPlugin implements FlutterPlugin, ActivityAware {

    public MethodChannel methodChannel;
    public SpeechRecognitionHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupChannels(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        teardownChannels();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        attachActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        detachActivity();
    }

    // 注册方法通道和事件通道
    public final void setupChannels(Context ctx, BinaryMessenger messenger) {
        methodChannel = new MethodChannel(messenger, "longfor_msc_plugin");
        EventChannel eventChannel = new EventChannel(messenger, "longfor_msc_plugin/event");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                // The handler field is read when Flutter starts listening, not when this stream
                // handler is registered, so assigning it a few lines below is early enough.
                handler.setEventSink(eventSink);
            }

            @Override
            public void onCancel(Object arguments) {
                handler.setEventSink(null);
            }
        });

        handler = new SpeechRecognitionHandler(ctx, messenger);

        methodChannel.setMethodCallHandler(handler);

    }

    public final void attachActivity(Activity activity) {
        if (handler != null) {
            handler.setActivity(activity);
        }
    }

    // 解除绑定
    public final void teardownChannels() {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        handler = null;
    }

    public final void detachActivity() {
        if (handler != null) {
            handler.setActivity(null);
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // A configuration change is treated as an ordinary attach with the new Activity, just as
        // the matching detach reuses onDetachedFromActivity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }
}
