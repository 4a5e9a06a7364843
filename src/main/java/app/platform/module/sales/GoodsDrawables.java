/*
 * Holds the goods detail back icon and one icon for each collect state, collected or uncollected,
 * copied from GoodsResIdsC.
 */
package app.platform.module.sales;

import app.goods.GoodsResIdsC;

/**
 * 商品详情页资源，取值见 GoodsResIdsC
 */
public final class GoodsDrawables {

    public static final int iconBack = GoodsResIdsC.icGoodsBack;
    public static final int iconCollected = GoodsResIdsC.icGoodsCollected;
    public static final int iconUncollected = GoodsResIdsC.icGoodsUncollected;
}
