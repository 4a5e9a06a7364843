package app.platform.module.sales;

import app.goods.GoodsResIdsA;

/**
 * 商品详情页资源，取值见 GoodsResIdsA
 */
public final class GoodsColors {

    public static final int indicator = GoodsResIdsA.idFirst;
    public static final int titleBackground = GoodsResIdsA.idSecond;
    public static final int titleText = GoodsResIdsA.idThird;
}
