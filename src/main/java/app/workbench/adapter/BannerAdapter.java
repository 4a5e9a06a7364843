package app.workbench.adapter;

import android.view.View;
import android.widget.ImageView;

import com.calsalia.wii.workbench.bean.WorkbenchBannerBean;

import l.d0.a.b;

import app.common.util.ImageLoader2;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

/**
 * Banner适配器
 */
public class BannerAdapter extends l.d0.a.a_2<WorkbenchBannerBean, BannerAdapter.BannerViewHolder> {

    @Override
    public int h(int viewType) {
        // Every view type uses the same banner layout.
        return LayoutIds.itemBanner;
    }

    @Override
    public BannerViewHolder g(View view, int viewType) {
        return new BannerViewHolder(view);
    }

    @Override
    public void k(BannerViewHolder viewHolder, WorkbenchBannerBean bannerBean, int position, int viewType) {
        viewHolder.bindBanner(bannerBean, position, viewType);
    }

    public static class BannerViewHolder extends b<WorkbenchBannerBean> {

        public ImageView bannerImageView;

        public BannerViewHolder(View itemView){
            super(itemView);
            // The view is looked up once per holder and reused on every bind.
            bannerImageView = (ImageView) findView(ViewIds.bannerImageView);
        }

        public void bindBanner(WorkbenchBannerBean bannerBean, int position, int viewType){
            // Only the picture URL is bound; each bind reloads it into this holder's own image
            // view.
            ImageLoader2.loadUrl(bannerBean.getPicUrl(),bannerImageView);
        }
    }
}
