package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 描述：销售相关能力
 */
public interface ISalesService extends IProvider {
    /**
     * Each share entry takes only a url and returns nothing.
     */
    void copyUrl(String url);

    void shareToWechatFriend(String url);

    void shareToMoments(String url);

    void shareEnterpriseWechat(String url);
}
