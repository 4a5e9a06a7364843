/*
 * Implements ARouter's NavigationCallback with empty bodies for found, lost, arrival and
 * interrupt, so passing it to a navigation call receives those events but takes no action.
 */
package app.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * 路由监听器
 */
public class NavigationListener implements NavigationCallback {
    @Override
    public void onFound(Postcard postcard) {
        // 路由找到
    }

    @Override
    public void onLost(Postcard postcard) {
        // 路由丢失
    }

    @Override
    public void onArrival(Postcard postcard) {
        // 路由目的地
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        // 路由意外中断，例如 拦截器
    }
}
