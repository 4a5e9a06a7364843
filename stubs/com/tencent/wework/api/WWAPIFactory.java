// Stand-in for the WeCom (WeWork) open SDK factory com.tencent.wework.api.WWAPIFactory.
// The WeCom app is a host program: this plain stand-in finds it through the package manager and hands
// each message to it as an Intent (action WWAPIFactory.ACTION_SEND_MESSAGE, extras from the message).
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWBaseMessage;

public class WWAPIFactory {
    public static final String WWORK_PACKAGE = "com.tencent.wework";
    public static final String ACTION_SEND_MESSAGE = "com.tencent.wework.api.SEND_MESSAGE";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public boolean isWWAppInstalled() {
                return packageInfo() != null;
            }

            @Override
            public int getWWAppSupportAPI() {
                PackageInfo info = packageInfo();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendMessage(WWBaseMessage message) {
                if (message == null || !isWWAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(ACTION_SEND_MESSAGE);
                intent.setPackage(WWORK_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("schema", schema);
                message.toIntent(intent);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            private PackageInfo packageInfo() {
                try {
                    return context.getPackageManager().getPackageInfo(WWORK_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}
