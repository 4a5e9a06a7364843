/*
 * Adds the app's Flutter plugins to the FlutterBoost engine, with one instance per plugin class.
 */
package app.core.startup;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

import app.mobile.plugin.flutter.AppBridgePlugin;
import speech.plugin.SpeechPlugin;

/**
 * Flutter 引擎就绪后的启动任务：向引擎注册应用的 Flutter 插件。
 */
public class StartupTasks {

    public static void runStartupTasks() {
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        // Each plugin is added only when its class is absent, so repeated calls never register it
        // twice.
        if (!engine.getPlugins().has(AppBridgePlugin.class)) {
            engine.getPlugins().add(new AppBridgePlugin());
        }
        if (!engine.getPlugins().has(SpeechPlugin.class)) {
            engine.getPlugins().add(new SpeechPlugin());
        }
    }
}
