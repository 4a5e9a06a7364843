/*
 * Implements IFlutterService, found through ARouter at /wii/flutterService, by delegating to
 * FlutterBoost and the app's Flutter helpers. invokeMethod and sendEvent each build a
 * FlutterMessage and push its name and params to Flutter as a FlutterBoost event. createFragment
 * builds an embeddable FlutterHostFragment for a route, and open asks FlutterBoost to navigate.
 * getChannel and getActivity return helper objects, and init does nothing.
 */
package com.calsalia.wii.service;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IFlutterService;

import java.util.Map;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import app.flutter.engine.FlutterMessage;
import app.flutter.engine.ui.BaseFragment;
import app.bridge.WebBridge;
import app.channel.ChannelBridge;
import app.channel.FlutterHostFragment;

@Route(path = "/wii/flutterService")
public class FlutterService implements IFlutterService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void invokeMethod(String route, Map map, int type) {
        FlutterMessage.Builder builder = new FlutterMessage.Builder();
        builder.setName(route);
        builder.setParams(map);
        builder.setType(type);
        FlutterMessage message = builder.build();
        // The event carries the message's name and params, and nothing comes back to the caller.
        FlutterBoost.instance().sendEventToFlutter(message.getName(), message.getParams());
    }

    @Override
    public Fragment createFragment(String router, Map args) {
        // Each call builds a new FlutterHostFragment set up with this route and args.
        BaseFragment.Builder builder = new BaseFragment.Builder(FlutterHostFragment.class);
        builder.setRoute(router);
        builder.setParams(args);
        return builder.build();
    }
    @Override
    public void open(String router, Map args) {
        FlutterBoost.instance().open(new FlutterBoostRouteOptions(router, args, null));
    }

    @Override
    public WebBridge getChannel(String route) {
        return ChannelBridge.create(route);
    }

    @Override
    public Activity getActivity() {
        return FlutterBoost.instance().currentActivity();
    }

    @Override
    public void sendEvent(String name, Map args) {
        FlutterMessage.Builder builder = new FlutterMessage.Builder();
        builder.setName(name);
        builder.setParams(args);
        FlutterMessage message = builder.build();
        FlutterBoost.instance().sendEventToFlutter(message.getName(), message.getParams());
    }
}
