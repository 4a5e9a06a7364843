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
     * Each open method only forwards its URL to one GoodsPlugin call; no state is kept here.
     */
    @Override
    public void openSaleOrder(String saleOrderUrl) {
        GoodsPlugin.shareToWechatFriend(saleOrderUrl);
    }

    @Override
    public void openBooking(String bookingUrl) {
        GoodsPlugin.shareToMoments(bookingUrl);
    }

    @Override
    public void openCustomer(String customerUrl) {
        GoodsPlugin.shareEnterpriseWechat(customerUrl);
    }

    /**
     * This forwards to GoodsPlugin.copyUrl rather than to a share call.
     */
    @Override
    public void openProduct(String customerUrl) {
        GoodsPlugin.copyUrl(customerUrl);
    }
}
