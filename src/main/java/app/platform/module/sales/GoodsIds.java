/*
 * Collects the goods detail page's view ids from R.id: the status view, the container, the collect
 * layout and its icon, and two share actions, one after editing and one immediate.
 */
package app.platform.module.sales;

import com.calsalia.wii.R;

/**
 * 商品详情页的控件
 */
public final class GoodsIds {

    public static final int statusViewId = R.id.goods_status_view;
    public static final int containerId = R.id.goods_container;
    public static final int collectLayoutId = R.id.goods_collect_layout;
    public static final int collectIconId = R.id.goods_collect_icon;
    public static final int shareAfterEditId = R.id.goods_share_after_edit;
    public static final int shareNowId = R.id.goods_share_now;
}
