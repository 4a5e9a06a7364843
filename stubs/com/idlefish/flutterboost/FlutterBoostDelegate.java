package com.idlefish.flutterboost;

/** Stand-in for FlutterBoost's delegate that opens native and Flutter pages. */
public interface FlutterBoostDelegate {

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
