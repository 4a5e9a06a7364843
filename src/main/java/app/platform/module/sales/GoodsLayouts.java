/*
 * Exposes the goods detail activity layout id under a local name.
 */
package app.platform.module.sales;

import app.goods.GoodsResIdsB;

/**
 * 商品详情页资源，取值见 GoodsResIdsB
 */
public final class GoodsLayouts {

    public static final int activityGoodsDetail = GoodsResIdsB.activityGoodsDetail;
}
