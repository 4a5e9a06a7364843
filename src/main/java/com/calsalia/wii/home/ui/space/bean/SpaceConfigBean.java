package com.calsalia.wii.home.ui.space.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 获取配置响应结构体
 *
 */
@Keep
public class SpaceConfigBean {

    //专业
    public String specialtyId;
    //是否允许跳转详情页
    public boolean isAllowDetail;
    //空间状态
    public SpaceFilterItemBean spaceState;
    //筛选模块
    public List<SpaceFilterItemBean> conditionAssembleDtos;
    //空间树
    public List<SpaceItemBean> fttSpaceTreeItemDtos;
}
