/*
 * Each constant carries a short string tag, returned by getTag.
 */
package com.welvetec.opendoor.bean;

/** 服务数据来源 */
public enum QDDataSource
{
    QDING_BEIJING("bj"),
    QDING_SHENZHEN("sz");

    QDDataSource(String tag){ this.tag=tag; }
    private String tag;

    public String getTag()
    {
        return tag;
    }
}
