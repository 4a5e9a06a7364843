package com.idlefish.flutterboost.wii;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * 应用的 Flutter 页面容器
 */
public class WiiBoostFlutterActivity extends FlutterBoostActivity {
}
