package com.calsalia.app.maia.base.entity;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.util.List;

/***
 * 分享模型
 *
 */
@Keep
public class ShareModel {

    //1:微信好友 2:微信朋友圈 3：钉钉好友 4：个人 5:小程序
    public List<Integer> channels;

    /*
     *  0-小程序暂用 ,
     *  1-图片加文字 ,
     *  2-纯图片（仅8层页面和卡片详情页开放）, 3-纯文字, 4-多图（仅8层页面和卡片详情页开放 ）, 5-链接
     **/
    public int category;

    //1-微信 2-易宝 3-钉钉
    public int platType;

    //1-好友 2-朋友圈
    public int platScene;

    public String title;

    public String desc;

    public int dialogType;//1表示图片分享弹窗样式

    public String url;

    public String miniId;

    public String pagePath;

    public Bitmap thumb;

    public Bitmap img;

    public String thumbUrl;

    public boolean ticket;

    /**
     * 环境变量， 0：开发环境、1：测试环境、2：预发环境（易宝小程序使用、易宝正式工作使用）、3：生产环境
     */
    public int env;

    /**
     * 图片分享链接，当分享图片时使用
     */
    public List<String> picUrls;
}
