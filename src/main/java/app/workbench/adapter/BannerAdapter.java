/*
 * Shows workbench banners in a banner view pager, using one layout for every view type. Each
 * holder looks up its image view once when it is created. Each bind then loads the bean's picture
 * URL into that view through ImageLoader2.
 */
package app.workbench.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calsalia.wii.workbench.bean.WorkbenchBannerBean;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.common.util.ImageLoader2;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

/**
 * Banner适配器
 */
public class BannerAdapter extends BaseBannerAdapter<WorkbenchBannerBean, BannerAdapter.BannerViewHolder> {

    @Override
    public int getLayoutId(int viewType) {
        return LayoutIds.itemBanner;
    }

    @Override
    public BannerViewHolder createViewHolder(View view, int viewType) {
        return new BannerViewHolder(view);
    }

    @Override
    public void onBind(BannerViewHolder viewHolder, WorkbenchBannerBean bannerBean, int position, int viewType) {
        viewHolder.bindBanner(bannerBean, position, viewType);
    }

    public static class BannerViewHolder extends BaseViewHolder<WorkbenchBannerBean> {

        public ImageView bannerImageView;

        public BannerViewHolder(View itemView){
            super(itemView);
            // The cast requires the view carrying this id in the banner layout to be an ImageView,
            // or construction fails.
            bannerImageView = (ImageView) findView(ViewIds.bannerImageView);
        }

        /**
         * position and viewType are accepted but unused; only the picture URL drives the bind.
         */
        public void bindBanner(WorkbenchBannerBean bannerBean, int position, int viewType){
            ImageLoader2.loadImage(bannerBean.getPicUrl(),bannerImageView);
        }
    }
}
