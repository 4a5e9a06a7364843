package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：销售相关能力
 */
public interface ISalesService extends IProvider {
    /**
     * Each opener takes only a url and returns nothing.
     */
    void openProduct(String url);

    void openSaleOrder(String url);

    void openBooking(String url);

    void openCustomer(String url);
}
