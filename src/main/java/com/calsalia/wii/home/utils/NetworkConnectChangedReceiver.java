/*
 * Listens for connectivity broadcasts and records in the public connected field whether the active
 * network is connected, logging the broadcast action each time. The field is false until the first
 * broadcast, and it is also false whenever the manager or the active network is null.
 */
package com.calsalia.wii.home.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.common.util.LogUtils2;

/**
 * 网络状态变化广播：记录当前是否联网。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        LogUtils2.info("NetworkConnectChangedReceiver", "[" + intent.getAction() + "] connected : " + connected);
    }
}
