/*
 * Exposes native features to Flutter over one method channel by handing every call to a
 * MethodCallRouter. Engine attach creates the channel and the router together, and engine detach
 * unregisters the handler and drops both references. Activity attach, reattach and both kinds of
 * detach all go through attachActivity and detachActivity. Those forward the current activity, or
 * null, to the router, so it always knows which activity it may use for permission requests and
 * dialogs.
 */
package app.mobile.plugin.flutter;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class AppBridgePlugin implements FlutterPlugin, ActivityAware {

  /**
   * Non-null only between attachChannel and detachChannel; handler follows the same lifetime.
   */
  public MethodChannel channel;
  public MethodCallRouter handler;

  public final void attachChannel(Context context, BinaryMessenger messenger) {
    this.channel = new MethodChannel(messenger, "longfor_wii_plugin");
    this.handler = new MethodCallRouter(context);
    this.channel.setMethodCallHandler(handler);
  }

  /**
   * Does nothing when no router exists yet or detachChannel has already cleared it.
   */
  public final void attachActivity(Activity activity) {
    if (null != handler) {
      handler.setActivity(activity);
    }
  }

  /**
   * Dereferences channel without a check, so it relies on attachChannel having run first.
   */
  public final void detachChannel() {
    channel.setMethodCallHandler(null);
    channel = null;
    handler = null;
  }

  /**
   * Passing null makes the router cancel any loading dialog it still holds, because setActivity
   * cancels before it stores the new value.
   */
  public final void detachActivity() {
    if (null != handler) {
      handler.setActivity(null);
    }
  }


  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    attachChannel(flutterPluginBinding.getApplicationContext(),
            flutterPluginBinding.getBinaryMessenger());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    detachChannel();
  }

  // --------------------------------------
  //    ActivityAware
  // --------------------------------------


  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    attachActivity(binding.getActivity());
  }

  /**
   * A configuration-change detach is treated exactly like a full detach; the following reattach
   * restores the activity through onAttachedToActivity.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
    detachActivity();
  }
}
