/*
 * A single shared instance makes one engine on the first setup, follows the created or resumed
 * Activity through lifecycle callbacks and passes open requests to the delegate; later setup calls
 * only replace the delegate and call back with that same engine.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for FlutterBoost (no Flutter engine): setup creates the channel host engine, tracks
 * the resumed Activity and hands page requests to the app's delegate; events for Flutter go out
 * on the "flutter_boost/event" channel of the engine's messenger.
 */
public class FlutterBoost {

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;
    private Activity currentActivity;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (engine == null) {
            // Unlike FlutterBoost, the engine runs no Dart entry point and is not put in
            // FlutterEngineCache; it is only kept in this field.
            engine = new FlutterEngine(application);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
        }
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    public FlutterBoostDelegate plugin() {
        return delegate;
    }

    /** Opens a page through the app's delegate, as a Flutter page asking for it would. */
    public void open(FlutterBoostRouteOptions options) {
        if (delegate != null) {
            delegate.pushFlutterRoute(options);
        }
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        if (engine != null) {
            new io.flutter.plugin.common.MethodChannel(engine.getDartExecutor(), "flutter_boost/event")
                    .invokeMethod(key, args);
        }
    }
}
