/*
 * Names the goods detail page's indicator, title background and title text colors, each copied
 * from a GoodsResIdsA field.
 */
package app.platform.module.sales;

import app.goods.GoodsResIdsA;

/**
 * 商品详情页资源，取值见 GoodsResIdsA
 */
public final class GoodsColors {

    public static final int indicator = GoodsResIdsA.appPrimary;
    public static final int titleBackground = GoodsResIdsA.appPrimaryLight;
    public static final int titleText = GoodsResIdsA.appGreetingText;
}
