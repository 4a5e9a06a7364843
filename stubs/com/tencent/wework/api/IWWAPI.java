// Stand-in for the WeCom (WeWork) open SDK interface com.tencent.wework.api.IWWAPI:
// the members the share module calls. The real SDK hands messages to the WeCom app.
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    int getWWAppSupportAPI();

    boolean sendMessage(WWBaseMessage message);
}
