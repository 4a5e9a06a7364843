/*
 * Exposes sharing and link copying through ISalesService, registered for ARouter lookup at
 * /sales/salesService, and hands every call straight to a GoodsPlugin static method. init does
 * nothing, so no setup call is needed before sharing.
 */
package com.calsalia.wii.sales.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.ISalesService;

import app.goods.plugin.GoodsPlugin;

@Route(path = "/sales/salesService")
public class SalesService implements ISalesService {
    @Override
    public void init(Context context) {

    }

    /**
     * Each share method only forwards its URL to one GoodsPlugin call; no state is kept here.
     */
    @Override
    public void shareToWechatFriend(String url) {
        GoodsPlugin.shareToWechatFriend(url);
    }

    @Override
    public void shareToMoments(String url) {
        GoodsPlugin.shareToMoments(url);
    }

    @Override
    public void shareEnterpriseWechat(String url) {
        GoodsPlugin.shareEnterpriseWechat(url);
    }

    @Override
    public void copyUrl(String url) {
        GoodsPlugin.copyUrl(url);
    }
}
